/*
 * Ties an image URL to its Info and to the ImageObject entries located in it.
 */
package lib.common.datasource.entity.old.insta

data class ImageWithObjects(
    val info: Info? = null,
    val objects: List<ImageObject>? = null,
    val url: String? = null
)
