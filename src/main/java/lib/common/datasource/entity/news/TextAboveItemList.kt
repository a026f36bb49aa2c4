package lib.common.datasource.entity.news

/**
 * The activity text shown above an item card, with its colours, while active.
 */
data class TextAboveItemList(
    val active: Boolean? = null,
    val title: String? = null,
    val title_color: String? = null,
    val title_bg_color: String? = null
)
