/*
 * Describes one product item read from JSON through Gson: each annotated field is filled from its
 * snake_case key or any listed alternate key, and the value name is the key written back on
 * serialization. All fields but is_promotional, similarScore and primary_video are nullable, so a
 * missing key leaves null. The price, display, compare and promotion fields are var, so they can
 * be reassigned after parsing.
 */
package lib.common.datasource.entity.news.item

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.compare.CMCompare

/**
 * primary_video is declared in the body, not the constructor, so only Gson's reflective field
 * write can fill it. Each read passes the stored string through DataTransUtils.toCmRes.
 * _primary_video has no annotation, so it binds only the JSON key _primary_video.
 */
open class CMItem(
    @SerializedName(value = "spu_id", alternate = ["itemId", "item_id"])
    val spu_id: String? = null,
    @SerializedName(value = "sku_id", alternate = ["skuId"])
    val sku_id: String? = null,
    val title: String? = null,
    @SerializedName(value = "title_tags", alternate = ["titleTags"])
    val title_tags: List<String>? = null,
    @SerializedName(value = "primary_image", alternate = ["primaryImage"])
    val primary_image: String? = null,
    @SerializedName(value = "image_metas", alternate = ["imageMetas"])
    val image_metas: Map<String, CMImageMeta>? = null,
    val _primary_video: String? = null,
    val spu_images: List<String>? = null,
    @SerializedName(value = "stock_quantity", alternate = ["stockQuantity"])
    val stock_quantity: Int? = null,
    val sales: Int? = null,
    @SerializedName(value = "favors", alternate = ["favs"])
    val favors: Int? = null,
    @SerializedName(value = "corner_tags", alternate = ["cornerTags"])
    val corner_tags: List<CornerTag>? = null,
    @SerializedName(value = "cate_id_details", alternate = ["cateIdDetails"])
    val cate_id_details: List<String>? = null,
    @SerializedName(value = "activity_ids", alternate = ["activityIds"])
    val activity_ids: List<String>? = null,
    val score: Float? = null,
    val num_reviews: Int? = null,
    var price: PriceWrap? = null,
    var display_info: CMItemDisplayInfo? = null,
    var compare_price_entities: List<CMCompare>? = null,
    val similar_items: List<SimilarItem>? = null,
    var promo_id: String? = null,
    var is_promotional: Boolean = false,
    var promotion_price: Price? = null,
    var promotion_type: String? = null,
    @SerializedName(value = "act_progress", alternate = ["actProgress"])
    val act_progress: Int? = null,//活动进度
    var display_activity_detail: ActivityDetail? = null,
    //item相似度
    var similarScore: Double = 0.0,
) {
    //这样可以转化为真实的资源地址
    @SerializedName(value = "primary_video", alternate = ["primaryVideo"])
    val primary_video: String = ""
        get() = DataTransUtils.toCmRes(field)

}
