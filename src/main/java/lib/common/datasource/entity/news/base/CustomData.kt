package lib.common.datasource.entity.news.base

/**
 * The custom data of a tracked event: value and currency, and the products it concerns.
 */
data class CustomData(
    val value: String? = null,
    val currency: String? = null,
    val content_ids: List<String>? = null,
    val contents: List<Any>? = null,
    val content_name: String? = null,
    val content_type: String? = null,
    val numitems: String? = null
)
