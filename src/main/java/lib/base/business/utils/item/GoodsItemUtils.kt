/*
 * Fills a product card's views from a CMItem and builds the analytics JSON for that card.
 * convertCommon binds the basic fields: title, counts, score, stock, prices, images and the video
 * marker. convertHeadAtmosphere resolves the item's activity configuration once and caches it on
 * the item. It then shows the activity texts, the board icon, the flash-sale discount and the
 * corner tags. The corner-tag rules read the visibility that the earlier activity steps just set,
 * so those steps must run first. Every view is fetched with getViewOrNull, so a layout lacking a
 * view simply skips that binding.
 */
package lib.base.business.utils.item

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.R
import lib.base.business.base.widget.CMPriceTextView
import lib.base.business.utils.CMUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.showCMActTextView
import lib.base.business.utils.str
import lib.base.common.base.widget.labelview.LabelImageView
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.color
import lib.base.common.utils.df
import lib.base.common.utils.dp
import lib.base.common.utils.unitStr
import lib.base.common.utils.unitStrPlus
import lib.common.datasource.entity.DataTransUtils.toNormalPrice
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.item.CMItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * desc : CMItem基类相关的工具函数
 */
object GoodsItemUtils {

    /**
     * Base padding unit in pixels: the above-list text uses it ×4 horizontally and ×2 vertically
     * by default, and ×1 horizontally for the flash-sale label.
     */
    private val aboveItemPadding = 2f.dp()
    /**
     * Corner radius applied to all four corners of the above-list text background, both for the
     * configured text and for the flash-sale label.
     */
    private val aboveItemListCorner = 2f.dp().toFloat()



    /**
     * 通用item 展示
     */
    fun convertCommon(holder: BaseViewHolder, item: CMItem) {
        // 标题
        holder.getViewOrNull<TextView>(R.id.cm_item_name)?.text = item.title
        // 购物车数
        holder.getViewOrNull<TextView>(R.id.cm_item_cart_count)?.text = item.sales?.unitStrPlus()
        // 评论数
        holder.getViewOrNull<TextView>(R.id.cm_item_comment_count)?.apply {
            // A null, zero or negative review count hides the view, so a count of 0 shows nothing
            // rather than "(0)".
            if (item.num_reviews?.takeIf { it > 0 } != null) {
                text = "(${item.num_reviews.unitStr()})"
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // 评分
        val scoreTv = holder.getViewOrNull<TextView>(R.id.cm_item_score_tv)
        val scoreTvV2 = holder.getViewOrNull<TextView>(R.id.cm_item_score_tv_v2)
        // The score is shown only when it is above zero. Both score views get the same
        // df-formatted value, the first with a "/5" suffix.
        item.score?.takeIf { it > 0F }?.also {
            scoreTv?.text = "${it.df()}/5"
            scoreTv?.visibility = View.VISIBLE
            scoreTvV2?.text = it.df()
            scoreTvV2?.visibility = View.VISIBLE
        } ?: kotlin.run {
            scoreTv?.visibility = View.GONE
            scoreTvV2?.visibility = View.GONE
        }
        // 剩余库存
        val leftQuantityTv = holder.getViewOrNull<TextView>(R.id.cm_item_quantity)
        // Hidden first so a recycled holder does not keep old stock text. The view is shown only
        // when the stock converted to Int lies in 0..9999, so 10000 or a null stock stays hidden.
        leftQuantityTv?.apply {
            visibility = View.GONE
            item.stock_quantity?.toInt()?.takeIf { it in 0..9999 }?.also {
                text = "${leftQuantityTv.context.getString(R.string.item_end_less_only)} $it ${leftQuantityTv.context.getString(R.string.item_end_less_stock)}"
                visibility = View.VISIBLE
            }
        }

        // 商品价格
        holder.getViewOrNull<TextView>(R.id.cm_item_price)?.run {
            // Always made visible; the text comes from str() of the display price, which may
            // itself be null.
            visibility = View.VISIBLE
            text = item.display_info?.display_price.str()
        }
        // 商品突出的价格
        holder.getViewOrNull<CMPriceTextView>(R.id.cm_item_accent_price)?.run {
            // setPrice is called only when a display price exists.
            item.display_info?.display_price?.also {
                setPrice(it)
            }
        }
        // 折扣组
        val discountGroup = holder.getViewOrNull<Group>(R.id.group_goods_item_discount)
        // 原价
        val orPrice = item.display_info?.display_price?.v?.toIntOrNull() ?: 0
        // A missing or non-integer original price becomes -1, while a missing current price
        // becomes 0. The strike-through original shows only when it is positive and strictly
        // greater: "1200" against "999" shows it, and equal values hide it.
        val po = item?.display_info?.display_original_price?.v?.toIntOrNull()
            ?: -1
        if (po > 0 && po > orPrice) {
            holder.getViewOrNull<TextView>(R.id.cm_item_origin_price)?.run {
                visibility = View.VISIBLE
                text = item.display_info?.display_original_price.str()
                // OR-ing the flag adds strike-through while keeping any paint flags already set.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // The discount group's visibility always matches the original-price view's
                // visibility.
                discountGroup?.visibility = View.VISIBLE
            }
        } else {
            holder.getViewOrNull<TextView>(R.id.cm_item_origin_price)?.visibility = View.GONE
            discountGroup?.visibility = View.GONE
        }

        // 主图
        holder.getViewOrNull<ImageView>(R.id.cm_item_primary_img)?.apply {
            // Loads the main image into the view. The optional second load has no target view and
            // uses the big() config, so it only warms the cache when the GwUtils flag is on.
            ImageLoaderManager.getInstance().imageLoader.loadImage(
                context,
                GlideImageConfig.builder().url(item.primary_image).imageView(this).build()
            )
            if (GwUtils.isPrimaryImgPreload()){
                ImageLoaderManager.getInstance().imageLoader.loadImage(
                    context,
                    GlideImageConfig.builder().url(item.primary_image).big().build()
                )
            } // 预加载
        }
        // 视频
        holder.getViewOrNull<ImageView>(R.id.cm_item_primary_video)?.run {
            // The icon only marks that a video URL is present; a null or blank URL hides it.
            if (item.primary_video.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * 商品Head 活动相关的气氛感
     * @param bannerIds banner活动的id列表，无则可忽略
     */
    fun convertHeadAtmosphere(
        holder: BaseViewHolder,
        item: CMItem,
        bannerIds: ActivityIds? = null
    ) {
        // The safe cast yields null when the view is not a LabelImageView, which turns the label
        // calls below into no-ops.
        val mainImg = holder.getViewOrNull<View>(R.id.cm_item_primary_img) as? LabelImageView
        // 活动文字-图标上方
        val aboveItemTextView =
            holder.getViewOrNull<TextView>(R.id.cm_item_act_text_above_item_list)?.apply {
                // Every bind restores the hidden state, the default padding and no drawables. This
                // is needed because the flash-sale branch below shrinks the padding and adds a
                // left icon, which a recycled holder would otherwise keep.
                visibility = View.GONE
                setPadding(aboveItemPadding * 4, aboveItemPadding * 2, aboveItemPadding*4, aboveItemPadding*2)
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
        // 活动文字-图标下方
        val belowItemTextView =
            holder.getViewOrNull<TextView>(R.id.cm_item_act_text_below_item_list)?.apply {
                visibility = View.GONE
            }
        // 商品图标
        val boardIconView =
            holder.getViewOrNull<ImageView>(R.id.cm_item_act_board_icon)?.apply {
                visibility = View.GONE
            }

        // 解析出活动配置
        if (item.display_activity_detail == null) {
            // Resolution runs only while display_activity_detail is null. The result is stored on
            // the item, so later binds of the same item skip it. Banner ids are appended into the
            // item's own activity_ids list through a MutableList cast. blockingFirst blocks the
            // calling thread until the first emission and falls back to an isNull placeholder if
            // none arrives.
            item.activity_ids?.takeIf { it.isNotEmpty() }?.also { ids ->
                bannerIds?.activity_ids
                    ?.takeIf { it.isNotEmpty() }
                    ?.also { (ids as MutableList<String>).addAll(it) }
                item.display_activity_detail = CMUtils.getInstance().getFilterActIdsAndDetail(ids)
                    .blockingFirst(ActivityDetail(isNull = true))
            } ?: kotlin.run {
                // With no activity ids, the placeholder is cached so the lookup is not attempted
                // again for this item.
                item.display_activity_detail =
                    ActivityDetail(isNull = true)
            }
        }

        // The isNull placeholder leaves every activity view in the hidden state set above.
        item.display_activity_detail?.takeIf { !it.isNull }?.also { activityDetail ->
            // 活动文字-图标上方的展示
            activityDetail.text_above_item_list?.takeIf { it.active == true }?.run {
                // The above-list text is shown only when it is active, drawn with rounded corners;
                // otherwise the view stays hidden.
                aboveItemTextView?.showCMActTextView(
                    title = title,
                    title_color = title_color,
                    title_bg_color = title_bg_color,
                    bgTopLeft = aboveItemListCorner, bgTopRight = aboveItemListCorner, bgBottomLeft = aboveItemListCorner, bgBottomRight = aboveItemListCorner
                )
            } ?: kotlin.run { aboveItemTextView?.visibility = View.GONE }
            // 活动文字-图标下方的展示
            activityDetail.text_below_item_list?.takeIf { it.active == true }?.run {
                // The below-list text gets no corner radii and is made visible explicitly after
                // styling.
                belowItemTextView?.showCMActTextView(
                    title = title,
                    title_color = title_color,
                    title_bg_color = title_bg_color
                )
                belowItemTextView?.visibility = View.VISIBLE
            } ?: kotlin.run { belowItemTextView?.visibility = View.GONE }
            // 尖货活动展示的item图标
            activityDetail.board_page?.takeIf { it.active == true }?.run {
                // The wrapper background changes only for a non-blank colour string; nothing here
                // restores it for items without one.
                board_backgroud_color?.takeIf { it.isNotBlank() }?.also {
                    holder.getViewOrNull<View>(R.id.wrap_goods_item)
                        ?.setBackgroundColor(it.color())
                }
                boardIconView?.visibility = View.VISIBLE
                // The icon is first made visible, then hidden again when there is no icon URL, so
                // an active board without an icon shows nothing.
                board_icon?.takeIf { it.isNotBlank() }?.also {
                    ImageLoaderManager.getInstance().imageLoader.loadImage(
                        boardIconView?.context,
                        GlideImageConfig.builder().url(it).imageView(boardIconView).build()
                    )
                } ?: kotlin.run { boardIconView?.visibility = View.GONE }
            } ?: kotlin.run { boardIconView?.visibility = View.GONE }
            // 限时购活动
            activityDetail.flash_sale_atmosphere?.takeIf { it.active == true }?.apply {
                // A missing discount becomes -1, and only values 1..99 produce the label, which
                // shows 100 minus the value: 30 gives "-70%". This runs after the above-text step,
                // so it overwrites any configured above text on the same view.
                val discountPercent = item.display_info?.display_discount_percent ?: -1
                if (discountPercent in 1..99) {
                    aboveItemTextView?.also {
                        val rsn = it.context
                        it.showCMActTextView(
                            title = "-${(100 - discountPercent)}%",
                            title_color = rsn.getString(R.color.cm_p2_1e),
                            title_bg_color = rsn.getString(R.color.cm_flash_sale),
                            bgTopLeft = aboveItemListCorner, bgTopRight = aboveItemListCorner, bgBottomLeft = aboveItemListCorner, bgBottomRight = aboveItemListCorner
                        )
                        // Narrower padding and a leading flash-sale icon distinguish this label;
                        // the reset at the top of the method undoes both on the next bind.
                        it.setPadding(aboveItemPadding, 0, aboveItemPadding, 0)
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                rsn,
                                R.mipmap.ic_activity_flash_sale_atmosphere
                            ), null, null, null
                        )
                    }
                }
            }
        }

        // Hot NEW汉堡
        mainImg?.apply {
            // The HOT/NEW label is hidden before the tag loop, so it reappears only when a
            // matching tag sets it again.
            setLabelVisual(false)
        }
        // XXOFF
        val offTextview = holder.getViewOrNull<TextView>(R.id.cm_item_corner_tag_off)?.apply {
            visibility = View.GONE
        }
        // TEXT
        val textTextview = holder.getViewOrNull<TextView>(R.id.cm_item_corner_tag_text)?.apply {
            visibility = View.GONE
        }
        // ALMOSTGONE
        val almostView = holder.getViewOrNull<TextView>(R.id.cm_item_corner_tag_almost_gone)?.apply {
            visibility = View.GONE
        }
        // 角标
        item.corner_tags?.forEach { cornerTag ->
            cornerTag.text?.takeIf { it.isNotBlank() }?.also { ttxt ->
                // HOT NEW XXOFF TEXT, 在上方文字展示时，不展示
                val aboveTextShow =
                    aboveItemTextView != null && aboveItemTextView.visibility == View.VISIBLE
                val bigIconShow = boardIconView != null && boardIconView.visibility == View.VISIBLE
                // HOT, NEW, XXOFF and TEXT tags are suppressed while the above-list text or the
                // board icon is visible. With several tags of one kind, the last one's text wins.
                if (!(aboveTextShow || bigIconShow)) {
                    when (cornerTag.type) {
                        "HOT" -> {
                            // Hot NEW汉堡
                            mainImg?.apply {
                                // HOT and NEW are handled the same way: both turn on the image
                                // label with the tag text.
                                setLabelVisual(true)
                                setLabelText(ttxt)
                            }
                        }
                        "NEW" -> {
                            // Hot NEW汉堡
                            mainImg?.apply {
                                setLabelVisual(true)
                                setLabelText(ttxt)
                            }
                        }
                        "XXOFF" -> {
                            // XXOFF
                            offTextview?.apply {
                                // A newline is inserted after each "%", so "30%OFF" renders as
                                // "30%" over "OFF".
                                text = ttxt.replace("%", "%\n")
                                visibility = View.VISIBLE
                            }
                        }
                        "TEXT" -> {
                            // TEXT
                            textTextview?.apply {
                                text = ttxt
                                visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // ALMOSTGONE, 在下方文字展示时，不展示
                val belowItemsTextShow =
                    belowItemTextView != null && belowItemTextView.visibility == View.VISIBLE
                // ALMOSTGONE ignores the above-text and board-icon checks; only a visible
                // below-list text blocks it.
                if (!belowItemsTextShow && cornerTag.type == "ALMOSTGONE") {
                    almostView?.apply {
                        text = ttxt
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

/****************************************************************************************************************************************
 ********************************************** 互动埋点相关 *****************************************************************************
 ****************************************************************************************************************************************/

// 商品曝光/点击

    /**
     * 业务层 商品卡片 曝光/点击通用的埋点位置信息
     */
    @Throws(JSONException::class)
    fun createCommonItemLogPoint(
            pos: Int, req_uuid: String?, item: CMItem, page_source: String,
            metadatas: HashMap<String, String>? = null
    ) = JSONObject().apply {
        // cate_id is the last entry of cate_id_details. The elvis branch fires only when the list
        // is null, writing ""; an empty list adds no cate_id key at all.
        item.cate_id_details?.apply {
            if (isNotEmpty()) {
                put("cate_id", get(size - 1))
            }
        } ?: put("cate_id", "")
        put("item_position", pos)
        put("product_id", item.spu_id)
        put("sku_id", item.sku_id)
        // Prices pass through toNormalPrice. With org.json, putting a null value removes the key,
        // so a missing price leaves the field absent.
        put(
            "product_price",
            item.display_info?.display_price?.v?.toNormalPrice()
        )
        put(
            "original_price",
            item.display_info?.display_original_price?.v?.toNormalPrice()
        )
        // A missing discount percent is reported as 100.
        put(
            "product_discount",
            item.display_info?.display_discount_percent ?: 100
        ) // CMDisplayInfo中返回
        put("time", TimeUtils.getNowNano())
        put("req_uuid", req_uuid)
        put("page_source", page_source)
        // Caller metadatas are copied into a new JSONObject. The item fields put afterwards
        // override any caller keys with the same names.
        put(
            "metadatas",
            (if (metadatas.isNullOrEmpty()) JSONObject() else JSONObject(
                metadatas as Map<*, *>
            ))
                .apply {
                    put("item_id", item.spu_id)
                    put(
                            "promotion_type",
                            item.promotion_type
                    )
                    put(
                            "promotion_id",
                            item.promo_id
                    )
                    // Sent as the string "1" when a promotion price exists and "0" otherwise.
                    put(
                            "is_promotional",
                            if (item.promotion_price != null) "1" else "0"
                    ) // 	1 有折扣 0无折扣

                    // Any non-empty compare list sets "1", and any entry whose compare_type is
                    // "Similarity" sets "2", which later entries never lower. For example,
                    // [normal, Similarity, normal] gives "2".
                    var simi = "0" // 是否可比价  0不可比价 1普通比价 2相似比价
                    val compares = JSONArray()
                    item.compare_price_entities?.apply {
                        if (isNotEmpty()) {
                            simi = "1"
                            forEach {
                                if (it.compare_type == "Similarity") simi = "2"
                                compares.put(
                                    JSONObject().apply {
                                        put("name", it.name)
                                        put("price", it.price?.v.toNormalPrice())
                                    }
                                )
                            }
                        }
                    }
                    put("is_comparable", simi)
                    // The compare list is stored as a serialized string rather than a nested
                    // array.
                    put("compare_prices", compares.toString())

                    // 相似商品
                    if (GwUtils.itemListSimilarity()) {
                        // The count is added only when the GwUtils flag is on; it is sent as a
                        // string and is "0" when the list is null.
                        put("similar_items_count", (item.similar_items?.size ?: 0).toString())
                    }
                })
    }


// 实时行为(Real-time Behavior)
    /**
     * 添加购物车时 item
     */
    fun log_add_to_cart_click(item: CMItem, pageSource: String) {
        // Builds the add-to-cart event and hands it straight to LogEventUtils.
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "add_to_cart_click")
            put("item_id", item.spu_id)
            put("fb_page_type", "product")
            put("page_type", "product_detail")
            put("product_name", item.title)
            put("product_id", item.spu_id)
            // Here the promotion flag is an integer, whereas createCommonItemLogPoint sends it as
            // a string.
            val isPromo = if (item.promotion_price != null) 1 else 0
            put("is_promotional", isPromo)
            val price = item.display_info?.display_price?.v?.toNormalPrice()
            put("product_price", price)
            val oriPrice = item.display_info?.display_original_price?.v?.toNormalPrice()
            put("original_price", oriPrice)
            // product_content holds a single entry with a fixed quantity of 1, repeating the
            // prices and promotion flag computed above.
            put("product_content", JSONArray().apply {
                put(JSONObject().run {
                    put("id", item.spu_id)
                    put("quantity", 1)
                    put("item_price", price)
                    put("original_price", oriPrice)
                    put("is_promotional", isPromo)
                    this
                })
            })
            // Unlike createCommonItemLogPoint, a null category list adds no cate_id key here.
            item.cate_id_details?.apply {
                if (isNotEmpty()) {
                    put("cate_id", get(size - 1))
                }
            }
            put("page_source", pageSource)
        })
    }


}
