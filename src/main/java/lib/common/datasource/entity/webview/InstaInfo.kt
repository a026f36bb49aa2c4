/*
 * Holds text content and a list of image URLs, both defaulting to empty.
 */
package lib.common.datasource.entity.webview

data class InstaInfo(
    val content: String = "",
    val imageUrls: ArrayList<String> = ArrayList()
)
