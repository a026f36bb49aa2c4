/*
 * Holds the state of one express checkout flow in a process-wide singleton. That state is a client
 * id decrypted from an extension map, the payment and payer ids, and a final price. init clears
 * all four, setClientInfo and updateECPaymentInfo fill in three of them, and callers write
 * finalPrice directly. Two lookup tables turn a two-letter US state or territory code into a full
 * name and then into a province name. ba_suoxie_gaicheng_Province chains the two lookups and
 * returns an empty string when either step finds nothing.
 */
package lib.base.business.utils.ec

import lib.base.business.utils.LogEventUtils
import lib.common.datasource.entity.news.item.OldPrice
import utils.CryptoUtils

object ExpressCheckoutUtils {

    /**
     * Only setClientInfo writes a value here, and only init clears it; the private setter keeps
     * outside code from assigning it.
     */
    var clientId: String? = null
        private set

    /**
     * paymentID and payerID are always written together by updateECPaymentInfo and cleared
     * together by init.
     */
    var paymentID: String? = null
        private set
    var payerID: String? = null
        private set

    fun updateECPaymentInfo(paymentID: String, payerID: String) {
        this.paymentID = paymentID
        this.payerID = payerID
    }

    /**
     * Unlike the other fields this has a public setter, so any caller may replace it; init puts it
     * back to null.
     */
    var finalPrice: OldPrice? = null

    /**
     * Because the object lives for the whole process, values from a previous checkout stay
     * readable until this is called.
     */
    fun init() {
        clientId = null
        finalPrice = null
        paymentID = null
        payerID = null
    }

    /**
     * Most entries map a name to itself. The three armed forces names become "APO/FPO", District
     * of Columbia becomes "Washington, D.C." and Northern Mariana Islands becomes "Mariana
     * Islands". A new map is built on every call.
     */
    fun paypal_quancheng_province(): Map<String, String> {
        return mapOf(
                "Alabama" to "Alabama",
                "Alaska" to "Alaska",
                "American Samoa" to "American Samoa",
                "Arizona" to "Arizona",
                "Arkansas" to "Arkansas",
                "Armed Forces Americas" to "APO/FPO",
                "Armed Forces Europe" to "APO/FPO",
                "Armed Forces Pacific" to "APO/FPO",
                "California" to "California",
                "Colorado" to "Colorado",
                "Connecticut" to "Connecticut",
                "Delaware" to "Delaware",
                "District of Columbia" to "Washington, D.C.",
                "Federated States of Micronesia" to "Federated States of Micronesia",
                "Florida" to "Florida",
                "Georgia" to "Georgia",
                "Guam" to "Guam",
                "Hawaii" to "Hawaii",
                "Idaho" to "Idaho",
                "Illinois" to "Illinois",
                "Indiana" to "Indiana",
                "Iowa" to "Iowa",
                "Kansas" to "Kansas",
                "Kentucky" to "Kentucky",
                "Louisiana" to "Louisiana",
                "Maine" to "Maine",
                "Marshall Islands" to "Marshall Islands",
                "Maryland" to "Maryland",
                "Massachusetts" to "Massachusetts",
                "Michigan" to "Michigan",
                "Minnesota" to "Minnesota",
                "Mississippi" to "Mississippi",
                "Missouri" to "Missouri",
                "Montana" to "Montana",
                "Nebraska" to "Nebraska",
                "Nevada" to "Nevada",
                "New Hampshire" to "New Hampshire",
                "New Jersey" to "New Jersey",
                "New Mexico" to "New Mexico",
                "New York" to "New York",
                "North Carolina" to "North Carolina",
                "North Dakota" to "North Dakota",
                "Northern Mariana Islands" to "Mariana Islands",
                "Ohio" to "Ohio",
                "Oklahoma" to "Oklahoma",
                "Oregon" to "Oregon",
                "Palau" to "Palau",
                "Pennsylvania" to "Pennsylvania",
                "Puerto Rico" to "Puerto Rico",
                "Rhode Island" to "Rhode Island",
                "South Carolina" to "South Carolina",
                "South Dakota" to "South Dakota",
                "Tennessee" to "Tennessee",
                "Texas" to "Texas",
                "Utah" to "Utah",
                "Vermont" to "Vermont",
                "Virgin Islands" to "Virgin Islands",
                "Virginia" to "Virginia",
                "Washington" to "Washington",
                "West Virginia" to "West Virginia",
                "Wisconsin" to "Wisconsin",
                "Wyoming" to "Wyoming")
    }

    /**
     * Keys are uppercase codes and lookup is case-sensitive, so "ca" finds nothing. Each value
     * here is also a key of the full-name map, so any code listed here resolves in both steps. A
     * new map is built on every call.
     */
    fun paypal_suoxie_paypal_quancheng(): Map<String, String> {
        return mapOf(
                "AA" to "Armed Forces Americas",
                "AE" to "Armed Forces Europe",
                "AK" to "Alaska",
                "AL" to "Alabama",
                "AP" to "Armed Forces Pacific",
                "AR" to "Arkansas",
                "AS" to "American Samoa",
                "AZ" to "Arizona",
                "CA" to "California",
                "CO" to "Colorado",
                "CT" to "Connecticut",
                "DC" to "District of Columbia",
                "DE" to "Delaware",
                "FL" to "Florida",
                "FM" to "Federated States of Micronesia",
                "GA" to "Georgia",
                "GU" to "Guam",
                "HI" to "Hawaii",
                "IA" to "Iowa",
                "ID" to "Idaho",
                "IL" to "Illinois",
                "IN" to "Indiana",
                "KS" to "Kansas",
                "KY" to "Kentucky",
                "LA" to "Louisiana",
                "MA" to "Massachusetts",
                "MD" to "Maryland",
                "ME" to "Maine",
                "MH" to "Marshall Islands",
                "MI" to "Michigan",
                "MN" to "Minnesota",
                "MO" to "Missouri",
                "MP" to "Northern Mariana Islands",
                "MS" to "Mississippi",
                "MT" to "Montana",
                "NC" to "North Carolina",
                "ND" to "North Dakota",
                "NE" to "Nebraska",
                "NH" to "New Hampshire",
                "NJ" to "New Jersey",
                "NM" to "New Mexico",
                "NV" to "Nevada",
                "NY" to "New York",
                "OH" to "Ohio",
                "OK" to "Oklahoma",
                "OR" to "Oregon",
                "PA" to "Pennsylvania",
                "PR" to "Puerto Rico",
                "PW" to "Palau",
                "RI" to "Rhode Island",
                "SC" to "South Carolina",
                "SD" to "South Dakota",
                "TN" to "Tennessee",
                "TX" to "Texas",
                "UT" to "Utah",
                "VA" to "Virginia",
                "VI" to "Virgin Islands",
                "VT" to "Vermont",
                "WA" to "Washington",
                "WI" to "Wisconsin",
                "WV" to "West Virginia",
                "WY" to "Wyoming")
    }

    /**
     * For example, "AE" gives "Armed Forces Europe" and then "APO/FPO", and "DC" gives "District
     * of Columbia" and then "Washington, D.C.". An unknown or empty code gives "".
     */
    fun ba_suoxie_gaicheng_Province(suoxie: String): String {
        // takeIf turns a blank table value into null, so it is treated the same as a missing key.
        var fullName = paypal_suoxie_paypal_quancheng()[suoxie]?.takeIf { it.isNotBlank() }

        // 全称转换为省份名称
        if (!fullName.isNullOrBlank()) {
            // A miss here sets fullName to null instead of keeping the full name, so the caller
            // gets "" rather than the intermediate value.
            fullName = paypal_quancheng_province()[fullName]?.takeIf { it.isNotBlank() }
        }

        return fullName ?: ""
    }

    /**
     * A null map or a missing "client_id" key only logs a message; it leaves any earlier clientId
     * in place.
     */
    fun setClientInfo(extension: Map<String, String>?) {
        val id = extension?.get("client_id")

        if (id != null) {
            // The map value is AES-decrypted before it is stored, so clientId holds the decrypted
            // form, not the raw string.
            clientId = CryptoUtils.decryptAES(id,
                    "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER")
        } else {
            LogEventUtils.instance.log_cm_custom_msg("setClientInfo fail,client id is null")
        }
    }
}
