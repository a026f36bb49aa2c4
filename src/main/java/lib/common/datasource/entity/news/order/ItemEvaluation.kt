/*
 * Holds one item's review as read or written through Gson. The ids, image urls, primary image and
 * attribute list are written under camelCase keys, and their snake_case keys are also accepted
 * when reading.
 */
package lib.common.datasource.entity.news.order

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.news.item.Attribute

/**
 * Rating, content, image_urls and is_expand can be reassigned. Images starts as an empty list of
 * ItemEvaluationImageInfo, whose equality compares only the local uri.
 */
data class ItemEvaluation(
    @field:SerializedName(value = "spuId", alternate = ["spu_id"]) val spu_id: String? = null,
    @field:SerializedName(value = "skuId", alternate = ["sku_id"]) val sku_id: String? = null,

    var rating: Int = 0,
    var content: String = "",
    @field:SerializedName(value = "imageUrls", alternate = ["image_urls"])
    var image_urls: MutableList<String>? = null,
    val quantity: Int? = null,

    val title: String? = null,
    @field:SerializedName(value = "primaryImage", alternate = ["primary_image"])
    val primary_image: String? = null,
    @field:SerializedName(value = "attributeList", alternate = ["attribute_list"])
    val attribute_list: MutableList<Attribute>? = null,

    val images: MutableList<ItemEvaluationImageInfo> = mutableListOf(),

    var is_expand: Boolean = false
)
