/*
 * Describes one image by optional id, URL and scheme, with ratio defaulting to 1.89.
 */
package lib.common.datasource.entity.news.home

data class SingleImage(
    val id: String? = null,
    val image_url: String? = null,
    val ratio: Double = 1.89,
    val scheme: String? = null
)
