/*
 * Describes a coupon whose fields default to an empty string, zero, false or null, and whose
 * scheme is read from the JSON key scheme_v2. Identity is defined by cid, code and region only.
 */
package lib.common.datasource.entity.news.coupon

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.news.item.Price

data class Coupon(
    val cid: String = "",
    val code: String = "",
    val required_amount: OldPrice? = null,
    val threshold: Price? = null,
    val coupon_type: String = "",
    val effective_date: String = "",
    val expire_date: String = "",
    val extra_descs: List<String>? = null,
    val name: String = "",
    val region: String = "",
    @SerializedName("scheme_v2")
    val scheme: String? = null,
    val value: OldPrice? = null,
    val amount: Price? = null,
    val percentage: Double = 0.0,
    val is_available: Boolean = false,
    val saving_cm: Price? = null
) {
    /**
     * An argument that is not a Coupon falls back to identity equality. Another Coupon is equal if
     * its three keys match, even when its prices or dates differ.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is Coupon -> cid == other.cid && code == other.code
                && region == other.region
        else -> super.equals(other)
    }

    /**
     * Hashes exactly the three equality keys, so coupons that compare equal collapse together in
     * sets and maps.
     */
    override fun hashCode(): Int = (cid.hashCode() * 31 + code.hashCode()) * 31 + region.hashCode()

}
