/*
 * Describes one item of a SlidableImage list: an optional id, image URL and scheme.
 */
package lib.common.datasource.entity.news.home

data class SlidableImageEntry(
    val id: String? = null,
    val image_url: String? = null,
    val scheme: String? = null
)
