/*
 * Holds ranking data for an item detail; every field is nullable and defaults to null.
 */
package lib.common.datasource.entity.news.item

data class CMItemDetailRanking(
    val activity_id: String? = null,
    val show_text: String? = null,
    val rank: Int? = null,
    val title: String? = null,
    val description: String? = null
)
