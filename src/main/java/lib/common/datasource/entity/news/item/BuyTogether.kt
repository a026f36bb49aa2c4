package lib.common.datasource.entity.news.item

/**
 * Items bought together with an item.
 */
data class BuyTogether(
    val details: List<CMItemDetail>? = null,
    val req_uuid: String? = null
)
