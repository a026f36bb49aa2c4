package lib.common.datasource.entity.news.user

/**
 * The reply to saving an address: the id it is kept under (new for a new address).
 */
data class AddressUpsertResponse(
    val id: String? = null
)
