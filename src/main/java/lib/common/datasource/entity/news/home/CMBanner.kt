/*
 * Gson-mapped banner node that can hold child banners of the same type in banners, so one response
 * forms a tree. The alternate names let the same fields be read from either camelCase or
 * snake_case JSON keys. itemType turns the element string into a list item type through
 * BANNER_ELEMENT_TYPES. For example, element "items_slide" gives 3, while an unlisted element such
 * as "foo" gives 0.
 */
package lib.common.datasource.entity.news.home

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.news.CmUrlV2
import lib.common.datasource.entity.old.goods.SearchOpt

// 新版 banner
data class CMBanner(
    val attributes: Attributes? = null,
    val banners: ArrayList<CMBanner>? = null,
    @SerializedName(value = "bgImage", alternate = ["bg_image"])
    val bgImage: String? = null,
    val id: String = "",
    val container: String? = null,
    @SerializedName(value = "nodeId", alternate = ["node_id"])
    val nodeId: String? = null,
    val structure: String? = null,
    val version: String? = null,
    val begin: String? = null,
    val element: String = "",
    val end: String? = null,
    val image: String? = null,
    @SerializedName(value = "searchOpt", alternate = ["search_opt"])
    val searchOpt: SearchOpt? = null,
    val scheme: CmUrlV2? = null,
) {
    /**
     * Keys must match element exactly, with case. Values 1 to 17 are used for page sections. 100
     * and 101 are kept apart for the cart strip and the paging children.
     */
    companion object {
        // element 名称到列表 item 类型的映射
        val BANNER_ELEMENT_TYPES = mapOf<String, Int>(
            //单图,整块轮询(不带商品)
            "grid" to 1,
            //商品图片,整块轮询(不带商品)
            "grid_banner_flip" to 2,
            //轮播
            "items_slide" to 3,
            //分类轮播
            "items_category_slip" to 4,
            //标签 上 小2
            "grid_tag_bigsmall_a" to 5,
            //标签 上 小3
            "grid_tag_small_3" to 6,
            //底部 双栏
            "item_endless" to 7,
            "itemendless_recommend" to 8,
            //底部单栏
            "item_endless_filter" to 9,
            "banner_withitems" to 10,
            //分栏: items_grid items_grid_3
            "items_grid" to 11,
            "items_grid_3" to 12,
            // 佣金商品, 轮播
            "items_slide_flashsale" to 13,
            //标签 上 小4
            "grid_tag_all" to 14,
            //底部 单栏
            "item_endless_singlecolumn" to 15,

            //独立比价banner
            "price_comparison_banner" to 16,
            "paging_endless" to 17,

            // 购物车横条滚动广告位
            "items_slide_cart" to 100,
            "paging_endless_children" to 101,
        )
        /**
         * Declared as a plain val rather than const, so Java reads it through the companion
         * getter.
         */
        val BANNER_ELEMENT_CONTAINER_PAGING = "paging"
    }

    // 未知 element 返回 0
    val itemType: Int
        get() = BANNER_ELEMENT_TYPES[element] ?: 0
}
