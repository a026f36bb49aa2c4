/*
 * Holds one comparison entry: a price, a name, a link, an icon and image strings, and two type
 * labels. Every field is nullable and defaults to null.
 */
package lib.common.datasource.entity.news.compare

import lib.common.datasource.entity.news.item.Price

data class CMCompare(
    val price: Price? = null,
    val name: String? = null,
    val url: String? = null,
    val item_list_icon: String? = null,
    val dp_image_header: String? = null,
    val dp_image_content: String? = null,
    val product_image: String? = null,
    val type: String? = null,
    val compare_type: String? = null
)
