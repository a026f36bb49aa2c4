/*
 * Nullable title text with its colours, a url, and an active flag.
 */
package lib.common.datasource.entity.news

class OperatingText(
    val active: Boolean? = null,
    val title: String? = null,
    val title_color: String? = null,
    val title_bg_color: String? = null,
    val url: String? = null
)
