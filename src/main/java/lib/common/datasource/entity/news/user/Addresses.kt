package lib.common.datasource.entity.news.user

/**
 * The user's saved addresses.
 */
data class Addresses(
    val addresses: List<Address>? = null
)
