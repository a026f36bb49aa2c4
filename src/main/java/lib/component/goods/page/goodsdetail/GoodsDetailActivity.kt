/*
 * Shows a product detail page and keeps it in step with a presenter: the page asks for the item,
 * then fills its views as each show… callback arrives. Start-up goes through
 * setupActivityComponent (status bar, slide-to-dismiss, injection), initData (router injection and
 * an optional product-id lookup) and initDpData, which wires the scroller, cart bar and load-more
 * and sends the first presenter requests. Most views are looked up on demand inside one scroller
 * layout that headerView points at. Several callbacks move sections within that scroller, so the
 * order in which results arrive shapes the final layout. Shared fields such as addToCartDialog,
 * freeShippingPop and the banner adapter are created by earlier callbacks and read null-safely by
 * later taps.
 */
package lib.component.goods.page.goodsdetail

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BasePopupView
import java.util.LinkedHashMap
import kotlin.jvm.JvmField
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.widget.DragToActionLayout
import lib.base.business.base.widget.FSShoppingCartButton
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.ShoppingCartButton
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.item.ImageOrderInfo
import lib.common.datasource.entity.news.item.PreviewItemData
import lib.common.datasource.entity.news.item.Sku
import lib.component.goods.R
import lib.component.goods.base.widget.BoardPageView
import lib.component.goods.base.widget.FindSimilarButton
import lib.component.goods.page.goodsdetail.adapter.GoodsDetailBannerV2Adapter
import lib.component.goods.page.goodsdetail.dialog.CustomerReviewsDialog
import lib.component.goods.page.goodsdetail.dialog.FreeShippingPop
import lib.component.goods.page.goodsdetail.listener.OnClickToShopListener
import com.r0adkll.slidr.model.SlidrInterface
import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.view.text.addTag
import com.view.text.config.TagConfig
import com.view.text.config.Type
import lib.base.business.base.widget.RoundTextView
import lib.base.business.base.widget.fixdsl.FixDslTabLayout
import lib.base.business.utils.goBySchema
import lib.base.business.utils.share
import lib.base.business.utils.goToBannerListById
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.CashRebate
import lib.common.datasource.entity.news.CountDownTimer
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.item.Spu
import lib.component.goods.page.goodsdetail.adapter.BuyTogetherAdapter
import com.lxj.xpopup.XPopup
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import androidx.customview.widget.ViewDragHelper
import com.gyf.immersionbar.ImmersionBar
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrPosition
import app.di.AppComponent
import app.di2.DaggerGoodsDetailComponent
import lib.base.business.base.constant.SPConstants
import lib.base.business.base.widget.SignUpFloatingView
import lib.base.business.utils.goDestroy
import lib.base.business.utils.str
import lib.base.common.base.widget.RCVIndicator
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.compatStyle
import lib.commom.router.service.GoodsInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.NewUserCoupon
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.common.datasource.entity.news.item.RecommendItem
import org.json.JSONObject
import com.r0adkll.slidr.model.SlidrListenerAdapter
import com.r0adkll.slidr.model.SlidrConfig
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.ViewStub
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import java.util.ArrayList
import imageloader.ImageLoadListener
import lib.base.business.base.widget.CMPriceTextView
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.showCMActTextView
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.home.FreeShippingRule
import lib.component.goods.page.goodsdetail.adapter.xiaolaba.RootNode
import lib.component.goods.page.goodsdetail.adapter.xiaolaba.XiaoLaBaNodeAdapter
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.PagerSnapHelper
import cn.iwgang.countdownview.DynamicConfig
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import lib.base.business.base.widget.DeliverAddressView
import lib.base.common.base.widget.TextImageView
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.unitStrPlus
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.ActivityIds
import lib.component.goods.page.goodsdetail.dialog.GoodsDescriptionDialog
import android.view.animation.AnimationUtils
import com.bumptech.glide.load.MultiTransformation
import transform.AvatarTransformation
import lib.base.business.base.widget.PaperView
import lib.base.business.utils.config.CMConfigUtils
import lib.base.common.utils.df
import lib.common.datasource.entity.news.Review
import lib.common.datasource.entity.news.compare.ComparePriceSpu
import lib.common.datasource.entity.news.item.Discount
import lib.component.goods.entity.ItemReviewsWrap
import lib.component.goods.page.goodsdetail.adapter.CustomerReviewsAdapter
import lib.component.goods.page.goodsdetail.dialog.DpUnlockPop
import lib.component.goods.utils.CustomerReviewsUtils
import com.lxj.xpopup.XPopup.Builder
import org.json.JSONException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import per.wsj.library.AndRatingBar
import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import lib.base.business.base.dialog.TextPopup
import lib.common.datasource.entity.news.item.DpPaymentDesc
import lib.common.datasource.entity.old.goods.ShareInfo
import lib.component.goods.page.goodsdetail.dialog.CustomerReviewsContent
import lib.component.goods.page.goodsdetail.dialog.ComparePriceDescPop
import lib.component.goods.base.widget.ImageSearchSimilarity
import lib.common.datasource.entity.news.compare.CMCompare
import lib.commom.router.service.InstaService
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.openUrl
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Routed at "/groupitem/item". It implements the presenter's view contract and is also the click
 * listener for the description link. mPresenter is filled by the Dagger inject call at the end of
 * setupActivityComponent.
 */
@Route(path = "/groupitem/item")
class GoodsDetailActivity :
    BusinessMvpActivity<GoodsDetailPresenter>(),
    GoodsDetailContract.View,
    View.OnClickListener {


    /**
     * Holds the content scroller layout itself, not a separately inflated header. Every header
     * lookup goes through it, so those lookups do nothing until initHeaderView has run.
     */
    private var headerView: View? = null
    /**
     * Horizontal pager of main images, set up in showGoodsDetail with a PagerSnapHelper so each
     * swipe lands on one image.
     */
    private var goodsBannerV2View: RecyclerView? = null
    /**
     * Created in showGoodsDetail. getCurBannerImg, the banner page listener and the
     * seller-recommend step read it null-safely, so before the detail arrives they fall back to
     * defaults or do nothing.
     */
    private var goodsBannerV2Adapter: GoodsDetailBannerV2Adapter? = null
    /**
     * Found only when the buy-it-now switch is on, and shown only for in-stock items.
     */
    private var btnBuyItNow: TextView? = null
    /**
     * Set in showSimilarButton. Until then, the banner listener's visibility changes and the
     * drag-to-action finish reach nothing.
     */
    private var btnFindSimilar: FindSimilarButton? = null
    private var goodsItemAdapter: RecommendItemAdapter? = null
    private var goodsTitle: TextView? = null
    private var goodsPreviewImg: ImageView? = null
    /**
     * Set only when the compare-badge config is non-blank. Until then, the banner listener's hide
     * and show calls on it are skipped.
     */
    private var compareBadgeView: ImageView? = null
    private var layoutGoodsDescription: FrameLayout? = null
    /**
     * Created only when the spu has non-blank detail HTML. onDestroy hands it to goDestroy even
     * while it is null.
     */
    private var detailWebView: WebView? = null
    /**
     * Added to the custom bar in showBoardPageView. It is paused while the page is being dragged
     * by the slide gesture and resumed in the other non-idle states.
     */
    private var boardPageView: BoardPageView? = null
    /**
     * Built only when the spu carries information, so a tap on the description link before then,
     * or without information, shows nothing.
     */
    private var informationDialog: BasePopupView? = null
    /**
     * Found in showGoodsActivityDetail. The banner listener hides it on the seller-recommend page.
     */
    private var item_sub_script: ImageView? = null
    /**
     * Kept by initHeaderView after any move below the reviews. showShopOrMallDetail reveals it and
     * uses its index to position the recommended section.
     */
    private var shopDetailLayout: RelativeLayout? = null

    /**
     * Filled by RouterUtils inject in initData, before initDpData parses it. It is the JSON of a
     * PreviewItemData whose image and title show while the full detail loads.
     */
    @Autowired(name = "intent_goods_preview_item_data_json")
    @JvmField
    var previewItemDataJson: String? = null

    private var hasShop = false
    /**
     * Set by showBuyAlsoBuy or showBuyTogether. When true, showShopOrMallDetail leaves the
     * recommended section where those methods placed it.
     */
    private var hasBuyMoreModule = false

    /**
     * Created in showItemReviews only when the reviews carry an item id. Every review tap goes
     * through ?. and does nothing without it.
     */
    internal var customerReviewsDialog: CustomerReviewsDialog? = null
    /**
     * Content of the cart-button popup. addToCartSuccess writes the free-shipping flag into it
     * just before the popup is shown.
     */
    internal var freeShippingContent: FreeShippingPop? = null
    /**
     * Built only outside the free-shipping style, and only after the cart button has been laid
     * out. Buy taps dismiss it first so it does not overlap the add-to-cart sheet.
     */
    private var freeShippingPop: BasePopupView? = null

    /**
     * Created in showGoodsDetail from the full item detail. The buy, cashback, attribute and spec
     * taps all open it null-safely.
     */
    private var addToCartDialog: AddToCartDialog? = null

    /**
     * Built from the spu in showGoodsDetail. It is shared by the bottom seller button and the shop
     * row that showShopOrMallDetail wires later.
     */
    private var onClickToShopListener: OnClickToShopListener? = null

    /**
     * Returned by Slidr.attach. It is locked whenever the scroller is away from the top, so a
     * downward swipe scrolls content instead of dismissing the page.
     */
    private var slideView: SlidrInterface? = null

    /**
     * Placeholder height until initDpData reads the real screen height. handleTopNaviTab uses it
     * as the scroll distance after which the tab bar is fully shown.
     */
    private var screenHeight = 1000

    /**
     * Replaced by the screen width in initDpData. The main image area is treated as that tall when
     * working out where the top navigation starts to appear.
     */
    private var primaryImageHeight = 375f.dp()

    /**
     * spec:
     * xxx color, xx size, xx weight
     */
    private fun displaySkusInfo(skus: List<Sku>?) {
        // Attribute name to distinct value to the attribute objects carrying it. Linked maps keep
        // first-seen order, so the summary lists attributes in SKU order.
        val attrMap = LinkedHashMap<String, LinkedHashMap<String, MutableList<JsonObject>>>()
        // A null sku list or a sku without attributes adds nothing, and an empty summary leaves
        // the spec text empty.
        skus?.forEach { sku ->
            val na = sku.attributes ?: return@forEach
            na.entrySet().forEach {
                // Only JSON primitives count. Objects, arrays, null and blank strings are logged
                // and skipped, so they never become a distinct value.
                val tempData = it.value?.takeIf { v -> v.isJsonPrimitive }?.asString
                if (tempData == null || tempData.isBlank()) {
                    LogUtils.log("sku[${sku.sku_id}],attr value is null")
                    return@forEach
                }

                val attrItem = attrMap[it.key]
                if (attrItem != null) {
                    val old = attrItem[tempData]
                    if (old != null) {
                        // The whole attributes object of the sku is stored, not the single entry,
                        // so one sku appears under each of its attribute values.
                        old.add(na)
                    } else {
                        attrItem[tempData] = mutableListOf<JsonObject>().apply {
                            add(na)
                        }
                    }
                } else {
                    val attrSubMap = linkedMapOf<String, MutableList<JsonObject>>().apply {
                        put(tempData, mutableListOf<JsonObject>().apply {
                            add(na)
                        })
                    }
                    attrMap.put(it.key, attrSubMap)
                }


            }
        }
        // The summary counts distinct values per attribute. For example, skus in red and blue
        // across sizes S, M and L build " 2 color, 3 size,", which the trimming below turns into
        // "2 color, 3 size".
        val sb = StringBuilder()
        attrMap.entries.forEach {
            sb.append(" ${it.value.size} ${it.key},")
        }
        if (sb.isNotEmpty()) {
            // Drops the leading space and the trailing comma. The guard keeps an empty builder
            // from being trimmed.
            sb.deleteCharAt(0)
            sb.deleteCharAt(sb.lastIndex)
        }

        headerView?.findViewById<TextView?>(R.id.tv_goods_spec)
            ?.run { text = sb.toString() }

    }

    /**
     * Picks the image the add-to-cart sheet should open with. With no banner data yet it returns
     * an empty ImageOrderInfo.
     */
    private fun getCurBannerImg(): ImageOrderInfo {
        if (goodsBannerV2Adapter?.data.isNullOrEmpty()) {
            return ImageOrderInfo()
        }
        // without a selected page, skip the video slot when there is one
        val curIndex = goodsBannerV2Adapter?.getIndex() ?: -1
        // Index 0 is treated like no selection. With a video, curIndex 0 or -1 both give 1; a
        // selected page 3 gives 3.
        val index = if (curIndex > 0) curIndex else (if (goodsBannerV2Adapter?.hasVideo == true) 1 else 0)
        return goodsBannerV2Adapter?.getItem(index) ?: ImageOrderInfo()
    }

    /**
     * Gives the tab bar height when the top-navigation switch is on, else 0. That 0 also makes the
     * sticky offset 0.
     */
    internal fun getTopNaviHeight(): Int {
        return if (GwUtils.isDpTopNaviOn()) {
            resources.getDimension(R.dimen.tab_height).toInt()
        } else {
            0
        }
    }

    /**
     * Switches the unlock banner to its expired look: the countdown gives way to the expired
     * label, and the label and background take muted colours. Image level 1 selects the arrow's
     * alternate drawable state.
     */
    private fun goodsLockingExpired(dpUnlockView: View) {
        dpUnlockView.findViewById<CountdownView>(R.id.count_goods_dp_unlock).visibility = View.GONE
        dpUnlockView.findViewById<TextView>(R.id.expired_goods_dp_unlock).visibility = View.VISIBLE
        dpUnlockView.findViewById<TextView>(R.id.label_goods_dp_unlock)
            .setTextColor(ContextCompat.getColor(mContext, R.color.cm_s2_b2))
        dpUnlockView.findViewById<View>(R.id.bg_goods_dp_unlock)
            .setBackgroundColor(ContextCompat.getColor(mContext, R.color.cm_t1_e6))
        dpUnlockView.findViewById<ImageView>(R.id.bg_goods_dp_unlock_arrow).setImageLevel(1)
    }

    // fades the top navigation in once the page scrolls past the primary image
    private fun handleTopNaviTab(scrollY: Int) {
        // With the switch off, the tab bar is never touched, so it keeps its layout visibility.
        if (!GwUtils.isDpTopNaviOn()) {
            return
        }
        // realY is how far the scroll has gone past the bottom of the main image, which is
        // screen-width tall.
        val realY = scrollY - primaryImageHeight
        val topNaviOffset = getTopNaviHeight()
        when {
            // Still within one navi height past the image, the bar stays hidden; alpha 0 also sets
            // it GONE in setTopNaviAlpha.
            topNaviOffset > realY -> {
                setTopNaviAlpha(0f)
            }

            topNaviOffset <= realY && realY <= screenHeight -> {
                // Alpha ramps with the distance scrolled past the image plus the navi height, e.g.
                // a navi height of 100 and realY 150 give 0.5. Past screenHeight the tab bar is
                // fully opaque.
                setTopNaviAlpha((realY - topNaviOffset).toFloat() / topNaviOffset)
            }

            // Far down the page the bar is fully opaque and visible.
            realY > screenHeight -> {
                setTopNaviAlpha(1f)
            }
        }
    }

    /**
     * Runs once the product id is known, either straight from initData or after the compact-item
     * lookup. Order matters: the header views must exist before the preview, the load-more and the
     * presenter calls whose results fill them.
     */
    private fun initDpData(itemId: String) {
        // A blank id cannot be loaded, so the page reports it and closes without wiring anything.
        if (itemId.isBlank()) {
            this.showError("item not found!")
            finish()
            return
        }
        // Real screen sizes replace the field defaults used by handleTopNaviTab.
        screenHeight = ScreenUtils.getScreenHeight(this)
        primaryImageHeight = ScreenUtils.getScreenWidth(this)

        // Only one of the two cart buttons is used. Each one records "dp,<id>" as its page source
        // and becomes visible here.
        if (GwUtils.freeShippingStyle()) {
            findViewById<FSShoppingCartButton?>(R.id.btn_fs_cart)?.run {
                bindPageSource("dp,$itemId")
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ShoppingCartButton>(R.id.btn_shoppingcart_cart).run {

                bindPageSource("dp,$itemId")
                visibility = View.VISIBLE
            }
        }
        // goods related items recycler view
        goodsItemAdapter = RecommendItemAdapter()

        // A failure while setting up the header is logged and ends the page.
        try {
            val headerView = initHeaderView(itemId)
            headerView?.apply {
                goodsItemAdapter?.addHeaderView(this)
            }
        } catch (e: Throwable) {
            LogEventUtils.network("initHeaderView")
            LogEventUtils.postException(e)
            finish()
        }

        initTopNavi()
        //预览结果渲染
        previewItemDataJson?.run {
            json2Obj(PreviewItemData::class.java)?.run {
                previewItem(this)
            }
        }
        // Each load-more asks the presenter for more you-may-like items. showMayAlsoLike and
        // onLoadMoreEnd finish the cycle.
        goodsItemAdapter?.loadMoreModule?.setOnLoadMoreListener {
            LogUtils.log("customerMayLikeItemAdapter loadmore")
            mPresenter.getYouMayLikeByItem()
        }
        findViewById<RecyclerView>(R.id.rcv_goods_maylike).setCMEndlessLayoutManager()
        findViewById<RecyclerView>(R.id.rcv_goods_maylike).adapter = goodsItemAdapter

        // On every scroll, the tab bar fades by position and the slide-to-dismiss is unlocked only
        // at the very top.
        findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).setMyScrollChangeListener { view, scrollY, oldScrollY, scrollState ->

            handleTopNaviTab(scrollY)
            if (findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).isScrollTop()) {
                slideView?.unlock()
            } else {
                slideView?.lock()

            }

        }

        // Impressions and clicks of this list are tagged with "dp_youmaylike" and the item id.
        goodsItemAdapter?.setPageSource("dp_youmaylike", itemId)

        // Bus events are registered and the item id recorded before the detail request, so the
        // presenter has the id when results and events come back.
        mPresenter.regBusEvent()
        mPresenter.recordItemId(itemId)
        // The optional SKU id from the intent goes with the detail request; null means no SKU was
        // preselected.
        mPresenter.getGoodsDetail(intent?.getStringExtra("intent_goods_sku_id"))


        // The tag holds the favourite state read by the favour click. Starting at false means a
        // tap before isItemFavored answers counts as not favoured.
        findViewById<TextView?>(R.id.btn_shoppingcart_favor)?.tag = false
        mPresenter.isItemFavored()
    }

    /**
     * Wires the parts of the scroller that do not depend on the item detail. It returns null and
     * leaves headerView pointing at the scroller, where all its views already live.
     */
    private fun initHeaderView(itemId: String): View? {
        headerView = findViewById<MyConsecutiveScrollerLayout?>(R.id.layout_goods_content)
        layoutGoodsDescription =
            headerView?.findViewById<FrameLayout>(R.id.layout_goods_description)

        // Posted so the scroller has a measured height. The description frame gets that height
        // minus 260dp, and its cover gets a third of it; for example, 1800px minus 260dp at 3x
        // (780px) gives 1020 and 340.
        findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).post {
            val height =
                findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).height - 260f.dp()
            layoutGoodsDescription?.layoutParams?.height = height
            findViewById<ImageView?>(R.id.cover_goods_description)?.layoutParams?.height = height / 3

        }

        //dp view more
        headerView?.findViewById<TextView?>(R.id.tv_goods_dp_description)
            ?.let {
                it.setSingleClickListener { view -> onClick(view) }
            }

        // When the shop position switch says "reviews", the shop row is taken out and put back
        // right after the customer reviews block.
        headerView?.findViewById<RelativeLayout?>(R.id.layout_goods_shop_or_mall_detail)
            .also {
                if (it != null) {
                    if (GwUtils.dpShopPosition() == GwModule.DP_SHOP_POSITION_REVIEWS) {

                        it.apply {
                            this@GoodsDetailActivity.findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                                .removeView(this)
                            this@GoodsDetailActivity.findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                                .addView(
                                    this,
                                    this@GoodsDetailActivity.findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                                        .indexOfChild(
                                            this@GoodsDetailActivity.findViewById<RelativeLayout>(R.id.layout_customer_reviews)
                                        ) + 1
                                )
                        }
                    }
                    shopDetailLayout = it
                }

            }

        // The buy-it-now button is found only when its switch is on; otherwise btnBuyItNow stays
        // null and showGoodsDetail never shows it.
        if (GwUtils.isBuyItNow()) {
            btnBuyItNow = headerView?.findViewById(R.id.btn_buy_it_now)
            btnBuyItNow?.setSingleClickListener {
                // Taps are ignored until the presenter reports that the price comparison has
                // finished loading. The sheet gets those prices through setComparePrices.
                if (!mPresenter.isCompareLoadEnd) {
                    return@setSingleClickListener
                }
                mPresenter.log_buy_it_now_click()
                mPresenter.log_add_to_cart_click(itemId)
                freeShippingPop?.dismiss()
                addToCartDialog?.show(imageOrderInfo = getCurBannerImg(), isBuyItNow = true)
            }
        }


        // Starts disabled; showSimilarButton enables it once the item supports image search.
        headerView?.findViewById<DragToActionLayout?>(R.id.drag_goods_spec_img)
            ?.let {
                it.isEnabled = false
                it.setOnDragListener(object : DragToActionLayout.OnDragListener {
                    override fun onDragDistanceChange(
                        distance: Float,
                        percent: Float,
                        offset: Float
                    ) {

                        // At the top of the page, a drag on the images locks the slide-to-dismiss
                        // while it pulls, and unlocks it when it is back at zero or less.
                        if (findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).isScrollTop()) {
                            if (distance <= 0) {
                                slideView?.unlock()
                            } else {
                                slideView?.lock()
                            }
                        }
                    }

                    // Pulling the images past the drag threshold acts like tapping the
                    // find-similar button.
                    override fun onFinish() {
                        btnFindSimilar?.performClick()
                    }
                })
            }
        goodsBannerV2View = headerView?.findViewById<RecyclerView>(R.id.banner_v2_goods_spec_img)


        goodsTitle = headerView?.findViewById(R.id.tv_goods_title)
        goodsPreviewImg = headerView?.findViewById(R.id.img_goods_preview)


        // Nothing is returned, so initDpData's header-adding step does not run. The views remain
        // inside the scroller layout.
        return null
    }



    /**
     * Sets up the bottom bar from the item detail: the free-shipping popup, the favour toggle, and
     * the add button for out-of-stock or in-stock items.
     */
    private fun initShoppingCartBar(cmItemDetail: CMItemDetail) {
        val spu = cmItemDetail.spu
        // free shipping tips
        if (!GwUtils.freeShippingStyle()) {
            findViewById<ShoppingCartButton>(R.id.btn_shoppingcart_cart).post {
                val nowContext: Context = mContext
                freeShippingContent = FreeShippingPop(nowContext, spu?.spu_id)
                freeShippingPop = XPopup.Builder(nowContext)
                    .hasShadowBg(false)
                    .offsetY(-12F.dp())
                    .popupPosition(PopupPosition.Top)
                    .isDestroyOnDismiss(true)
                    .setPopupCallback(FreeShippingPopListener(this))
                    .atView(findViewById<ShoppingCartButton>(R.id.btn_shoppingcart_cart))
                    .asCustom(freeShippingContent)
            }
        }
        // The tag set by showGoodsFavor tells the presenter whether this tap removes or adds the
        // favourite; a missing tag counts as false.
        findViewById<TextView>(R.id.btn_shoppingcart_favor)?.setSingleClickListener {
            val isChecked = findViewById<TextView>(R.id.btn_shoppingcart_favor)?.tag as? Boolean ?: false
            mPresenter.addOrRemoveUserFavor(isChecked)
        }
        // Out of stock, the add button either leads to similar items (gradient, AI explore text
        // and a 24dp logo tag) or reads sold out on a grey background with no click handler.
        if (spu?.price?.status == "OutOfStock") {
            if (cmItemDetail.can_find_image_similar == true) {
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setGradientColor(R.color.cm_theme_start, R.color.cm_theme_end)
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).text = getString(R.string.search_ai_explore)
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).addTag(TagConfig(Type.IMAGE).apply {
                    setImageResource(R.mipmap.ic_dp_similar_logo)
                    setDrawableZoomType(1)//代表是按宽度高度缩放
                    setWidth(24F.dp())
                    setHeight(24F.dp())
                })
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setSingleClickListener {
                    mPresenter.log_dp_similarity_click(spu.spu_id)
                    // Opens the find-similar page with the spu id, image, title and both display
                    // prices serialised as JSON.
                    RouterUtils.getInstance().build("/goods/find_similar")
                        .withString(
                            "intent_goods_similar_spu_data_json",
                            FindSimilarSpuData(
                                spu.spu_id,
                                spu.primary_image,
                                spu.title,
                                spu.display_info?.display_price,
                                spu.display_info?.display_original_price
                            ).obj2Json()
                        )
                        .navigation()
                }
            } else {
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).text = getString(R.string.dp_soldout)
                findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.cm_s1_8b))
            }
        } else {
            // In stock, the tap is ignored until the comparison has loaded, then it logs the spu
            // id (empty when missing) and opens the sheet on the current banner image.
            findViewById<RoundTextView>(R.id.btn_shoppingcart_add).setSingleClickListener {
                if (!mPresenter.isCompareLoadEnd) {
                    return@setSingleClickListener
                }
                val spuId = spu?.spu_id ?: ""
                mPresenter.log_add_to_cart_click(spuId)
                freeShippingPop?.dismiss()
                addToCartDialog?.show(imageOrderInfo = getCurBannerImg())
            }
        }
    }


    /**
     * With the switch off, no sticky offset or tab behaviour is installed.
     */
    private fun initTopNavi() {
        if (!GwUtils.isDpTopNaviOn()) {
            return
        }
        // Sticky section headers stop one tab height below the top, so they sit under the tab bar
        // instead of behind it.
        findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).setStickyOffset(getTopNaviHeight())
        // TopNaviSelectItemView receives tab selections; tabTextViewId names the text view inside
        // each tab.
        findViewById<FixDslTabLayout>(R.id.tab_goods_category).configTabLayoutConfig {
            tabTextViewId = R.id.tv_goods_tab
            onSelectItemView = TopNaviSelectItemView(this@GoodsDetailActivity)
        }
        // When a section header becomes sticky, the matching tab is found by its position among
        // the visible tabs, so hidden tabs do not shift the index. Unknown views select nothing.
        findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).setOnStickyChangeListener { sticky, view ->
            when (view) {
                findViewById<View>(R.id.navi_product_goods) -> findViewById<FrameLayout>(R.id.product_goods_tab)
                findViewById<View>(R.id.navi_reviews_goods) -> findViewById<FrameLayout>(R.id.reviews_goods_tab)
                findViewById<View>(R.id.navi_detail_goods) -> findViewById<FrameLayout>(R.id.detail_goods_tab)
                findViewById<View>(R.id.navi_recommended_goods) -> findViewById<FrameLayout>(R.id.recommend_goods_tab)
                else -> null
            }?.let { targetView ->
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).dslSelector.visibleViewList.forEachIndexed { index, view ->
                    if (targetView == view) {
                        findViewById<FixDslTabLayout>(R.id.tab_goods_category).setCurrentItem(index)
                    }
                }
            }
        }
    }


    /**
     * 添加到购物车动画
     */
    private fun playAddCartAnim(updateQuantity: Int) {
        // 加入购物车的动画，数量向上漂移并淡出
        if (updateQuantity <= 0) {
            return
        }
        // The floating count is drawn only in the free-shipping style; the other style shows no
        // animation here.
        if (GwUtils.freeShippingStyle()) {
            // freeShipping频道
            val addCartCountTv = TextView(this).apply {
                setTextColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.cm_theme))
                textSize = 16f
                typeface = Typeface.DEFAULT_BOLD
                text = "+$updateQuantity"
            }
            val lp = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                leftMargin = 20F.dp()
                // Placed 20dp from the left and 52dp above the bottom of the cart bar. For
                // example, a 300px bar at 3x gives a top margin of 144px.
                topMargin = (findViewById<RelativeLayout>(R.id.root_shoppingcart).measuredHeight - 52F.dp())
            }
            addCartCountTv.layoutParams = lp
            val animationSet = AnimationSet(true).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 1000L
                // Over one second the count rises 80dp while fading from 1 to 0, with easing at
                // both ends.
                val translateAnimation = TranslateAnimation(0F, 0F, 0F, -80F.dp().toFloat())
                val alphaAnimation = AlphaAnimation(1F, 0F)
                addAnimation(translateAnimation)
                addAnimation(alphaAnimation)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The temporary view is removed when the animation ends, so repeated adds
                        // do not pile up views.
                        findViewById<RelativeLayout>(R.id.root_shoppingcart).removeView(addCartCountTv)
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            }
            findViewById<RelativeLayout>(R.id.root_shoppingcart)?.addView(addCartCountTv)
            // Started 300ms after it is added, so the view is attached and laid out before it
            // moves.
            addCartCountTv.postDelayed({
                addCartCountTv.startAnimation(animationSet)
            }, 300L)
        }
    }


    /**
     * Fills the preview image and title from the routed data. showGoodsDetail hides the preview
     * image once the real banner is ready.
     */
    private fun previewItem(data: PreviewItemData) {
        ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder()
            .url(data.primary_image)
            .big()
            .imageView(goodsPreviewImg)
            .build())
        goodsTitle?.text = data.title
    }


    private fun setTopNaviAlpha(alpha: Float) {
        when (alpha) {
            // At 0 the bar is GONE, so it takes no space or touches. Any other value keeps it
            // visible with that alpha.
            0f -> {
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setAlpha(0f)
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setVisibility(View.GONE)
            }
            1f -> {
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setAlpha(1f)
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setVisibility(View.VISIBLE)
            }
            else -> {
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setAlpha(alpha)
                findViewById<FixDslTabLayout>(R.id.tab_goods_category).setVisibility(View.VISIBLE)
            }
        }
    }


    /**
     * Opens the also-buy list for this item.
     */
    private fun onAlsoBuyClick(itemId: String, view: View) {
        RouterUtils.getInstance().build("/goods/alsobuy").withString("intent_goods_item_id", itemId).navigation()
    }


    /**
     * An empty selection does nothing. Otherwise the popup over the cart is closed and the
     * presenter adds all selected items in one update.
     */
    private fun onBuyTogetherClick(adapter: BuyTogetherAdapter, activity: GoodsDetailActivity, view: View) {
        val selectedItems = adapter.selectedItems
        if (selectedItems.isEmpty()) {
            return
        }
        activity.freeShippingPop?.dismiss()
        activity.mPresenter.updateCartFromBuyTogether(selectedItems)
    }


    /**
     * Same page as the also-buy list, flagged to open in buy-together mode.
     */
    private fun onBuyTogetherAlsoBuyClick(itemId: String, view: View) {
        RouterUtils.getInstance().build("/goods/alsobuy").withString("intent_goods_item_id", itemId).withBoolean("intent_is_buy_together", true).navigation()
    }


    /**
     * Ignored until the comparison has loaded, like the other sheet-opening taps.
     */
    private fun onCashbackClick(activity: GoodsDetailActivity, view: View) {
        if (!activity.mPresenter.isCompareLoadEnd) {
            return
        }
        activity.mPresenter.log_cashback_click()
        activity.freeShippingPop?.dismiss()
        activity.addToCartDialog?.show(imageOrderInfo = activity.getCurBannerImg())
    }


    /**
     * Needs a non-blank banner id. The click is logged as "flash_sale" before the banner list
     * opens.
     */
    private fun onCashRebateClick(cashRebate: CashRebate, activity: GoodsDetailActivity, spu: Spu?, view: View) {
        cashRebate.counter_banner_id?.run {
            if (this.isBlank().not()) {
                val spuId = spu?.spu_id ?: ""
                activity.mPresenter.log_cm_click_dp_countdown(spuId, "flash_sale")
                this.goToBannerListById()
            }
        }
    }


    /**
     * Needs a non-blank scheme. The click is logged as "promotion" before the scheme is followed.
     */
    private fun onCountDownClick(countDownTimer: CountDownTimer, activity: GoodsDetailActivity, spu: Spu?, view: View) {
        countDownTimer.scheme?.run {
            if (this.isBlank().not()) {
                val spuId = spu?.spu_id ?: ""
                activity.mPresenter.log_cm_click_dp_countdown(spuId, "promotion")
                this.goBySchema()
            }
        }
    }


    /**
     * Gated on the comparison like the buy taps; the sheet opens on the current banner image.
     */
    private fun onSelectAttrClick(activity: GoodsDetailActivity, view: View) {
        if (!activity.mPresenter.isCompareLoadEnd) {
            return
        }
        activity.mPresenter.log_select_attr_click()
        activity.freeShippingPop?.dismiss()
        activity.addToCartDialog?.show(imageOrderInfo = activity.getCurBannerImg())
    }


    /**
     * The compact item's product id has arrived: the page loads that product.
     */
    private fun initDataSuccess(activity: GoodsDetailActivity, productId: String) {
        activity.initDpData(productId)
    }

    /**
     * Without a product id the page loads the id it was opened with.
     */
    private fun initDataError(activity: GoodsDetailActivity, goodsId: String, throwable: Throwable) {
        LogEventUtils.postException(throwable)
        activity.initDpData(goodsId)
    }

    /**
     * The new-user coupon is shown only to people who are not signed in: a tap leads to sign-in.
     */
    private fun checkNewUserCouponClick(activity: GoodsDetailActivity, view: View) {
        // Logs the coupon tap and opens the login route; a null route does nothing.
        activity.mPresenter.log_click_coupon()
        IntentUtils.onLogin()?.navigation()
    }

    /** Shoppers' posts about this item, below the reviews. */
    private fun showInstaSimilarity(spu: Spu) {
        // The Insta service may be missing, in which case nothing is shown. It receives the
        // scroller and the reviews block to place its section after.
        RouterUtils.getInstance().navigation(InstaService::class.java)?.showInstaSimilarity(
            findViewById(R.id.layout_goods_content), findViewById(R.id.layout_customer_reviews), spu)
    }

    /** The find-similar button on the main image; dragging the images past their end taps it. */
    private fun showSimilarButton(spu: Spu) {
        // Binds the button to the spu, shows it and enables the drag layout so pulling the images
        // can trigger it.
        btnFindSimilar = headerView?.findViewById(R.id.btn_goods_find_similar)
        btnFindSimilar?.bindData(spu)
        btnFindSimilar?.isVisible = true
        headerView?.findViewById<DragToActionLayout?>(R.id.drag_goods_spec_img)?.isEnabled = true
    }

    /** Items that look like this one, below the main information. */
    private fun showImageSearchSimilarity(spu: Spu) {
        // Places the similar-items section in the scroller relative to the main detail block.
        ImageSearchSimilarity().show(findViewById(R.id.layout_goods_content), findViewById(R.id.layout_goods_detail_main), spu)
    }

    /**
     * When the unlock countdown reaches zero, the banner switches to its expired look.
     */
    private fun onGoodsLockingCountdownEnd(activity: GoodsDetailActivity, dpUnlockView: View, countdownView: CountdownView) {
        activity.goodsLockingExpired(dpUnlockView)
    }

    /** The header row is this shop's own price: a tap explains the comparison. */
    private fun onComparePricesHeaderClick(activity: GoodsDetailActivity, view: View) {
        // Anchored to the tapped header with no shadow behind it.
        XPopup.Builder(activity).hasShadowBg(false).atView(view).asCustom(ComparePriceDescPop(activity)).show()
    }

    /** A compared offer opens the other site's page. */
    private fun onComparePriceItemClick(compare: CMCompare, activity: GoodsDetailActivity, view: View) {
        activity.mPresenter.log_dp_price_comparison_click(compare)
        // The tap is logged even when the offer has no link; a blank or null url opens nothing.
        compare.url?.takeIf { it.isNotBlank() }?.let { activity.openUrl(it) }
    }

    /** The badge on the main image shakes and the page scrolls to the price comparison. */
    private fun onCompareBadgeClick(badge: ImageView, animation: Animation, view: View) {
        // The badge shakes and the scroller moves to the prices block, which only exists after
        // showItemComparePrice added it.
        badge.startAnimation(animation)
        findViewById<View>(R.id.layout_goods_prices)?.let {
            findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).scrollToChild(it)
        }
    }

    /**
     * The header score, the review labels, "view all" and single reviews open the same dialog;
     * only the source passed in differs.
     */
    private fun onReviewScoreClick(activity: GoodsDetailActivity, view: View) {
        activity.customerReviewsDialog?.show(CustomerReviewsContent.POPUP_FROM_HEADER)
    }

    private fun onReviewsLabelClick(activity: GoodsDetailActivity, view: View) {
        activity.customerReviewsDialog?.show(CustomerReviewsContent.POPUP_FROM_HEADER)
    }

    private fun onViewAllReviewsClick(activity: GoodsDetailActivity, view: View) {
        activity.customerReviewsDialog?.show(CustomerReviewsContent.POPUP_FROM_VIEW_ALL)
    }

    private fun onReviewItemClick(activity: GoodsDetailActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.customerReviewsDialog?.show(CustomerReviewsContent.POPUP_FROM_ITEM)
    }

    /**
     * After an add to cart the popup over the cart button tells whether the cart now ships free.
     */
    override fun addToCartSuccess(isFreeShipping: Boolean) {
        // In the free-shipping style the popup is never built, so only the flag is stored.
        freeShippingContent?.isFreeShipping = isFreeShipping
        freeShippingPop?.show()
    }



    /**
     * Shows the new-user coupon banner only to signed-out users who have a cached coupon with a
     * remaining amount. The gateway style picks which of the three layouts is used.
     */
    override fun checkNewUserCoupon() {
        // The service is fetched by route and cast directly.
        val userInfoService: UserInfoService = RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService
        val dpNewUserCoupon = GwUtils.dpNewUserCoupon()
        var couponLayout: View? = null
        var couponSpace : Space? = null
        // V1 also has a spacer that is shown and hidden together with its layout; the other styles
        // have none.
        if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2) {
            couponLayout = headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon_v2)
        } else if (dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1) {
            couponSpace = headerView?.findViewById<Space>(R.id.space_goods_new_user_coupon_v1)
            couponLayout = headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon_v1)
        } else {
            couponLayout = headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon)
        }
        val couponName = if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2){
            headerView?.findViewById<TextView>(R.id.tv_goods_new_user_coupon_v2)
        } else if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
            headerView?.findViewById<TextView>(R.id.tv_goods_new_user_coupon_v1)
        } else{
            headerView?.findViewById<TextView>(R.id.tv_goods_new_user_coupon)
        }

        // The tap target is the whole layout in V2 and the default style, but only the image in
        // V1.
        val couponImg = if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2){
            headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon_v2)
        } else if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
            headerView?.findViewById<View>(R.id.img_goods_new_user_coupon_v1)
        } else{
            headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon)
        }

        // Signed-in users never see the banner, whatever is cached.
        if (userInfoService.isLogin()) {
            couponLayout?.setVisibility(View.GONE)
        } else {
            // The coupon comes from JSON cached in shared preferences. A missing or blank entry
            // leaves the layout in its inflated state.
            val couponInfo = SPUtils.getInstance().getString(SPConstants.SP_NEW_USER_COUPON, "")
                ?.takeIf { it.isNotBlank() }?.let { it ->
                    mAppComponent.gson.fromJson(it, NewUserCoupon::class.java) as NewUserCoupon?
                }
            couponInfo?.run {
                var couponEnable = false
                // A remaining amount shows the banner with that amount as text; without one the
                // banner and any V1 spacer are hidden.
                this.remain?.v?.run {
                    couponEnable = true
                    if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
                        couponSpace?.visibility = View.VISIBLE
                    }
                    couponLayout?.setVisibility(View.VISIBLE)
                    couponImg?.setSingleClickListener {
                        checkNewUserCouponClick(this@GoodsDetailActivity, it)
                    }
                    couponName?.text = remain.str()
                }
                if (!couponEnable) {
                    if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
                        couponSpace?.visibility = View.GONE
                    }
                    couponLayout?.setVisibility(View.GONE)
                }
            }
        }
        // In V2, a visible coupon also reveals the spacer above the activity area.
        if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2 && couponLayout?.visibility == View.VISIBLE){
            val spaceView = headerView?.findViewById<View>(R.id.space_goods_activity)
            spaceView?.visibility = View.VISIBLE
        }
    }


    /**
     * The slide-down exit animation replaces the default transition after finishing.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_out)
    }


    override fun getLayoutId(): Int {
        return R.layout.goods_activity_goods_detail
    }


    /**
     * Entry point for data. The router injects the autowired fields first, and the page-duration
     * extra records the item id and source.
     */
    override fun initData() {
        LogUtils.log("--> GoodsDetail initData")
        mBarLeft?.setImageResource(R.mipmap.icon_arrow_bottom)
        val signUpFloatingView = findViewById<SignUpFloatingView>(R.id.sign_up_floating_view)
        signUpFloatingView.bindPage(mPage)
        // Must run before initDpData reads previewItemDataJson.
        RouterUtils.getInstance().inject(this)
        val goodsId = intent?.getStringExtra("intent_goods_item_id")?:""
        val pageDurationExtra = JSONObject()
        pageDurationExtra.put("id", goodsId)
        pageDurationExtra.put("page_source", intent.getStringExtra("page_source"))

        setPageDurationExtra(pageDurationExtra)

        // When the intent asks for a compact item, the goods service first resolves the id to
        // load. On error, the page falls back to the id it was opened with.
        if (intent != null && intent.getBooleanExtra("intent_goods_need_compact_item", false)) {
            val serviceGoodsInfo =
                RouterUtils.getInstance().navigation(GoodsInfoService::class.java)
            serviceGoodsInfo?.getCMItemPriceBySpuId(goodsId)?.compose(SchedulerUtils.applySchedulers())?.subscribe({ s ->
                initDataSuccess(this, s)
            }, { throwable ->
                initDataError(this, goodsId, throwable)
            })
        } else {
            initDpData(goodsId)
        }
    }


    /**
     * The page closes when the detail cannot be loaded.
     */
    override fun loadGoodsDetailFail() {
        finish()
    }


    /**
     * Only the description link is routed here; other views use their own listeners.
     */
    override fun onClick(v: View?) {
        if(v?.id == R.id.tv_goods_dp_description) {
            mPresenter.log_cm_click_dp_description()
            informationDialog?.show()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 26 the slide theme is set before super.onCreate, because a theme must be in place
        // before the window content is created.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(R.style.SlideAppTheme)
        }
        super.onCreate(savedInstanceState)
    }


    override fun onDestroy() {
        // The WebView is torn down before the activity so it does not outlive it.
        detailWebView.goDestroy()
        super.onDestroy()
    }


    /**
     * Completes the current load-more before marking the list as having no more data.
     */
    override fun onLoadMoreEnd() {
        goodsItemAdapter?.loadMoreModule?.loadMoreComplete()
        goodsItemAdapter?.loadMoreModule?.loadMoreEnd()
    }


    /**
     * Sets up the status bar, the slide-to-dismiss gesture and dependency injection, in that
     * order.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        ImmersionBar.with(this, false).apply {
            statusBarColor(this@GoodsDetailActivity.statusBarColor())
            fitsSystemWindows(true)
            init()
        }

        // Slidr is attached from the top with no scrim. initDpData's scroll listener locks and
        // unlocks it.
        slideView = Slidr.attach(
            this,
            SlidrConfig.Builder().scrimColor(0).scrimStartAlpha(0f).position(SlidrPosition.TOP)
                .listener(object : SlidrListenerAdapter() {

                    // While dragging, the status bar turns transparent and the board pauses. At
                    // rest the bar colour returns. Other states, such as settling, resume the
                    // board.
                    override fun onSlideStateChanged(state: Int) {
                        when (state) {
                            ViewDragHelper.STATE_DRAGGING -> {
                                ImmersionBar.with(this@GoodsDetailActivity, false).apply {
                                    transparentStatusBar()
                                    init()
                                }
                                boardPageView?.pause()
                            }
                            ViewDragHelper.STATE_IDLE -> {
                                ImmersionBar.with(this@GoodsDetailActivity, false).apply {
                                    statusBarColor(this@GoodsDetailActivity.statusBarColor())
                                    init()
                                }
                            }
                            else -> {
                                boardPageView?.resume()
                            }
                        }
                    }
                })
                .build()
        )

        // The presenter and other injected members exist only after this inject call.
        DaggerGoodsDetailComponent.builder().appComponent(appComponent)
            .goodsDetailModule(GoodsDetailModule(this)).build().inject(this)
    }


    /**
     * A blank or null spu id shows no board. The view is kept so the slide gesture can pause it.
     */
    override fun showBoardPageView(goodsDetail: Spu) {
        goodsDetail.spu_id?.run {
            if(this.isNotBlank()){
                val boardPageView = BoardPageView(mContext)
                boardPageView.setTextColor(R.color.cm_s1_8b)
                addCustomBarView(boardPageView)
                boardPageView.start(this, "item", true)
                this@GoodsDetailActivity.boardPageView = boardPageView
            }
        }
    }


    /**
     * A null or empty list leaves the also-buy area hidden and hasBuyMoreModule false.
     */
    override fun showBuyAlsoBuy(itemId: String, associatedItems: List<RecommendItem>?) {
        if (!associatedItems.isNullOrEmpty()) {
            hasBuyMoreModule = true
            headerView?.findViewById<View>(R.id.bar_goods_alsobuy)?.let {
                it.visibility = View.VISIBLE

                // 将推荐模块移动到此处
                val parent = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                // The recommended section is moved right after the also-buy bar, so it follows
                // this module in the scroller.
                val child = findViewById<View>(R.id.navi_recommended_goods)
                parent.removeView(child)
                findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).addView(child, findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).indexOfChild(it) + 1)
            }
            val rcvBuyAlsoBuy = headerView?.findViewById<RecyclerView>(R.id.rcv_goods_alsobuy)
            // Item type 2 is the adapter's compact row style. Its impressions are tagged
            // "dp_buyalsobuy".
            val adapter = RecommendItemAdapter(itemType = 2)
            adapter.setPageSource("dp_buyalsobuy", itemId)
            rcvBuyAlsoBuy?.adapter = adapter
            adapter.setList(associatedItems)

            val mClickListener = View.OnClickListener {
                onAlsoBuyClick(itemId, it)
            }

            // Both the view-more cell and the section bar open the also-buy page.
            adapter.setViewMore(true, mClickListener)
            headerView?.findViewById<View>(R.id.bar_goods_alsobuy)?.setSingleClickListener(listener = mClickListener)

            headerView?.findViewById<View>(R.id.wrap_id_goods_alsobuy)?.visibility = View.VISIBLE

            // The scroll indicator is bound only with three or more items.
            if(associatedItems.size >= 3){
                headerView?.findViewById<RCVIndicator>(R.id.indicator_goods_alsobuy)?.let {
                    rcvBuyAlsoBuy?.let { it1 -> it.bindRecyclerView(it1) }
                    it.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Without the wrapper there is nowhere to place the module, so nothing changes. Otherwise it
     * takes over the also-buy area, relabelled "buy together".
     */
    override fun showBuyTogether(itemId: String, details: List<CMItemDetailWrap>) {
        val parentLayout = headerView?.findViewById<ViewGroup>(R.id.wrap_id_goods_alsobuy)
            ?: return
        hasBuyMoreModule = true
        headerView?.findViewById<TextView>(R.id.label_goods_alsobuy)?.text =
            getString(R.string.buy_together)

        headerView?.findViewById<View>(R.id.bar_goods_alsobuy)?.let {
            it.visibility = View.VISIBLE

            // 将推荐模块移动到此处
            val parent = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
            // The same move as in showBuyAlsoBuy: the recommended section follows this bar.
            val child = findViewById<View>(R.id.navi_recommended_goods)
            parent.removeView(child)
            findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).addView(child, findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).indexOfChild(it) + 1)
        }

        // 添加按钮
        val button = RoundTextView(this).apply {
            val padding = 8f.dp()
            setPadding(padding * 2, padding, padding * 2, padding)
            compatStyle(R.style.CmPrimaryButton)
        }

        // The button goes before the wrapper's last child. With no children, the index is -1,
        // which addView treats as the end.
        val buttonIndex = parentLayout.childCount - 1 // 最后一个子项的索引位置
        val buttonParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 8f.dp(), 0, 8f.dp()) // 设置margin
            gravity = Gravity.CENTER_HORIZONTAL // 设置居中
        }
        parentLayout.addView(button, buttonIndex, buttonParams)

        // 配置适配器
        val rcvBuyAlsoBuy = headerView?.findViewById<RecyclerView>(R.id.rcv_goods_alsobuy)
        // The listener gets the button so the adapter can update it when the selection changes.
        val adapter: BuyTogetherAdapter = BuyTogetherAdapter(
            details,
            ShowBuyTogetherAdapterListener(button, this)
        )
        adapter.setPageSource("dp_buy_together", itemId)

        // The footer opens the also-buy page in buy-together mode, as does the section bar.
        val footView = View.inflate(this, R.layout.item_goods_common_view_more, null)
        adapter.setFooterView(footView, 0, 0)
        // The button adds every selected item to the cart through the presenter.
        button.setSingleClickListener {
            onBuyTogetherClick(adapter, this@GoodsDetailActivity, it)
        }

        val mClickListener = View.OnClickListener {
            onBuyTogetherAlsoBuyClick(itemId, it)
        }

        adapter.footerLayout?.setSingleClickListener(listener = mClickListener)
        rcvBuyAlsoBuy?.adapter = adapter
        headerView?.findViewById<View>(R.id.bar_goods_alsobuy)
            ?.setSingleClickListener(listener = mClickListener)

        parentLayout.visibility = View.VISIBLE
        // As in also-buy, the indicator needs at least three details.
        if(details.size >= 3) {
            headerView?.findViewById<RCVIndicator>(R.id.indicator_goods_alsobuy)?.let {
                rcvBuyAlsoBuy?.let { it1 -> it.bindRecyclerView(it1) }
                it.visibility = View.VISIBLE
            }
        }

    }



    override fun showFreeShippingRule(freeShippingRule: FreeShippingRule) {
        val activityLayout = findViewById<ViewGroup>(R.id.layout_below_main_image)
        // The container starts with one child. Any module already added makes the count larger, so
        // only the first of these modules is shown.
        if (activityLayout.childCount == 1) {
            // View.inflate with a parent attaches the layout and returns that parent, so the
            // lookups below search the whole container.
            val freeShippingView = View.inflate(
                this,
                R.layout.goods_view_dp_free_shipping_rule,
                activityLayout
            )

            freeShippingView.findViewById<TextView>(R.id.label_free_shipping_rule).text =
                freeShippingRule.free_shipping_tip
            val countDownTimer = freeShippingView.findViewById<CountdownView>(R.id.countdown_free_shipping_rule)

            // Time left is the nanosecond end converted to millis minus now. For example, an end
            // 90,000ms away starts a 1 min 30 s countdown.
            val millis = freeShippingRule.duration_end_at.nanoStrToMillis() - TimeUtils.nowMills

            val countDownLayout = freeShippingView.findViewById<Group?>(R.id.group_free_shipping_rule)

            // An end in the past hides the countdown group but keeps the tip text.
            if (millis > 0) {

                countDownTimer?.dynamicShow(cn.iwgang.countdownview.DynamicConfig.Builder()
                    .setShowDay(true)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .setShowMillisecond(false)
                    .build()
                )

                countDownTimer?.start(millis)

                countDownLayout?.visibility = View.VISIBLE
            } else {
                countDownLayout?.visibility = View.GONE
            }
        }
    }


    /**
     * Fills the area below the main image with at most one of cash rebate, countdown or image, in
     * that order of preference, then the title decorations and the marketing notices.
     */
    override fun showGoodsActivityDetail(activityDetail: ActivityDetail, spu: Spu?) {
        val activityLayout = findViewById<ViewGroup>(R.id.layout_below_main_image)
        if (activityLayout.childCount == 1) {
            // Only an active cash rebate is used. Its end time and the display price drive both
            // the countdown and the floating cashback label.
            activityDetail.cash_rebate?.takeIf { it.active == true }?.let { cashRebate ->
                val cashRebateEndMills = cashRebate.end_nanos.nanoStrToMillis()

                // Convert Cash Rebate to Count down timer
                val priceStr = spu?.display_info?.display_price.str()
                val countDownLayout =
                    View.inflate(this, R.layout.goods_view_count_down_timer, activityLayout)
                // The inflate call returns the container, so the countdown and its dismiss view
                // are looked up inside it. When the time runs out, the presenter dismisses the
                // countdown layout.
                if (countDownLayout != null) {
                    // Start Count Down Timer
                    mPresenter.startCountDownTimer(
                        countDownLayout.findViewById(R.id.count_goods_detail),
                        cashRebateEndMills - TimeUtils.nowMills,
                        finishDismissView = countDownLayout.findViewById(R.id.layout_goods_count_down)
                    )

                    // Show price
                    countDownLayout.findViewById<TextView>(R.id.price_goods_count_down).let {
                        it.text = spu?.display_info?.display_price.str()
                    }
                    // The accent price is redrawn at 24sp with the display price.
                    spu?.display_info?.display_price?.let {
                        headerView?.findViewById<CMPriceTextView?>(R.id.tv_goods_accent_price)
                            ?.setPrice(it , 24f)
                    }

                    // Desc text view
                    countDownLayout.findViewById<TextView>(R.id.desc_goods_count_down).let {
                        // The description wraps the price between two fixed strings. The
                        // struck-through copy below shows the same price.
                        it.text = getString(R.string.zero_money_rush_to_buy_dp1) + " " +
                                priceStr + " " +
                                getString(R.string.zero_money_rush_to_buy_dp2)
                        it.visibility = View.VISIBLE
                    }

                    // Origin price
                    countDownLayout.findViewById<TextView>(R.id.origin_goods_count_down)
                        .let { originCountDownTextView ->
                            originCountDownTextView.visibility = View.VISIBLE
                            originCountDownTextView.text = priceStr
                            originCountDownTextView.paintFlags =
                                (originCountDownTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                        }
                }

                // The global cashback label is inflated from a stub and opens the add-to-cart
                // sheet like the cashback tap.
                val globalCashRebateView = findViewById<ViewStub>(R.id.stub_goods_cash_rebate).inflate()

                // Label
                globalCashRebateView.findViewById<TextView>(R.id.price_goods_cashback).text = priceStr

                globalCashRebateView.findViewById<View>(R.id.layout_goods_cashback)
                    .setSingleClickListener {
                        onCashbackClick(this, it)
                    }

                // The listener is set on the container returned by inflate. Before the end, a
                // zero-price item places a zero order and others open the sheet; after the end,
                // the rebate's button jump is followed.
                countDownLayout?.setSingleClickListener {
                    if (TimeUtils.nowMills < cashRebate.end_nanos.nanoStrToMillis()) {
                        if (mPresenter.isZeroOrder(spu)) {
                            mPresenter.createZeroOrder(spu, cashRebate.id)
                        } else {
                            onCashbackClick(this, it)
                        }
                    } else {
                        mPresenter.startAppIntentService(cashRebate.button?.jump)
                    }
                }
            }
        }

        // Reached only when no cash rebate was inflated above.
        if (activityLayout.childCount == 1) {
            activityDetail.count_down_timer?.takeIf { it.active == true }?.let { countDownTimer ->
                val activityCountDownTimerEndMills = countDownTimer.end_nanos.nanoStrToMillis()

                // Again the returned view is the container, so the countdown and price lookups
                // search it.
                val countDownLayout =
                    View.inflate(this, R.layout.goods_view_count_down_timer, activityLayout)

                if (countDownLayout != null) {
                    // Start Count Down Timer
                    mPresenter.startCountDownTimer(
                        countDownLayout.findViewById(R.id.count_goods_detail),
                        activityCountDownTimerEndMills - TimeUtils.nowMills,
                        finishDismissView = countDownLayout.findViewById(R.id.layout_goods_count_down)
                    )

                    countDownLayout.findViewById<TextView>(R.id.price_goods_count_down).let {
                        it.text = spu?.display_info?.display_price.str()
                    }
                }

                // A non-blank text replaces the description; the lookup is activity-wide.
                activityDetail.count_down_timer?.text?.takeIf { it.isNotBlank() }?.let { text ->
                    findViewById<TextView>(R.id.desc_goods_count_down).let {
                        it.text = text
                        it.visibility = View.VISIBLE
                    }
                }

                // Tapping the area follows the timer's scheme.
                countDownLayout?.setSingleClickListener {
                    onCountDownClick(countDownTimer, this, spu, it)
                }

                // The countdown view is also started directly with the same remaining time.
                findViewById<CountdownView>(R.id.count_goods_detail).start(
                    activityCountDownTimerEndMills - TimeUtils.nowMills
                )
            }
        }

        // Only with neither rebate nor countdown shown is the below-image icon used.
        if (activityLayout.childCount == 1) {
            activityDetail.icon_below_main_image?.takeIf { it.active == true }?.let {
                val imageView = ImageView(this)
                imageView.adjustViewBounds = true
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the image spans the width and
                // keeps its aspect ratio through adjustViewBounds.
                activityLayout.addView(imageView, -1, -2)
                it.icon?.takeIf { url -> url.isNotBlank() }?.let { imageUrl ->
                    mAppComponent.imageLoader.loadImage(
                        mContext,
                        GlideImageConfig.builder()
                            .url(imageUrl)
                            .big()
                            .imageView(imageView)
                            .build()
                    )
                }
            }
        }

        // An active operating text is shown with its colours; otherwise the view is hidden.
        val operatingTextView = headerView?.findViewById<TextView?>(R.id.operating_text)
        activityDetail.operating_text?.takeIf { it.active == true }?.let {
            operatingTextView?.showCMActTextView(it.title, it.title_color, it.title_bg_color)
        } ?: run {
            operatingTextView?.visibility = View.GONE
        }

        // The corner mark over the image loads only when it is active and has a non-blank url.
        item_sub_script = headerView?.findViewById(R.id.item_sub_script)
        activityDetail.item_sub_script?.takeIf { it.active == true }?.also {
            it.icon?.takeIf { url -> url.isNotBlank() }?.also { imageUrl ->
                mAppComponent.imageLoader.loadImage(
                    mContext,
                    GlideImageConfig.builder()
                        .url(imageUrl)
                        .imageView(item_sub_script)
                        .build()
                )
            }
        }

        // The icon is drawn inline before the title as an image span.
        activityDetail.icon_above_title?.takeIf { it.active == true }?.let {
            it.icon?.takeIf { url -> url.isNotBlank() }?.let { iconUrl ->
                mAppComponent.imageLoader.loadImage(
                    mContext,
                    GlideImageConfig.builder()
                        .url(iconUrl)
                        .listener(object : ImageLoadListener {
                            override fun loadReady(target: ImageView?, drawable: Drawable?) {
                                drawable ?: return
                                // One line height is the title height divided by its line count;
                                // for example, 120px over 2 lines gives 60.
                                val desiredHeight =
                                    goodsTitle?.let { it.height / (goodsTitle?.lineCount ?: 1).toDouble() }

                                val goodsTitleStr = goodsTitle?.text.toString()
                                val spanText = SpannableString(" $goodsTitleStr")
                                // Scale the icon to the height of one title line
                                drawable.setBounds(
                                    0, 0,
                                    desiredHeight?.let { height ->
                                        (height / drawable.intrinsicHeight * drawable.intrinsicWidth).toInt()
                                    } ?: 0,
                                    desiredHeight?.toInt() ?: 0
                                )
                                // The icon keeps its aspect ratio at that height; a 40x20 drawable
                                // becomes 120x60. It replaces the leading space, index 0 to 1, of
                                // " title".
                                spanText.setSpan(
                                    ImageSpan(drawable),
                                    0,
                                    1,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                goodsTitle?.text = spanText
                            }

                            override fun loadFail(target: ImageView?, e: Exception?) {
                            }
                        })
                        .build()
                )
            }
        }

        // Marketing notices become collapsed tree roots in a list inflated from a stub. The
        // activity spacer is shown with them.
        var xiaoLaBaView: View? = null
        activityDetail.detail_page_marketing_notice?.takeIf { it.active == true }?.let {
            val xiaoLaBaViewRoots: ArrayList<BaseExpandNode> = arrayListOf()
            it.detail_page_marketing_notice_items?.forEach { xiaolaba ->
                xiaoLaBaViewRoots += RootNode(xiaolaba).apply { isExpanded = false }
            }
            XiaoLaBaNodeAdapter(mAppComponent.imageLoader).let { xiaoLaBaAdapter ->
                xiaoLaBaAdapter.setList(xiaoLaBaViewRoots)
                xiaoLaBaView =
                    headerView?.findViewById<ViewStub>(R.id.stub_goods_xiaolaba)?.inflate()?.also { inflated ->
                        inflated.findViewById<RecyclerView>(R.id.rcv_goods_xiaolaba)
                            .let { xiaoLaBaRcv ->
                                xiaoLaBaRcv.layoutManager = LinearLayoutManager(mContext)
                                xiaoLaBaRcv.adapter = xiaoLaBaAdapter
                            }
                    }
            }
            headerView?.findViewById<View?>(R.id.space_goods_activity)?.visibility =
                View.VISIBLE
        } ?: run {
            xiaoLaBaView?.visibility = View.GONE
        }

    }




	/**
	 * Fills the page from the loaded detail. The bottom bar, similar features, prices, stock,
	 * sheet, banner, thumbnails, flash sale, ranking, delivery, sales, description and buy button
	 * are set in turn; the activity request is sent last.
	 */
	override fun showGoodsDetail(cmItemDetail: CMItemDetail) {
		mPresenter.log_pageload(intent)

		// Must run before the sheet exists; its taps use addToCartDialog null-safely when fired.
		initShoppingCartBar(cmItemDetail)

		// The Insta section is shown only when its module switch is on.
		cmItemDetail.spu?.takeIf {
			GwUtils.hasInstaModule()
		}?.let { showInstaSimilarity(it) }

		// The similar button and the similar-items section appear only for items that support
		// image search.
		if (cmItemDetail.can_find_image_similar == true) {
			cmItemDetail.spu?.let {
				showSimilarButton(it)
				showImageSearchSimilarity(it)
			}
		}

		// Kept so showShopOrMallDetail can reuse it for the shop row.
		onClickToShopListener = OnClickToShopListener(cmItemDetail.spu)
		findViewById<View>(R.id.btn_shoppingcart_seller)?.setSingleClickListener(
			listener = onClickToShopListener
		)

		// 检查产品是否适合显示新用户优惠券
		checkNewUserCoupon()

		// The accent price is drawn at 24sp; the second price view uses its default size.
		val accentPriceTv = headerView?.findViewById<CMPriceTextView>(R.id.tv_goods_accent_price)
		cmItemDetail.spu?.display_info?.display_price?.also { priceStr ->
			accentPriceTv?.setPrice(priceStr, 24f)

			headerView?.findViewById<CMPriceTextView>(R.id.tv_goods_price)
				?.setPrice(priceStr)
		}

		// Strike-through original price, shown only when it is above the display price
		findViewById<TextView>(R.id.tv_goods_delete_price)
			.also { priceTv ->
				val displayOriginalPrice = cmItemDetail.spu?.display_info?.display_original_price
				// The original price is struck through and shown only when it is non-negative and
				// above the display price; for example, 29.99 over 19.99 shows, while 19.99 over
				// 19.99 hides.
				val originalPrice = DataTransUtils.toNormalPrice(displayOriginalPrice?.v)
				if (originalPrice >= 0.0 &&
					originalPrice > DataTransUtils.toNormalPrice(cmItemDetail.spu?.display_info?.display_price?.v)
				) {
					priceTv?.apply {
						text = displayOriginalPrice.str()
						paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
						isVisible = true
					}
				} else {
					priceTv?.isVisible = false
				}
			}

		val discountTv = headerView?.findViewById<TextView>(R.id.tv_goods_discount)
		// Promotional items colour the accent price, using a flash-sale colour for "FlashSale",
		// and show the promotion logo instead of a discount.
		if (cmItemDetail.spu?.is_promotional == true) {
			accentPriceTv?.setTextColor(
				ContextCompat.getColor(
					this,
					if (cmItemDetail.spu?.promotion_type == "FlashSale") {
						R.color.cm_price_flash_sale
					} else {
						R.color.cm_price
					}
				)
			)
			findViewById<View>(R.id.logo_goods_promotion)?.isVisible = true
		} else {
			// A missing percent counts as 100, meaning no discount. Only 1 to 99 are shown, as the
			// remainder off: 70 gives "30% OFF".
			val discount: Int = cmItemDetail.spu?.display_info?.display_discount_percent ?: 100
			if (discount in 1..99) {
				discountTv?.text = "${100 - discount}% OFF"
				discountTv?.isVisible = true
			}
		}

		//显示库存数量
		cmItemDetail.spu?.stock_quantity?.toInt()?.takeIf {
			// Stock from 0 to 9999 is shown as "only N stock"; larger, negative or missing values
			// show nothing.
			it in 0..9999
		}?.let { quantity ->
			headerView?.findViewById<TextView>(R.id.tv_goods_quantity)
				?.also { quantityTv ->
					quantityTv.text = quantityTv.context.getString(R.string.stock_dp_only) +
							" " + quantity + " " +
							quantityTv.context.getString(R.string.stock_dp_stock)
					quantityTv.isVisible = true
				}
		}

		// After a cart update, the sheet triggers the floating count and the free-shipping popup.
		addToCartDialog = AddToCartDialog(this, cmItemDetail).apply {
			setListener(object : AddToCartDialog.OnAddToCartDialogStatusListener {
				override fun onConfirm(sku: Sku, quantity: Int) {}
				override fun onUpdateCartSuccess(updateQuantity: Int, isFreeShipping: Boolean) {
					playAddCartAnim(updateQuantity)
					addToCartSuccess(isFreeShipping)
				}

				override fun onClose() {}
				override fun onDismiss(skuPrimaryImg: String) {
				}
			})
		}

		// Only in-stock items open the sheet from the spec row.
		if (cmItemDetail.spu?.price?.status == "InStock") {
			headerView?.findViewById<View>(R.id.layout_goods_spec)?.setSingleClickListener {
				// SKU SHEETを表示
				addToCartDialog?.show()
			}
		}

		// タイトル設定
		goodsTitle?.text = cmItemDetail.spu?.title

		// 商品画像
		headerView?.findViewById<TextView>(R.id.num_indicator_goods_spec_img)
			.also { tvIndicator ->
				val hasVideo = !cmItemDetail.spu?.primary_video.isNullOrBlank()
				// A non-blank primary video makes the adapter put a video page first, which shifts
				// image indexes by one.
				val images = cmItemDetail.spu_images
				goodsBannerV2View?.apply {
					layoutManager = LinearLayoutManager(
						this@GoodsDetailActivity,
						LinearLayoutManager.HORIZONTAL,
						false
					)
					// Snaps each fling to one page, so the listener's index matches a whole image.
					PagerSnapHelper().attachToRecyclerView(this)
					goodsBannerV2Adapter = GoodsDetailBannerV2Adapter(
						hasVideo = hasVideo,
						listener = object : GoodsDetailBannerV2Adapter.OnBannerChangeListener {
							override fun onChange(index: Int) {
								// The indicator reads "index+1/size"; page 0 of 5 shows "1/5".
								val size = goodsBannerV2Adapter?.data?.size ?: index + 1
								tvIndicator?.text = "${index + 1}/$size"

								//Recommend page display
								val isLastPage =
									goodsBannerV2Adapter?.hasRecommend() == true && index + 1 == (goodsBannerV2Adapter?.data?.size ?: 0)
								// The seller-recommend page is the last page when one was added.
								// There the overlays are hidden so they do not cover the recommend
								// cards.
								if (isLastPage) {
									item_sub_script?.isInvisible = true
									compareBadgeView?.isInvisible = true
									btnFindSimilar?.isInvisible = true
								} else {
									item_sub_script?.isInvisible = false
									compareBadgeView?.isInvisible = false
									// With a video, the find-similar button stays hidden on the video page
									if (goodsBannerV2Adapter?.hasVideo == true && (index == -1 || index == 0)) {
										btnFindSimilar?.isInvisible = true
									} else {
										btnFindSimilar?.isInvisible = false
									}
								}

								// The find-similar button is expanded on the first image and
								// collapsed further on; with a video the first image is index 1.
								btnFindSimilar?.toggle(
									if (goodsBannerV2Adapter?.hasVideo == true) {
										index <= 1
									} else {
										index <= 0
									}
								)
							}
						}
					)
					adapter = goodsBannerV2Adapter
					goodsBannerV2Adapter?.updateItems(images, needScroll = false)
					// The counter appears only with more than one image.
					if (images.size > 1) {
						tvIndicator?.isVisible = true
						tvIndicator?.text = "1/" + goodsBannerV2Adapter?.data?.size.toString()
					}
				}
			}

		// color, thumbnail
		if (cmItemDetail.spu?.price?.status == "InStock" && cmItemDetail.sku_color_images.size > 1) {
			// Colour thumbnails and the spec summary appear only for in-stock items with more than
			// one colour image.
			displaySkusInfo(cmItemDetail.skus)

			val size = 8f.dp()
			val rad = resources.getDimension(R.dimen.common_view_corner4).toInt()
			val transformation = RoundedCornersTransformation(rad, 0)
			// overview thumbnails
			val divider: View? = headerView?.findViewById(R.id.divider_goods_spec)
			divider?.isGone = true
			headerView?.findViewById<LinearLayout>(R.id.layout_thumb_v1_goods_dp)?.apply {
				// Posted so the row is measured when ThumbLayoutRunnable lays out 8dp-spaced
				// thumbnails with 4dp-style rounded corners.
				post(ThumbLayoutRunnable(this, size, cmItemDetail, this@GoodsDetailActivity, transformation))
			}
		}

		//预览商品图
		goodsPreviewImg?.isGone = true
		// Flash Sale部分
		cmItemDetail.flash_sale?.also { flashSale ->
			val beginMills = flashSale.begin_nanos.nanoStrToMillis()
			val endMills = flashSale.end_nanos.nanoStrToMillis()
			val nowMills = TimeUtils.nowMills
			// The sale is ongoing when now lies between begin and end, inclusive.
			val ongoingFS = beginMills <= nowMills && nowMills <= endMills
			val layoutFlashSale = View.inflate(
				this,
				R.layout.goods_view_count_down_flashsale,
				findViewById<ViewGroup>(R.id.layout_below_main_image)
			)
			val countdown: CountdownView = findViewById(R.id.count_flash_sale)
			// Milliseconds are shown only while counting down to the start.
			val config = DynamicConfig.Builder().setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(!ongoingFS).build()
			countdown.dynamicShow(config)
			// Ongoing sales count down to the end; upcoming ones count to the start and show the
			// promotion price. Both tick once a second.
			if (ongoingFS) {
				mPresenter.startCountDownTimer(countdown, endMills - TimeUtils.nowMills, 1000L)
				layoutFlashSale.findViewById<TextView>(R.id.status_flash_sale).text =
					getString(R.string.daily_coupon_end)
			} else {
				mPresenter.startCountDownTimer(countdown, beginMills - TimeUtils.nowMills, 1000L)
				layoutFlashSale.findViewById<TextView>(R.id.status_flash_sale).text =
					getString(R.string.daily_coupon_start)
				layoutFlashSale.findViewById<TextView>(R.id.price_flash_sale).apply {
					text = flashSale.promotion_price.str()
					isVisible = true
				}
			}
			// The returned view is the container, so the whole area opens the sale's title and
			// description.
			layoutFlashSale.setSingleClickListener { view ->
				GoodsInformationDialog(view.context).apply {
					setTitle(flashSale.promotion_title)
					setContent(flashSale.promotion_description)
				}.show()
			}
		}

		//排行榜
		cmItemDetail.ranking_info?.takeIf { GwUtils.isDpRanking() }
			?.let { ranking_info ->
				findViewById<TextImageView>(R.id.tv_ranking_goods).also { tv ->
					tv.setText(ranking_info.show_text)
					// Each tap logs and opens the ranking details; the impression is logged once
					// at bind time.
					tv.setSingleClickListener {
						mPresenter.log_dp_ranking_click(
							cmItemDetail.spu?.spu_id,
							ranking_info
						)
						GoodsRankingDialog(this).apply {
							setTitle(ranking_info.title)
							setContent(ranking_info.description)
						}.show()
					}
					mPresenter.log_dp_ranking_imp(
						cmItemDetail.spu?.spu_id,
						ranking_info
					)
					tv.isVisible = true
				}
			}


		//商品运送
		cmItemDetail.spu_estimated_time?.takeIf {
			(it.min_day ?: 0) > 0 && (it.max_day ?: 0) > 0
		}?.let { estimatedTime ->
			headerView?.findViewById<DeliverAddressView>(R.id.layout_goods_deliver)
				?.apply {
					// Delivery dates need both minimum and maximum days above zero.
					showDeliverDate(
						estimatedTime,
						cmItemDetail.logistic_providers
					)
					isVisible = true
				}
		}

		// sale count
		val saleTextByUnit = cmItemDetail.sales.unitStrPlus()?.let {
			"$it ${getString(R.string.dp_mall_sold)}"
		}
		// A null sales text leaves the view unchanged.
		saleTextByUnit?.let {
			headerView?.findViewById<TextView>(R.id.tv_sale_count)?.also {
				it.text = saleTextByUnit
			}
		}

		//商品说明
		cmItemDetail.spu?.information?.let {
			// The dialog cannot be dismissed by touching outside.
			informationDialog = XPopup.Builder(mContext).dismissOnTouchOutside(false)
				.asCustom(GoodsDescriptionDialog(mContext, it))
		}

		// HTML is loaded with a fixed base URL so relative links inside it resolve.
		cmItemDetail.spu?.detail_page.takeUnless { it.isNullOrBlank() }?.let { detailHtml ->
			detailWebView = WebView(this)
			detailWebView?.loadDataWithBaseURL(
				"https://www.shopmall.example/",
				detailHtml,
				"text/html; charset=UTF-8",
				"UTF-8",
				null
			)

			// In view-all mode, the WebView sits inside the description frame whose height was
			// fixed in initHeaderView. View more lifts that limit. Otherwise it goes into the
			// scroller before the frame at full height.
			detailWebView?.let { webView ->
				if (GwUtils.isDpDescriptionViewAll()) {
					layoutGoodsDescription?.addView(webView, 0)
					findViewById<RoundTextView>(R.id.view_more_dp_description).setOnClickListener {
						// Let the description take its full height
						webView.layoutParams = webView.layoutParams.apply {
							height = ViewGroup.LayoutParams.WRAP_CONTENT
						}
						it.isGone = true
					}
					layoutGoodsDescription?.isVisible = true
				} else {
					val webViewIndex = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
						.indexOfChild(layoutGoodsDescription)

					findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
						.addView(
							webView,
							webViewIndex,
							ConsecutiveScrollerLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT
							)
						)
				}
			}
			// The description label, tab and section header are shown only when detail HTML
			// exists.
			headerView?.findViewById<View>(R.id.label_goods_description)?.isVisible = true
			findViewById<FrameLayout>(R.id.detail_goods_tab)?.isVisible = true
			findViewById<View>(R.id.navi_detail_goods)?.isVisible = true
		}

		//Show purchase button
		if (cmItemDetail.spu?.price?.status == "InStock") {
			// The buy button exists only when its switch was on in initHeaderView.
			btnBuyItNow?.let {
				it.isVisible = true
				headerView?.findViewById<View>(R.id.space_buy_it_now)?.isVisible = true
			}
		}

		// Activity details are requested only after the detail is shown; they return through
		// showGoodsActivityDetail and showFreeShippingRule.
		mPresenter.getGoodsActivities(intent.getParcelableExtra<ActivityIds>("intent_banner_activity_ids"))

		// main goods info
		headerView?.findViewById<View>(R.id.layout_goods_search_price)?.isGone = true
		// The search-price placeholder is hidden and the main block is revealed.
		headerView?.findViewById<View>(R.id.group_goods_detail_main)?.isVisible = true
	}



    /**
     * The tag set here is read by the favour click to decide add or remove.
     */
    override fun showGoodsFavor(isFavor: Boolean) {
        findViewById<TextView>(R.id.btn_shoppingcart_favor)?.tag = isFavor
        if (isFavor) { // 已收藏
            findViewById<TextView>(R.id.btn_shoppingcart_favor)
                ?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(
                    mContext,
                    R.mipmap.ic_like_full
                ),
                null,
                null
            )
        } else {
            findViewById<TextView>(R.id.btn_shoppingcart_favor)
                ?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(
                    mContext,
                    R.mipmap.ic_like_empty
                ),
                null,
                null
            )
        }
    }


    /**
     * EXPIRED inflates the unlock banner in its expired look. WAIT_UNLOCK makes it tappable to
     * unlock and starts its countdown. A null status shows nothing.
     */
    override fun showGoodsLocking(discount: Discount) {
        when (discount.status) {
            "EXPIRED" -> {
                findViewById<ViewStub>(R.id.stub_goods_dp_unlock).inflate()?.also { goodsLockingExpired(it) }
            }
            "WAIT_UNLOCK" -> {
                findViewById<ViewStub>(R.id.stub_goods_dp_unlock).inflate()?.apply {
                    setSingleClickListener { mPresenter.getItemUnLock() }
                    val gwUnlockDeadlineMills = discount.unlock_deadline.nanoStrToMillis()
                    // The countdown runs only before the deadline; past it, the banner stays
                    // without a running timer.
                    if (TimeUtils.getNowMills() < gwUnlockDeadlineMills) {
                        val countdownView = findViewById<CountdownView>(R.id.count_goods_dp_unlock)
                        countdownView.start(gwUnlockDeadlineMills - TimeUtils.getNowMills())
                        // At zero, the banner switches to the expired look.
                        countdownView.setOnCountdownEndListener { onGoodsLockingCountdownEnd(this@GoodsDetailActivity, this, it) }
                    }
                }
            }
            null -> {}
            else -> {
                LogUtils.log("showGoodsLocking else status:${discount.status}")
            }
        }
    }


    /**
     * The popup stays until closed explicitly and is destroyed on dismiss.
     */
    override fun showGoodsUnLockSuccess(primaryImage: String?, discount: Discount) {
        Builder(mContext)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true)
            .asCustom(DpUnlockPop(mContext, primaryImage, discount))
            .show()
    }


    @Throws(JSONException::class)
    override fun showItemComparePrice(spu: Spu, compare: ComparePriceSpu) {
        mPresenter.log_dp_compare_prices(intent, compare)
        compare.compare_entities?.takeIf { it.isNotEmpty() }?.also { compareEntities ->

            val comparePriceView = View.inflate(mContext, R.layout.goods_view_dp_compare_prices_layout, null)
            // Inflated with no parent, so it is the block itself. It is placed at the main
            // detail's index, which puts it before that block.
            val mainViewIndex = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                .indexOfChild(findViewById<FrameLayout>(R.id.layout_goods_detail_main))
            findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                .addView(comparePriceView, mainViewIndex)

            // The sheet also receives the compared prices.
            addToCartDialog?.setComparePrices(compareEntities)
            comparePriceView?.findViewById<ViewGroup>(R.id.layout_goods_detail_compare)?.apply {
                // The header shows this shop's price with optional images from the site compare
                // config.
                val header = View.inflate(mContext, R.layout.goods_view_dp_main_price, null)
                spu.display_info?.display_price?.also {
                    header.findViewById<CMPriceTextView>(R.id.tv_goods_price).setPrice(it)
                }
                CMConfigUtils.getSiteCompareInfo()?.also {
                    // 头部图片
                    it.dp_image_header?.takeIf { it.isNotBlank() }?.also { dp_image_header ->
                        header.findViewById<ImageView>(R.id.main_dp_header).apply {
                            ImageLoaderManager.getAppComponent().getImageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_header)
                                        .imageView(this)
                                        .build())
                            visibility = View.VISIBLE
                        }
                    }
                    // 内容图片
                    it.dp_image_content?.takeIf { it.isNotBlank() }?.also { dp_image_content ->
                        header.findViewById<ImageView>(R.id.main_dp_content).apply {
                            ImageLoaderManager.getAppComponent().getImageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_content)
                                        .imageView(this)
                                        .build())
                        }
                    }
                }
                header.setSingleClickListener { onComparePricesHeaderClick(this@GoodsDetailActivity, it) }
                // -1 is MATCH_PARENT width; rows are 48dp tall.
                addView(header, -1, 48.0f.dp())
                compareEntities.forEach {
                    val dpItem = View.inflate(mContext, R.layout.goods_view_dp_compare_price, null)
                    it.price?.also { price ->
                        dpItem.findViewById<CMPriceTextView>(R.id.price_price_comparison).setPrice(price)
                    }

                    val compareImageHeae = dpItem.findViewById<ImageView>(R.id.compare_dp_header)
                    // Similarity offers in the product style show the offer's image, cropped and
                    // transformed, instead of the offer's header image.
                    if (it.compare_type == "Similarity" && GwUtils.dpSimilarityCompareProductStyle()) {
                        it.product_image?.takeIf { it.isNotBlank() }?.also { product_image ->
                            ImageLoaderManager.getAppComponent().getImageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(product_image)
                                        .transformation(MultiTransformation(AvatarTransformation(), CenterCrop()))
                                        .imageView(compareImageHeae)
                                        .build())
                            compareImageHeae.visibility = View.VISIBLE
                        }
                    } else {
                        it.dp_image_header?.takeIf { it.isNotBlank() }?.also { dp_image_header ->
                            ImageLoaderManager.getAppComponent().getImageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_header)
                                        .imageView(compareImageHeae)
                                        .build())
                        }
                        compareImageHeae.visibility = View.VISIBLE
                    }

                    // Content images load in the large size.
                    it.dp_image_content?.takeIf { it.isNotBlank() }?.also { dp_image_content ->
                        dpItem.findViewById<ImageView>(R.id.compare_dp_content).apply {
                            ImageLoaderManager.getAppComponent().getImageLoader()
                                .loadImage(mContext,
                                    GlideImageConfig
                                        .builder()
                                        .url(dp_image_content)
                                        .big()
                                        .imageView(this)
                                        .build())
                        }
                    }
                    dpItem.setSingleClickListener { view -> onComparePriceItemClick(it, this@GoodsDetailActivity, view) }
                    addView(dpItem, -1, 48.0f.dp())
                }
            }

            comparePriceView?.findViewById<View>(R.id.layout_goods_detail_compare)
                ?.also {
                    // The prices panel is unfolded at once. Any failure is logged and closes the
                    // page.
                    try {
                        comparePriceView.findViewById<PaperView>(R.id.layout_goods_prices)?.unfold(true, true)
                    } catch (e: Throwable) {
                        LogEventUtils.network("FoldingCell toggle")
                        LogEventUtils.postException(e)
                        finish()
                    }
                }
            // A non-blank badge url shows a badge on the main image that shakes and scrolls to the
            // comparison.
            CMConfigUtils.getCompareBadge().takeIf { it.isNotBlank() }?.also {
                compareBadgeView = headerView?.findViewById(R.id.compare_badge_goods)
                compareBadgeView?.apply {
                    ImageLoaderManager.getAppComponent().getImageLoader()
                        .loadImage(this@GoodsDetailActivity,
                            GlideImageConfig
                                .builder()
                                .url(it)
                                .imageView(this)
                                .build())
                    val animation = AnimationUtils.loadAnimation(this@GoodsDetailActivity, R.anim.shake)
                    this.setSingleClickListener { onCompareBadgeClick(this, animation, it) }
                }
            }
        }
    }


    @Throws(JSONException::class)
    override fun showItemComparePriceFail() {
        // The missing comparison is logged without extra data.
        mPresenter.log_dp_compare_prices(intent)
        findViewById<View>(R.id.logo_goods_promotion).visibility
    }


    /**
     * Shows the score, the preview strip and the reviews dialog. A score alone still reveals the
     * rating, text and divider.
     */
    override fun showItemReviews(itemReviewsWrap: ItemReviewsWrap) {
        itemReviewsWrap.score?.toFloat()?.also { score ->
            headerView?.findViewById<AndRatingBar>(R.id.rb_goods_detail_reviews_total).apply {
                this?.setRating(score)
                this?.visibility = View.VISIBLE
            }
            headerView?.findViewById<TextView>(R.id.tv_comment_rate)?.apply {
                text = itemReviewsWrap.score.df()
                visibility = View.VISIBLE
            }
            headerView?.findViewById<View>(R.id.divider_goods_sale)?.apply {
                visibility = View.VISIBLE
            }
        }
        // With no reviews, only the score is shown and the section stays hidden.
        if (itemReviewsWrap.all.isNullOrEmpty()) {
            LogUtils.log("getItemReviews is null")
            return
        }

        CustomerReviewsUtils().also { reviewsUtils ->
            headerView?.also { reviewsUtils.showRateData(it, itemReviewsWrap) }
        }
        headerView?.findViewById<View>(R.id.layout_goods_detail_score)?.setSingleClickListener { onReviewScoreClick(this@GoodsDetailActivity, it) }

        headerView?.findViewById<View>(R.id.layout_customer_reviews)?.also { it.visibility = View.VISIBLE }
        val labelReviewsClick = View.OnClickListener { onReviewsLabelClick(this@GoodsDetailActivity, it) }

        headerView?.findViewById<View>(R.id.label_goods_reviews)?.setSingleClickListener(listener = labelReviewsClick)
        headerView?.findViewById<View>(R.id.rate_goods_reviews)?.setSingleClickListener(listener = labelReviewsClick)
        headerView?.findViewById<View>(R.id.view_all_goods_reviews)?.setSingleClickListener { onViewAllReviewsClick(this@GoodsDetailActivity, it) }

        val rcvGoodsPreReviews = headerView?.findViewById<RecyclerView>(R.id.rcv_goods_pre_reviews)

        val preReviews: MutableList<Review> = mutableListOf()
        // Up to six reviews with images are preferred; only when none have images are up to six of
        // all reviews used. For example, 10 with images gives the first 6, and 0 with images and 4
        // in all gives those 4.
        preReviews.addAll(when {
            itemReviewsWrap.hasImg.size > 6 -> { itemReviewsWrap.hasImg.subList(0, 6) }
            itemReviewsWrap.hasImg.size > 0 -> { itemReviewsWrap.hasImg }
            itemReviewsWrap.all.size > 6 -> { itemReviewsWrap.all.subList(0, 6) }
            else -> { itemReviewsWrap.all }
        })
        // trailing marker item
        preReviews.add(Review(null, null, null, null, null, -666))

        // A blank item id stops here, so the strip gets no adapter and customerReviewsDialog stays
        // null.
        val itemId = itemReviewsWrap.itemId.takeUnless { it.isNullOrBlank() } ?: return
        val preReviewAdapter = CustomerReviewsAdapter(ImageLoaderManager.getAppComponent().getImageLoader(), itemId, itemReviewsWrap.imgWithReview, true)
            .apply { setList(preReviews) }
        val preReviewLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rcvGoodsPreReviews?.layoutManager = preReviewLayoutManager

        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(rcvGoodsPreReviews)

        // Every item view is cached, so swiping back does not rebind.
        rcvGoodsPreReviews?.setItemViewCacheSize(preReviews.size)
        rcvGoodsPreReviews?.addOnScrollListener(object: RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })

        preReviewAdapter.setOnItemClickListener { adapter, view, position ->
            onReviewItemClick(this@GoodsDetailActivity, adapter, view, position)
        }

        rcvGoodsPreReviews?.adapter = preReviewAdapter

        customerReviewsDialog = CustomerReviewsDialog(mContext, itemReviewsWrap)

        findViewById<FrameLayout>(R.id.reviews_goods_tab).visibility = View.VISIBLE
        findViewById<View>(R.id.navi_reviews_goods)?.visibility = View.VISIBLE
    }



    override fun showItemReviewsFail() {
    }


    @SuppressLint("SetTextI18n")
    override fun showKlarnaPayView(klarnaDesc: DpPaymentDesc) {
        // The description is split at the first CRLF into a popup header and body; "A\r\nB\r\nC"
        // gives "A" and "B\r\nC".
        klarnaDesc.desc?.split("\r\n", limit = 2)?.let {
            // Without a CRLF, nothing is shown.
            if (it.size < 2) return
            ImageLoaderManager.getInstance().imageLoader.loadImage(this, GlideImageConfig.builder().url(klarnaDesc.logo).imageView(headerView?.findViewById(R.id.klarna_logo)).build())
            val klarnaPopup = TextPopup(this, it.first(), it[1])
            headerView?.findViewById<TextView>(R.id.klarna_title)?.apply {
                text = klarnaDesc.title
                setSingleClickListener {
                    klarnaPopup.showPopupWindow()
                    klarnaPopup.headerTextView.setTextAppearance(this@GoodsDetailActivity, R.style.shopee_01_26_display_title)
                    klarnaPopup.itemTextView.setTextAppearance(this@GoodsDetailActivity, R.style.shopee_01_16_text_title)
                }
            }
            headerView?.findViewById<View?>(R.id.klarna_layout)?.visibility = View.VISIBLE
        }
    }


    @SuppressLint("RestrictedApi")
    override fun showMayAlsoLike(items: List<RecommendItem>?) {
        // A null list adds nothing but still completes the load-more.
        items?.let {
            goodsItemAdapter?.addData(it)
        }
        goodsItemAdapter?.loadMoreModule?.loadMoreComplete()
    }



    /**
     * The right bar button is shown as share and shares the given info.
     */
    override fun showShareLayout(info: ShareInfo) {
        mBarRight?.apply {
            visibility = View.VISIBLE
            setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_share))
            setSingleClickListener { _ ->
                info.share(this@GoodsDetailActivity)
            }
        }
    }



    override fun showShopOrMallDetail(
        spu: Spu?,
        shopOrMallId: String?,
        displayName: String?,
        displayLogo: String?,
        feedbackRate: Double?,
        itemNumber: String?,
        followerNumber: String?,
        recommendItems: MutableList<RecommendItem>?,
        hasMore: Boolean?
    ) {
        // A missing or non-positive rate becomes 80. Stars are rate/100*5, so 80 gives 4 and 96
        // gives 4.8.
        var storeRating = if (feedbackRate != null && feedbackRate > 0) feedbackRate.toDouble() else null
        storeRating = storeRating ?: 80.0

        headerView?.findViewById<TextView>(R.id.tv_goods_shop_name)?.text = displayName
        // The item count is shown only when it parses to a positive number.
        val collect = itemNumber?.toIntOrNull()?.takeIf { it > 0 }
        collect?.run {
            headerView?.findViewById<TextView>(R.id.tv_goods_seller_items)?.text = "$collect ${getString(R.string.search_all_items_title)}"
        }
        headerView?.findViewById<AndRatingBar?>(R.id.ratingbar_goods_shop)?.rating = ((storeRating / 100) * 5).toFloat()

        // The shop row reuses the listener built in showGoodsDetail; without it, the row has no
        // tap.
        onClickToShopListener?.let {
            headerView?.findViewById<View?>(R.id.layout_goods_shop_or_mall_detail)?.setSingleClickListener(listener = it)
        }
        recommendItems?.run {
            takeIf { isNotEmpty() }?.run {
                headerView?.findViewById<RecyclerView>(R.id.rcv_goods_seller_recommend)?.apply {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    adapter = RecommendItemAdapter(itemType = 2).let {adapter ->
                        adapter.setPageSource("dp_sellercd",mPresenter.getItemId() + "," + shopOrMallId)
                        adapter.setList(this@run)
                        adapter
                    }
                    // When there are more items, the view-more cell opens the shop tagged
                    // "dp_sellercd".
                    if (hasMore == true) {
                        val onClickToShopListener = OnClickToShopListener(spu, "dp_sellercd")
                        (this.adapter as RecommendItemAdapter?)?.setViewMore(true, onClickToShopListener)
                    }
                    headerView?.findViewById<View>(R.id.label_goods_shop_recommend)?.visibility = View.VISIBLE
                    // The indicator needs three or more items.
                    if (this@run.size >= 3){
                        headerView?.findViewById<RCVIndicator>(R.id.indicator_goods_seller_recommend)
                            ?.let { indicator ->
                                indicator.bindRecyclerView(this)
                                indicator.visibility = View.VISIBLE
                            }
                    }
                }

                // With this switch on, the same items are appended as the last banner page, which
                // the banner listener treats as the recommend page.
                if (GwUtils.dpPrimarySellerRecommend()) {
                    //新商品详情中卖家推荐商品展示
                    goodsBannerV2Adapter?.setRecommend(this@run, mPresenter.getItemId() + "," + shopOrMallId,OnClickToShopListener(spu, "dp_primary_sellercd"))
                }
            }
        }

        hasShop = true
        shopDetailLayout?.let {
            it.visibility = View.VISIBLE

            //无买中或同类时，且GW店铺位置不在评论处，将推荐商品导航移到店铺信息之前
            if (!hasBuyMoreModule && GwUtils.dpShopPosition() != GwModule.DP_SHOP_POSITION_REVIEWS) {
                // The recommended section moves to the shop row's index, which places it right
                // before that row.
                val recommended = findViewById<View>(R.id.navi_recommended_goods)
                findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).removeView(recommended)
                findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).addView(recommended, findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).indexOfChild(it))
            }
        }
    }


    /**
     * A failed load-more changes nothing on the page.
     */
    override fun onLoadMoreFail() = Unit
}
