/*
 * Holds one feed post as Gson parses it, with several fields accepting both camelCase and
 * snake_case keys, and extends LogExposeEntity. View data appears twice: as flat avatars, name and
 * viewsNumber fields, and as a nested PostViews carrying the same three fields. The video getter
 * passes the stored value through DataTransUtils.toCmRes on every read.
 */
package lib.common.datasource.entity.old.insta

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.log.LogExposeEntity
import lib.common.datasource.entity.old.user.UserOld
import org.json.JSONObject

/**
 * Because video is declared in the class body, equals, hashCode, copy and toString ignore it. The
 * mutable vars, such as likeNum, isLiked, seen and isFold, let a post be updated in place.
 */
data class Post(
    val id: String? = null,
    val author: UserOld? = null,
    val images: List<String>? = null,
    val _video: String? = null,
    val content: String? = null,
    @SerializedName(value = "similarItems", alternate = ["similar_items"])
    val similarItems:List<InstaSimilarItem>? = null,
    @SerializedName(value = "likeNum", alternate = ["like_num"])
    var likeNum: Int? = null,
    @SerializedName(value = "commentNum", alternate = ["comment_num"])
    val commentNum: Int? = null,
    @SerializedName(value = "isLiked", alternate = ["is_liked"])
    var isLiked: Boolean? = null,
    @SerializedName(value = "imagesObjects", alternate = ["images_objects"])
    val imagesObjects: List<ImageWithObjects>? = null,
    val source: String? = null,
    val avatars: List<String>? = null,
    val name: List<String>? = null,
    @SerializedName(value = "viewsNumber", alternate = ["views_number"])
    val viewsNumber: String? = null,
    var postViews: PostViews? = null,

    /**
     * 本地新增属性
     */
    var imageTypesStr: String = "",
    var hashTagsStr: String = "",
    var videoPosition: Long = 0,
    // 浏览数据传递参数
    val logParams: JSONObject = JSONObject(),
    /**
     * 是否已浏览
     */
    var seen: Boolean = false,
    /**
     * 是否是本地新增的折叠更多卡片
     */
    var isFold: Boolean = false,
) : LogExposeEntity() {
    // Stored as received; resolved through DataTransUtils on read
    @SerializedName("video")
    var video: String = ""
        get() = DataTransUtils.toCmRes(field)
}
