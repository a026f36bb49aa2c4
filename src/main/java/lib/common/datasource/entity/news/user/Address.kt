package lib.common.datasource.entity.news.user

/**
 * A saved delivery address; display_address is the one-line form the server builds.
 */
data class Address(
    val id: String? = null,
    val receiver: String? = null,
    val mobile_number: String? = null,
    val display_address: String? = null,
    val display_icon_url: String? = null,
    val region_code: String? = null
)
