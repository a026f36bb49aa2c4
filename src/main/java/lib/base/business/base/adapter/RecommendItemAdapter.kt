/*
 * Binds a list of RecommendItem records to a RecyclerView, one row each, as goods cards or posts.
 * For goods it fills prices, discount badges, price-comparison blocks, similar-item thumbnails,
 * flash-sale progress and ranking badges. Taps go to product, post, find-similar, favorite and
 * add-to-cart flows. The constructor's itemType picks the layout family, and a multi-type delegate
 * built in init refines it per row; both getDefItemViewType and onCreateDefViewHolder read that
 * delegate. Favorite state lives in favorItems and is redrawn through a PAYLOAD_REFRESH_FAVOR
 * partial bind. The dialog and host activity that child clicks use are only set once the adapter
 * is attached to a RecyclerView.
 */
package lib.base.business.base.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.Postcard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.view.text.addImageTag

import lib.base.business.R
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.widget.SimilarityScoreView
import lib.base.business.base.widget.fixdsl.tintDrawableColor
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.goBySchema
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.item.GoodsItemUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.common.base.SimpleActivity
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.base.common.utils.unitStr
import lib.base.common.utils.unitStrPlus
import lib.base.common.utils.throttle
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.color
import lib.commom.router.RouterUtils
import lib.commom.router.service.InstaService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.SimilarItem
import lib.common.datasource.entity.old.insta.InstaSimilarItem

import org.json.JSONArray
import org.json.JSONObject

import com.bumptech.glide.load.resource.bitmap.CircleCrop

import com.bumptech.glide.load.MultiTransformation

import imageloader.ImageLoadListener

/**
 * banner feeds click logging, the view-more footer and sale-schema navigation. A non-blank scheme
 * overrides every goods-row navigation. itemType is the layout family for all goods rows, and
 * isExpose is handed to LogExposeAdapter. The layout given to the base class is only a default,
 * because onCreateDefViewHolder always takes the layout from the delegate.
 */
class RecommendItemAdapter(
    val banner: CMBanner? = null,
    val scheme: String? = null,
    val fragmentCtx: String? = null,
    private val itemType: Int = ITEM_TYPE_BIG,
    isExpose: Boolean = true
) : LogExposeAdapter<RecommendItem, BaseViewHolder>(
    R.layout.item_goods_big_type,
    mutableListOf(),
    fragmentCtx,
    isExpose
), LoadMoreModule {
    /**
     * These values serve both as the family passed in as itemType and as RecyclerView view types.
     * BIG_COMPARE and SINGLE_COMPARE come out of the delegate when an item carries compare prices,
     * and POST and UNKNOWN come from the record type.
     */
    companion object {
        const val RECOMMEND_TYPE_UNKNOWN = -1
        const val RECOMMEND_TYPE_POST = 8

        const val ITEM_TYPE_BIG = 1
        const val ITEM_TYPE_BIG_COMPARE = 102
        const val ITEM_TYPE_SLIDE = 2
        const val ITEM_TYPE_SINGLE = 3
        const val ITEM_TYPE_SINGLE_COMPARE = 302
        const val ITEM_TYPE_SINGLE_RANKING = 303
        const val ITEM_TYPE_DP_IMAGE_SEARCH = 4
        const val ITEM_TYPE_FLASH_SALE = 5
        const val ITEM_TYPE_SLIDE_FLASH_SALE = 6
        const val ITEM_TYPE_SLIDE_IMAGE_PRODUCT = 7
    }

    /**
     * Created in onAttachedToRecyclerView only when the context is a SimpleActivity and the family
     * is not SLIDE. While it is null, the cart buttons log the click but open nothing.
     */
    private var mGoodsSelectDialog: AddToCartDialog? = null

    /**
     * Set together with the dialog on attach. It shows the loading state and toasts for favorite
     * calls and owns their subscriptions; while it is null, those requests run with no loading UI
     * and no owner.
     */
    private var simpleActivity: SimpleActivity? = null

    /**
     * A copy of the stored favorite spu ids. It is replaced wholesale on resume and after each
     * favor request, so it mirrors the storage only as of the last reload.
     */
    private var favorItems = Utils.getUserFavorItems().toMutableSet()

    /**
     * A partial-bind payload. convert(holder, item, payloads) sees it and only swaps the heart
     * icon instead of rebinding the whole row.
     */
    private val PAYLOAD_REFRESH_FAVOR = 2

    var scrollToPosition = -1
    /**
     * WRAP_CONTENT works as a marker meaning no fixed width. Once setItemWidth stores a real
     * width, convert applies it to the wrapper and skips the aspect-ratio sizing.
     */
    private var itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Read only when binding ITEM_TYPE_FLASH_SALE rows. Changing it does not rebind anything, so
     * rows already on screen keep their old state until they are notified or rebound.
     */
    var isFlashSaleOnGoing = false

    /**
     * Looked up once when the adapter is built. Every use goes through a safe call, so post source
     * drawables and source clicks are simply skipped when it is null.
     */
    private val mInstaService = RouterUtils.instance.navigation(InstaService::class.java)

    /**
     * A footer is added only when hasViewMore is exactly true; null or false adds nothing. An
     * explicit listener wins. Without one the footer opens the banner through
     * OnBannerItemClickListener, and with neither it has no click action.
     */
    fun setViewMore(hasViewMore: Boolean? = false, viewMoreClickListener: View.OnClickListener? = null) {
        if (hasViewMore?.takeIf { it } != null) {
            val viewMoreView = View.inflate(context, R.layout.item_goods_common_view_more, null)
            setFooterView(viewMoreView, 0, 0)
            if (viewMoreClickListener != null) {
                footerLayout?.setSingleClickListener(listener = viewMoreClickListener)
            } else {
                banner?.run {
                    footerLayout?.setSingleClickListener(listener = OnBannerItemClickListener(this))
                }
            }
        }
    }

    /**
     * Only rows bound after the call pick up the width, so it should be set before data is shown
     * or followed by a refresh.
     */
    fun setItemWidth(width: Int) {
        this.itemWidth = width
    }

    /**
     * Tints each loaded comparison icon with the cm_s1_8b color. It does so only while the adapter
     * is attached to a RecyclerView and its context is still valid, so late callbacks after detach
     * leave the drawable as it is. Load failures are ignored.
     */
    private val imgLoadListener = object : ImageLoadListener {
        override fun loadReady(target: ImageView?, drawable: Drawable?) {
            recyclerViewOrNull?.let { rv ->
                context?.takeIf { ActivityUtils.isValidContext(it) }?.let { ctx ->
                    val color = ContextCompat.getColor(ctx, R.color.cm_s1_8b)
                    drawable?.tintDrawableColor(color)
                }
            }
        }
        override fun loadFail(target: ImageView?, e: Exception?) {
        }
    }

    /**
     * Assigned at the end of init, before any row can be created. Both view-type lookup and holder
     * creation fail with an error if it is null.
     */
    private var mMultiTypeDelegate: BaseMultiTypeDelegate<RecommendItem>? = null

    init {
        // TYPE_ITEM and TYPE_CARDFEED records follow the same rule. For example, with family BIG
        // and a non-empty compare_price_entities the row becomes 102, and with an empty or null
        // list it stays 1. Other families pass through unchanged, and a record with no item falls
        // back to the family. Posts map to 8 and every other record type maps to -1, which uses
        // the unknown layout.
        var mMultiTypeDelegate = object : BaseMultiTypeDelegate<RecommendItem>() {
            override fun getItemType(data: List<RecommendItem>, position: Int): Int {
                val record = data[position]
                return if (record.type == RecommendItem.TYPE_ITEM) {
                    val item = record.item ?: return itemType
                    when (itemType) {
                        ITEM_TYPE_BIG -> {
                            if (item.compare_price_entities.isNullOrEmpty()) ITEM_TYPE_BIG
                            else ITEM_TYPE_BIG_COMPARE
                        }
                        ITEM_TYPE_SINGLE -> {
                            if (item.compare_price_entities.isNullOrEmpty()) ITEM_TYPE_SINGLE
                            else ITEM_TYPE_SINGLE_COMPARE
                        }
                        else -> {
                            itemType
                        }
                    }
                } else if (record.type == RecommendItem.TYPE_CARDFEED) {
                    val item = record.item ?: return itemType
                    when (itemType) {
                        ITEM_TYPE_BIG -> {
                            if (item.compare_price_entities.isNullOrEmpty()) ITEM_TYPE_BIG
                            else ITEM_TYPE_BIG_COMPARE
                        }
                        ITEM_TYPE_SINGLE -> {
                            if (item.compare_price_entities.isNullOrEmpty()) ITEM_TYPE_SINGLE
                            else ITEM_TYPE_SINGLE_COMPARE
                        }
                        else -> {
                            itemType
                        }
                    }
                } else if (record.type == RecommendItem.TYPE_POST) {
                    RECOMMEND_TYPE_POST
                } else {
                    RECOMMEND_TYPE_UNKNOWN
                }
            }
        }
        // Each view type the delegate can return needs a layout registered here, or holder
        // creation has no layout id for it. The single-compare layout is resolved once, at
        // construction, from the current GwUtils style, so a later style change does not affect
        // this adapter.
        mMultiTypeDelegate.addItemType(RECOMMEND_TYPE_UNKNOWN, R.layout.item_goods_unknown)
        mMultiTypeDelegate.addItemType(ITEM_TYPE_BIG, getTypeBigLayoutRes())
        mMultiTypeDelegate.addItemType(ITEM_TYPE_BIG_COMPARE, R.layout.item_goods_big_compare)
        mMultiTypeDelegate.addItemType(ITEM_TYPE_SLIDE, R.layout.item_goods_slide)
        mMultiTypeDelegate.addItemType(ITEM_TYPE_SINGLE, R.layout.item_goods_single)
        mMultiTypeDelegate.addItemType(
            ITEM_TYPE_SINGLE_COMPARE,
            getSingleColumnCompareItemLayoutStyle()
        )
        mMultiTypeDelegate.addItemType(ITEM_TYPE_SINGLE_RANKING, R.layout.item_goods_single_ranking)
        mMultiTypeDelegate.addItemType(ITEM_TYPE_DP_IMAGE_SEARCH, R.layout.item_goods_dp_image_search)
        mMultiTypeDelegate.addItemType(ITEM_TYPE_FLASH_SALE, R.layout.item_goods_flash_sale)
        mMultiTypeDelegate.addItemType(ITEM_TYPE_SLIDE_FLASH_SALE, R.layout.item_goods_slide_flash_sale)
        mMultiTypeDelegate.addItemType(ITEM_TYPE_SLIDE_IMAGE_PRODUCT, R.layout.item_goods_slide_image_product)
        mMultiTypeDelegate.addItemType(RECOMMEND_TYPE_POST, R.layout.item_goods_post)
        mMultiTypeDelegate.let {
            this.mMultiTypeDelegate = it
        }

        // Taps are throttled. Card-feed rows open the item card by spu_id, using an empty id when
        // it is missing. Post rows open the related-post page with the post id and its JSON. All
        // other rows need an item; they log the banner click and the promotion click before
        // navigating, so both events fire even if navigation yields nothing.
        this.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val recordItem = getItemOrNull(position) ?: return@OnItemClickListener
            if (recordItem.type == RecommendItem.TYPE_CARDFEED) {
                var intent: Postcard?
                intent = IntentUtils.onItemCard(recordItem.item?.spu_id ?: "")
                intent?.navigation()
            } else if (recordItem.type == RecommendItem.TYPE_POST) {
                RouterUtils.instance
                    .build("/insta/related_post")
                    .withString("insta_post_id", recordItem.post?.id)
                    .withString("insta_post_data_json", recordItem.post?.obj2Json())
                    .navigation()
            } else {
                val item = recordItem.item ?: return@OnItemClickListener
                log_banner_item_click(position, item, banner)
                log_page_promotion_click(item)
                // Navigation priority: a non-blank constructor scheme first, then a banner whose
                // schema url contains "sale", then the product page with its extras.
                if (!scheme.isNullOrBlank()) {
                    val intent: Postcard? = IntentUtils.jump(scheme)
                    intent?.navigation()
                } else {
                    if (banner?.attributes?.schema_url?.contains("sale") == true) {
                        banner?.goBySchema(banner?.nodeId)
                    } else {
                        // The product page always gets the row position. page_source, the banner
                        // activity ids and req_uuid are added only when they are non-blank or
                        // non-empty, so the target sees missing keys rather than empty values.
                        val intent: Postcard? = IntentUtils.onItemWithPre(item.spu_id, item.title, item.primary_image, item.sku_id)
                            .withInt("item_position", position)
                        pageSourceStr.takeIf { it.isNotBlank() }?.let {
                            intent?.withString("page_source", it)
                        }
                        bannerIds?.takeIf {
                            !it.activity_ids.isNullOrEmpty()
                        }?.let {
                            intent?.withParcelable("intent_banner_activity_ids", it)
                        }
                        recordItem.req_uuid?.takeIf { it.isNotBlank() }?.let {
                            intent?.withString("req_uuid", it)
                        }
                        intent?.navigation()
                    }
                }
            }
        }.throttle())

        // Tells the load-more module to start loading when the list scrolls within 10 rows of its
        // end.
        loadMoreModule.preLoadNumber = 10
        // Slide rows register no child clicks, so their like, cart and similar views do nothing.
        // Every child click goes to both handlers; each returns early unless the record matches
        // what it handles, the post handler for posts and the goods handler for any record with an
        // item.
        if (itemType != ITEM_TYPE_SLIDE) {
            addChildClickViewIds(R.id.cm_item_similar_layout, R.id.name_insta_related_post, R.id.cm_item_like, R.id.cm_item_cart_count, R.id.cm_item_add_to_cart)
            setOnItemChildClickListener { adapter, view, position ->
                onPostChildClick(adapter, view, position)
                onItemChildClick(adapter, view, position)
            }
        }
    }

    /**
     * isFavor is the current state, so true removes the favorite and false adds it. A logged-out
     * user is sent to login and no request is made. The loading state is shown before the request
     * and hidden on both success and error. The set and the row only change on success, so a
     * failed call leaves the heart untouched.
     */
    private fun addOrRemoveUserFavor(item: CMItem, pos: Int, isFavor: Boolean) {
        val userInfoService = RouterUtils.instance.navigation(UserInfoService::class.java)
        // Falls through to the log below whenever the branch yields no result
        item.spu_id?.takeIf { it.isNotBlank() }?.also { itemId ->
            if (userInfoService.isLogin()) {
                simpleActivity?.showLoading()
                if (isFavor) {
                    val disposable =
                        userInfoService.removeUserFavor(itemId)
                            .compose(SchedulerUtils.applySchedulers<Any>())
                            .subscribe({
                                recordUserFavorAndUpdateView(false, pos, itemId)
                                simpleActivity?.hideLoading()
                                simpleActivity?.showMsg(R.string.dp_favorite_remove_toast)
                            }, {
                                it.printStackTrace()
                                simpleActivity?.hideLoading()
                            })
                    simpleActivity?.addSubscribe(disposable)
                } else {
                    val disposable =
                        userInfoService.addUserFavor(itemId)
                            .compose(SchedulerUtils.applySchedulers<Any>())
                            .subscribe({
                                LogEventUtils.getInstance().log_add_to_wishlist(item)
                                recordUserFavorAndUpdateView(true, pos, itemId)
                                simpleActivity?.hideLoading()
                                simpleActivity?.showMsg(R.string.dp_favorite_add_toast)
                            }, {
                                it.printStackTrace()
                                simpleActivity?.hideLoading()
                            })
                    simpleActivity?.addSubscribe(disposable)
                }
            } else {
                IntentUtils.onLogin()?.navigation()
            }
        } ?: LogEventUtils.network("${userInfoService.aid()}:addOrRemoveUserFavor item id is null")
    }

    /**
     * Re-reads the stored set before applying the change, so ids stored elsewhere since the last
     * read are kept, then saves the result. pos is a data index, so the header count is added for
     * the notify; with one header, pos 3 refreshes adapter position 4.
     */
    private fun recordUserFavorAndUpdateView(isFavor: Boolean, pos: Int, itemId: String) {
        favorItems = Utils.getUserFavorItems().toMutableSet()
        if (isFavor) {
            favorItems.add(itemId)
        } else {
            favorItems.remove(itemId)
        }
        Utils.updateUserFavorItems(favorItems)
        notifyItemChanged(pos + headerLayoutCount, PAYLOAD_REFRESH_FAVOR)
    }

    private fun getTypeBigLayoutRes(): Int {
        return R.layout.item_goods_big_type
    }

    /**
     * Any style value other than the two listed, including an empty or missing one, falls back to
     * the default compare layout.
     */
    private fun getSingleColumnCompareItemLayoutStyle(): Int {
        return when(GwUtils.singleColumnCompareItemStyle()) {
            "1.0.2" -> {
                R.layout.item_goods_single_compare_v2
            }
            "1.0.1" -> {
                R.layout.item_goods_single_compare_v1
            }
            else -> {
                R.layout.item_goods_single_compare
            }
        }
    }

    /**
     * Favorite hearts are drawn and refreshed on resume only for the ranking family. Other
     * families still handle like clicks if their layout has the view.
     */
    private fun isFavorEnabled(): Boolean {
        return itemType == ITEM_TYPE_SINGLE_RANKING
    }

    /**
     * Shows the full heart when the spu id is in the current set and the empty heart otherwise.
     * Layouts without the like view are skipped.
     */
    private fun updateFavorView(holder: BaseViewHolder, spuId: String?) {
        val favorIv = holder.getViewOrNull(R.id.cm_item_like) as? ImageView
        favorIv?.run {
            if (favorItems.contains(spuId)) {
                setImageResource(R.mipmap.ic_like_full)
            } else {
                setImageResource(R.mipmap.ic_like_empty)
            }
        }
    }

    /**
     * Delegates to the map built in init, so view types follow the record type and the item's
     * compare prices, not the position.
     */
    override fun getDefItemViewType(position: Int): Int {
        val multiTypeDelegate = mMultiTypeDelegate
            ?: error("Please use setMultiTypeDelegate first!")
        return multiTypeDelegate.getItemType(data, position)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val multiTypeDelegate = mMultiTypeDelegate
            ?: error("Please use setMultiTypeDelegate first!")
        // viewType comes from getDefItemViewType, so the layout id is always one registered in
        // init.
        return createBaseViewHolder(parent, multiTypeDelegate.getLayoutId(viewType))
    }

    /**
     * Goods records with an item return the shared log point for the base class to report. Any
     * other non-blank record type is logged right here as a recommend_block_imp event with a
     * nanosecond timestamp, and the method returns null. When the record has an item it adds a
     * one-entry product_content array with quantity 1 and is_promotional 1 if promotion_price is
     * set. Goods records without an item and blank types log nothing.
     */
    override fun createLogPoint(pos: Int, item: RecommendItem): JSONObject? {
        if (item.type == RecommendItem.TYPE_ITEM) {
            item.item?.let {
                return GoodsItemUtils.createCommonItemLogPoint(pos, item.req_uuid, it, pageSourceStr, metadatas)
            }
        } else {
            item.type?.takeIf { it.isNotBlank() }?.run {
                LogUtils.d("createLogPoint item type[$this]")
                val obj = JSONObject()
                obj.put("event", "recommend_block_imp")
                obj.put("req_uuid", item.req_uuid)
                obj.put("type", this)
                obj.put("item_position", pos)
                obj.put("time", TimeUtils.getNowNano())
                item.item?.run {
                    val jsonArray = JSONArray()
                    val item = JSONObject()
                    item.put("id", spu_id)
                    item.put("sku_id", sku_id)
                    item.put("item_price", DataTransUtils.toNormalPrice(this.display_info?.display_price?.v))
                    item.put("original_price", DataTransUtils.toNormalPrice(this.display_info?.display_original_price?.v))
                    item.put("quantity", 1)
                    item.put("is_promotional", if (promotion_price == null) 0 else 1)
                    item.put("promotion_id", promo_id)
                    item.put("promotion_type", promotion_type)
                    jsonArray.put(item)
                    obj.put("product_content", jsonArray)
                }

                item.post?.run {
                    obj.put("post_id", id)
                }
                LogEventUtils.getInstance().log(obj)
            }
        }

        return null
    }

    override fun convert(holder: BaseViewHolder, item: RecommendItem, payloads: List<Any>) {
        // A favorite payload only redraws the heart and returns early for records without an item.
        // Any other payload list, empty included, goes to the base class.
        if (payloads.contains(PAYLOAD_REFRESH_FAVOR)) {
            item.item ?: return
            updateFavorView(holder, item.item?.spu_id)
        } else {
            super.convert(holder, item, payloads)
        }
    }

    /**
     * Recycled holders keep whatever the last row set, so every optional view here is reset first
     * and then shown only when this item's data calls for it. Posts take their own path. Records
     * with no item stop after the base bind.
     */
    override fun convert(holder: BaseViewHolder, item: RecommendItem) {
        super.convert(holder, item)

        if (item.type == RecommendItem.TYPE_POST) {
            convertPost(holder, item)
            return
        }

        item.item ?: return

        // 大图需要动态计算高度，根据UED规则：宽 * 1， 高 = 宽 * 图片的 height / width。
        if (itemWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            (holder.getViewOrNull(R.id.wrap_goods_item) as? View)?.layoutParams?.width = itemWidth
        } else {
            // The sizing only happens without a fixed width; primaryImageAspectRatio then acts
            // only for the big families.
            primaryImageAspectRatio(holder, item)
        }

        // Hidden up front. The discount rule below may show it again, and a comparison entry hides
        // it once more.
        val groupDiscount = (holder.getViewOrNull(R.id.group_goods_item_discount) as? Group)
        groupDiscount?.visibility = View.GONE

        item.item?.run {
            GoodsItemUtils.convertCommon(holder, this)
            // The ranking family skips the head-atmosphere decoration.
            if (itemType != ITEM_TYPE_SINGLE_RANKING) {
                GoodsItemUtils.convertHeadAtmosphere(holder, this, bannerIds)
            }

            (holder.getViewOrNull(R.id.cm_item_sold_count) as? TextView)?.let {
                // The text becomes "<formatted sales> <sold label>", or is cleared when
                // unitStrPlus yields null, so a recycled row never keeps the previous count.
                val unit = this.sales.unitStrPlus()
                if (unit != null) {
                    it.text = "${unit} ${context.getString(R.string.dp_mall_sold)}"
                } else {
                    it.text = ""
                }
            }
        }

        val position = holder.bindingAdapterPosition
        
        // Text, background and visibility are all cleared, so a row without a discount shows
        // nothing from an earlier bind.
        val discountTv: TextView? = holder.getViewOrNull(R.id.cm_item_discount)
        discountTv?.text = ""
        discountTv?.background = null
        discountTv?.visibility = View.GONE
        
        val dividerPriceDiscount: View? = holder.getViewOrNull(R.id.divider_goods_item_sale)
        dividerPriceDiscount?.visibility = View.GONE

        // The shown figure is 100 minus display_discount_percent; a value of 70 reads "30% OFF",
        // or "-30%" in slide rows. Missing values become -1, and values of 0, 100 or anything
        // outside 1..99 leave the badge hidden. Only non-slide rows show the divider.
        val discount = item.item?.display_info?.display_discount_percent ?: -1
        if (discount in 1..99) {
            groupDiscount?.visibility = View.VISIBLE
            discountTv?.run {
                if (holder.itemViewType == ITEM_TYPE_SLIDE) {
                    text = "-${100 - discount}%"
                    visibility = View.VISIBLE
                } else {
                    text = "${100 - discount}% OFF"
                    visibility = View.VISIBLE
                    dividerPriceDiscount?.visibility = View.VISIBLE
                }
                // Single, single-compare, slide and ranking rows get the rounded background. Other
                // types keep the null background set in the reset above.
                val isSinglePortraitLayout = holder.itemViewType == ITEM_TYPE_SINGLE
                        || holder.itemViewType == ITEM_TYPE_SINGLE_COMPARE || holder.itemViewType == ITEM_TYPE_SLIDE
                        || holder.itemViewType == ITEM_TYPE_SINGLE_RANKING
                if(isSinglePortraitLayout) {
                    setBackgroundResource(R.drawable.bg_theme_corner2)
                }
            }
        }

        // Runs only while the GwUtils similarity switch is on. The four thumbnail views are found
        // by the names similar_item_0 to similar_item_3, so index and view line up. An empty or
        // missing list hides the whole strip.
        if (GwUtils.itemListSimilarity()) {
            (holder.getViewOrNull(R.id.cm_item_similar_layout) as? View)?.let {
                item.item?.similar_items?.takeIf { it.isNotEmpty() }?.let { list ->
                    // Always fill four slots, padding with empty items
                    val items = mutableListOf<SimilarItem>()
                    // With 2 similar items, differ is 2, so the last two slots get blank items and
                    // their images are cleared. With 6 items only the first 4 are kept.
                    val differ = 4 - list.size
                    if (differ > 0) {
                        items.addAll(list)
                        for (i in 0 until differ) {
                            items.add(SimilarItem())
                        }
                    } else {
                        items.addAll(list.subList(0, 4))
                    }
                    it.visibility = View.VISIBLE
                    items.forEachIndexed { index, item ->
                        try {
                            // An error in one slot is caught inside the loop, so the remaining
                            // slots still bind.
                            val viewId = context.resources.getIdentifier(
                                "similar_item_$index",
                                "id",
                                context.packageName
                            )
                            (holder.getViewOrNull(viewId) as? ImageView)?.let { imgView ->
                                item.primary_image?.takeIf { it.isNotBlank() }?.let { url ->
                                    ImageLoaderManager.getInstance().getImageLoader().loadImage(imgView.context, GlideImageConfig.builder()
                                        .url(url)
                                        .imageView(imgView)
                                        .build())
                                } ?: run {
                                    imgView.setImageDrawable(null)
                                }
                            }
                        } catch (e: Throwable) {
                            
                        }
                    }
                } ?: run {
                    it.visibility = View.GONE
                }
            }
        }

        val similarityView = holder.getViewOrNull(R.id.cm_item_similar_score) as? SimilarityScoreView
        // The score is set on every bind that has an item, so recycled views never show a stale
        // score. Layouts without the view are skipped.
        item.item?.let { similarityView?.setScore(it.similarScore) }

        // Only the first comparison entry is used. Its presence hides the discount group and
        // divider, because the comparison block shows the price pair instead.
        val compareItem = item.item?.compare_price_entities?.firstOrNull()
        if (compareItem != null) {
            groupDiscount?.visibility = View.GONE
            dividerPriceDiscount?.visibility = View.GONE

            (holder.getViewOrNull(R.id.main_price_comparison) as? TextView)?.text = item.item?.display_info?.display_price.str()
            (holder.getViewOrNull(R.id.price_price_comparison) as? TextView)?.text = compareItem.price.str()
            (holder.getViewOrNull(R.id.img_price_comparison) as? AppCompatImageView)?.run {
                // The icon load uses imgLoadListener, which tints the drawable once it is ready.
                imgLoadListener.let { ImageLoaderManager.getInstance().getImageLoader().loadImage(this@RecommendItemAdapter.context, GlideImageConfig.builder()
                    .url(compareItem.item_list_icon)
                    .imageView(this)
                    .listener(it)
                    .build() )
                }
            }

            // With style "1.0.2" the title gets a leading space and the compare badge image is
            // added as an inline tag. The title is rebuilt on each bind, so the tag does not pile
            // up across binds.
            if(GwUtils.singleColumnCompareItemStyle() == "1.0.2") {
                (holder.getViewOrNull(R.id.cm_item_name) as? TextView)?.also {
                    it.text = " ${item.item?.title}"
                    it.addImageTag {
                        setImageResource(R.mipmap.ic_item_list_compare_badge)
                        setImageHeight(16f.dp())
                        setAlign(2)
                    }
                }
            }

            (holder.getViewOrNull(R.id.tv_compare_max_save) as? TextView)?.also {
                it.visibility = View.GONE

                // For example, a compare price of 100 and an item price of 80 give (20 / 100) *
                // 100 = 20, shown as "-20%", or with style "1.0.1" as the save label followed by "
                // 20%". toInt drops fractions, so 33.3 shows 33. A missing or unparsable price
                // becomes 0.0 and leaves the label hidden.
                val comparePrice = compareItem.price?.v?.toDoubleOrNull() ?: 0.0
                val itemPrice = item.item?.display_info?.display_price?.v?.toDoubleOrNull() ?: 0.0

                if (comparePrice > 0.0 && itemPrice > 0.0) {
                    val max_save_rate = (((comparePrice - itemPrice).div(comparePrice)) * 100).toInt()

                    if(GwUtils.singleColumnCompareItemStyle() == "1.0.1") {
                        it.text = "${context.getString(R.string.cart_discount_svae)}" + " $max_save_rate%"
                    } else {
                        it.text = "-$max_save_rate%"
                    }

                    it.visibility = View.VISIBLE
                }
            }

            // The badge icon is loaded and shown only when the config returns a non-blank url.
            CMConfigUtils.getCompareBadge()?.takeIf { it.isNotBlank() }?.let { badge ->
                (holder.getViewOrNull(R.id.cm_item_act_board_icon) as? ImageView)?.let {
                    ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
                        .url(badge)
                        .imageView(it)
                        .build())
                    it.visibility = View.VISIBLE
                }
            }
        }

        // Draws the heart from the set as it stood when this bind ran.
        if (isFavorEnabled()) {
            updateFavorView(holder, item.item?.spu_id)
        }

        // For flash-sale rows, the progress group and the cart button both follow
        // isFlashSaleOnGoing. The cart button becomes INVISIBLE rather than GONE when the sale is
        // not on, so the layout keeps its space.
        if (itemType == ITEM_TYPE_FLASH_SALE) {
            val cartIvFrame = holder.getViewOrNull<View>(R.id.cm_item_add_to_cart)
            val progressGp = holder.getViewOrNull(R.id.group_act_progress) as? Group
            progressGp?.run {
                if (isFlashSaleOnGoing) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            if (isFlashSaleOnGoing) {
                // The text and bar show what is left. An act_progress of 35 gives "65% <left
                // label>" and a bar at 65, and a missing value gives 100.
                val percent = item.item?.act_progress ?: 0
                val leftProgress = 100 - percent
                val leftTv = holder.getViewOrNull(R.id.tv_act_progress) as? TextView
                leftTv?.text = leftProgress.toString() + "% " + context.getString(R.string.daily_coupon_left)

                val progressPb = holder.getViewOrNull(R.id.pb_act_progress) as? ProgressBar
                progressPb?.progress = leftProgress

                cartIvFrame?.visibility = View.VISIBLE
            } else {
                cartIvFrame?.visibility = View.INVISIBLE
            }
        }
        
        // The rank number is bindingAdapterPosition + 1. Positions 0, 1 and 2 get their own badge
        // and text color, and every later position shares the last style. Because it is tied to
        // position, inserting or removing rows needs a rebind to renumber.
        if (itemType == ITEM_TYPE_SINGLE_RANKING) {
            val badgeIv = holder.getViewOrNull(R.id.cm_item_ranking_badge) as? ImageView
            val badgeTv = holder.getViewOrNull(R.id.cm_item_ranking_text) as? TextView
            badgeTv?.text = (holder.bindingAdapterPosition + 1).toString()
            when (holder.bindingAdapterPosition) {
                0 -> {
                    badgeIv?.setImageResource(R.mipmap.ic_ranking_badge_one)
                    badgeTv?.setTextColor("#C58528".color())
                }
                1 -> {
                    badgeIv?.setImageResource(R.mipmap.ic_ranking_badge_two)
                    badgeTv?.setTextColor("#60699D".color())
                }
                2 -> {
                    badgeIv?.setImageResource(R.mipmap.ic_ranking_badge_three)
                    badgeTv?.setTextColor("#9D6043".color())
                }
                else -> {
                    badgeIv?.setImageResource(R.mipmap.ic_ranking_badge_other)
                    badgeTv?.setTextColor("#8C8C8C".color())
                }
            }
        }
    }

    /**
     * Only the big families resize. The ratio is height / width of the image_metas entry keyed by
     * the primary image url; 800 wide by 1200 high gives 1.5 and sets "H,1.5". A missing entry or
     * a zero side falls back to 1. It is applied as a ConstraintLayout dimension ratio with the H
     * prefix, so the height is the side derived.
     */
    private fun primaryImageAspectRatio(holder: BaseViewHolder, item: RecommendItem) {
        // 大图需要动态计算高度，根据UED规则：宽 * 1， 高 = 宽 * 图片的 height / width。
        if (itemType != ITEM_TYPE_BIG && itemType != ITEM_TYPE_BIG_COMPARE)
            return

        item.item ?: return

        val ratio = item.item?.image_metas?.get(item.item?.primary_image)?.takeIf {
            it.width != 0 && it.height != 0
        }?.run {
            height.toFloat() / width
        } ?: 1f

        (holder.getViewOrNull<View>(R.id.frame_goods_item)?.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            it.dimensionRatio = "H,$ratio"
        }
    }

    /**
     * Loads a circle-cropped image and shows it. With no url it uses INVISIBLE, so the slot keeps
     * its space.
     */
    private fun displaySimilarImg(img: ImageView, url: String?) {
        url?.takeIf { it.isNotBlank() }?.run {
            ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
                .url(this)
                .imageView(img)
                .transformation(MultiTransformation(CircleCrop()))
                .build())
            img.visibility = View.VISIBLE
        } ?: run {
            img.visibility = View.INVISIBLE
        }
    }

    /**
     * Logged before the find-similar page opens, with only the event name and the item id.
     */
    private fun log_item_list_similarity_click(itemId: String) {
        LogEventUtils.getInstance().log(JSONObject()
            .also {
                it.put("event", "item_list_similarity_click")
                it.put("item_id", itemId)
            })
    }

    /**
     * Acts only on post records that carry a post. The similar strip opens the same related-post
     * page as a row tap, and the author name opens the post source through the insta service when
     * it is present.
     */
    private fun onPostChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val recordItem = getItemOrNull(position) ?: return
        if (recordItem.type != RecommendItem.TYPE_POST) return
        val post = recordItem.post ?: return
        when (view.id) {
            R.id.cm_item_similar_layout -> {
                RouterUtils.instance
                    .build("/insta/related_post")
                    .withString("insta_post_id", recordItem.post?.id)
                    .withString("insta_post_data_json", recordItem.post?.obj2Json())
                    .navigation()
            }
            R.id.name_insta_related_post -> {
                mInstaService?.click2Source(post.source, post.author)
            }
        }
    }

    /**
     * position is a data index. The favorite path adds the header count itself when it refreshes
     * the row.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val recordItem = getItemOrNull(position) ?: return
        val item = recordItem.item ?: return
        when (view.id) {
            R.id.cm_item_like -> {
                // The current membership decides the action, so each tap reverses the heart shown
                // after the last successful request.
                val isFavor = favorItems.contains(item.spu_id)
                addOrRemoveUserFavor(item, position, isFavor)
            }
            R.id.cm_item_cart_count, R.id.cm_item_add_to_cart -> {
                item.spu_id?.let { spuid ->
                    GoodsItemUtils.log_add_to_cart_click(item, pageSourceStr)
                    // Extra data is bound before show, so the dialog has the position, page
                    // source, req_uuid and sku when it opens. Both calls are skipped while the
                    // dialog is null.
                    mGoodsSelectDialog?.bindExtraData(AddToCartDialog.ExtraData(position, pageSourceStr, recordItem.req_uuid, item.sku_id))
                    mGoodsSelectDialog?.let {
                        it.show(spuid, item.sku_id, true)
                    }
                }
            }
            R.id.cm_item_similar_layout -> {
                item.spu_id?.let {
                    log_item_list_similarity_click(it)
                    // The find-similar page gets the spu id, image, title and both display prices
                    // packed into one JSON string.
                    RouterUtils.instance.build("/goods/find_similar")
                        .withString(
                            "intent_goods_similar_spu_data_json",
                            FindSimilarSpuData(
                                it,
                                item.primary_image,
                                item.title,
                                item.display_info?.display_price,
                                item.display_info?.display_original_price
                            ).obj2Json()
                        )
                        .navigation()
                }
            }
        }
    }

    /**
     * Slide adapters stop here, so they never get the activity or the cart dialog. Other families
     * get them only when the context is a SimpleActivity.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (itemType == ITEM_TYPE_SLIDE)
            return

        val activity = context as? SimpleActivity
        if (activity != null) {
            this.simpleActivity = activity

            mGoodsSelectDialog = AddToCartDialog(activity)
        }
    }

    /**
     * Only ranking lists reload the set on resume, catching favorites changed on other screens,
     * and then send the favorite payload to every data row so only the hearts redraw.
     */
    override fun onResume() {
        super.onResume()
        if (isFavorEnabled()) {
            favorItems = Utils.getUserFavorItems().toMutableSet()
            if (data.size > 0) {
                notifyItemRangeChanged(0, data.size, PAYLOAD_REFRESH_FAVOR)
            }
        }
    }

    /**
     * Does nothing without both an item and a banner. banner_id uses nodeId, then id, then an
     * empty string. cate_id is the last entry of cate_id_details, or an empty string when the list
     * is null; an empty list adds no cate_id key at all. Prices go through
     * DataTransUtils.toNormalPrice.
     */
    fun log_banner_item_click(position: Int, item: CMItem?, banner: CMBanner?) {
        if (item == null || banner == null)
            return

        LogEventUtils.getInstance().log(JSONObject().also {
            it.put("event", "banner_item_click")
            it.put("app_event", "banner_item_click")
            it.put("banner_id", banner.nodeId ?: banner.id ?: "")
            it.put("item_position", position)
            it.put("product_id", item?.spu_id)
            it.put("sku_id", item?.sku_id)
            item.cate_id_details?.let { list ->
                if (list.isNotEmpty()) {
                    it.put(
                        "cate_id",
                        list[list.size - 1]
                    )
                }
            } ?: it.put("cate_id", "")
            it.put("product_discount", item?.price?.discount)
            it.put("is_promotional", if (item?.promotion_price == null) 0 else 1)
            it.put("product_price", item?.display_info?.display_price?.v?.run { DataTransUtils.toNormalPrice(this) })
            it.put("original_price", item?.display_info?.display_original_price?.v?.run { DataTransUtils.toNormalPrice(this) })
        })
    }

    /**
     * Sent only when metadatas is non-empty. The event is built from metadatas, then the event
     * name and the item ids are added.
     */
    fun log_page_promotion_click(item: CMItem?) {
        metadatas?.takeIf { it.isNotEmpty() }?.run {
            LogEventUtils.getInstance().log(JSONObject(this).also {
                it.put("event", "page_promotion_click")
                it.put("item_id", item?.spu_id)
                it.put("sku_id", item?.sku_id)
            })
        }
    }

    /**
     * Computed on the first post bind and then reused: half the screen width minus 8 dp. A 1080 px
     * screen at 3x density gives 540 - 24 = 516.
     */
    private var postItemWidth = -1
    /**
     * The post image height is postItemWidth times the height / width ratio of the first image. An
     * image 1000 wide by 1500 high gives 516 * 1.5 = 774 px. Missing sizes or a zero width keep
     * the default 1.25.
     */
    private fun convertPost(holder: BaseViewHolder, item: RecommendItem) {
        item.post ?: return

        if (postItemWidth == -1) {
            postItemWidth = ScreenUtils.getScreenWidth(context) / 2 - 8f.dp()
        }

        (holder.getViewOrNull(R.id.img_insta_related_post) as? ImageView)?.also { img ->
            item.post?.imagesObjects?.firstOrNull()?.also { obj ->
                var ratio = 1.25f
                obj.info?.takeIf {
                    it.width != null && it.height != null && it.width != 0f
                }?.run {
                    ratio = this.height!!.toFloat() / this.width!!.toFloat()
                }
                val height = postItemWidth * ratio
                img.layoutParams.height = height.toInt()
                ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
                    .url(obj.url)
                    .imageView(img)
                    .build())
            }
        }

        (holder.getViewOrNull(R.id.like_insta_related_post) as? TextView)?.also {
            // The like count goes through unitStr for its compact display form.
            it.text = item.post?.likeNum.unitStr()
        }
        (holder.getViewOrNull(R.id.name_insta_related_post) as? TextView)?.also { name ->
            val drawable = item.post?.source?.takeIf { it.isNotBlank() }?.let {
                mInstaService?.getSourceDrawable(name.context, it)
            }
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

            name.text = item.post?.author?.instagramUsername
        }

        // Uses the same four-slot strip as goods rows, but each thumbnail comes from the nested
        // item's primary image. An empty list hides the strip.
        if (GwUtils.itemListSimilarity()) {
            (holder.getViewOrNull(R.id.cm_item_similar_layout) as? View)?.let {
                item.post?.similarItems?.takeIf { it.isNotEmpty() }?.let { list ->
                    // Always fill four slots, padding with empty items
                    val items = mutableListOf<InstaSimilarItem>()
                    val differ = 4 - list.size
                    if (differ > 0) {
                        items.addAll(list)
                        for (i in 0 until differ) {
                            items.add(InstaSimilarItem())
                        }
                    } else {
                        items.addAll(list.subList(0, 4))
                    }
                    it.visibility = View.VISIBLE
                    items.forEachIndexed { index, item ->
                        try {
                            val viewId = context.resources.getIdentifier(
                                "similar_item_$index",
                                "id",
                                context.packageName
                            )
                            (holder.getViewOrNull(viewId) as? ImageView)?.let { imgView ->
                                item.item?.primary_image?.takeIf { it.isNotBlank() }?.let { url ->
                                    ImageLoaderManager.getInstance().getImageLoader().loadImage(imgView.context, GlideImageConfig.builder()
                                        .url(url)
                                        .imageView(imgView)
                                        .build())
                                } ?: run {
                                    imgView.setImageDrawable(null)
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    }
                } ?: run {
                    it.visibility = View.GONE
                }
            }
        }
    }
}
