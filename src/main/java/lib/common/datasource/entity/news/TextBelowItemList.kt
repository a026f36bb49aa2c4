package lib.common.datasource.entity.news

/**
 * The activity text shown below an item card, with its colours, while active.
 */
data class TextBelowItemList(
    val active: Boolean? = null,
    val title: String? = null,
    val title_color: String? = null,
    val title_bg_color: String? = null
)
