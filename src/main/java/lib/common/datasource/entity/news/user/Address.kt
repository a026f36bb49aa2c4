package lib.common.datasource.entity.news.user

/**
 * A saved delivery address; display_address is the one-line form the server builds, the other
 * lines are the fields of the address form.
 */
data class Address(
    val id: String? = null,
    val receiver: String? = null,
    val mobile_number: String? = null,
    val display_address: String? = null,
    val display_icon_url: String? = null,
    val region_code: String? = null,
    val address_line1: String? = null,
    val address_line2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipcode: String? = null
)
