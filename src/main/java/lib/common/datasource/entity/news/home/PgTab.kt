/*
 * Holds a tab list's entries plus two mutable flags, both false unless set.
 */
package lib.common.datasource.entity.news.home

data class PgTab(
    val tab_entries: List<TabEntry>? = null,
    var has_navigator: Boolean = false,
    var is_ranking_style:Boolean=false,
)
