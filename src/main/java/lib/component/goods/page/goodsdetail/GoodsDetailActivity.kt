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
import slider.SlideLocker

@Route(path = "/groupitem/item")
class GoodsDetailActivity :
    BusinessMvpActivity<GoodsDetailPresenter>(),
    GoodsDetailContract.View,
    View.OnClickListener {


    private var headerView: View? = null
    private var goodsBannerV2View: RecyclerView? = null
    private var goodsBannerV2Adapter: GoodsDetailBannerV2Adapter? = null
    private var btnBuyItNow: TextView? = null
    private var btnFindSimilar: FindSimilarButton? = null
    private var goodsItemAdapter: RecommendItemAdapter? = null
    private var goodsTitle: TextView? = null
    private var goodsPreviewImg: ImageView? = null
    private var compareBadgeView: ImageView? = null
    private var layoutGoodsDescription: FrameLayout? = null
    private var detailWebView: WebView? = null
    private var boardPageView: BoardPageView? = null
    private var informationDialog: BasePopupView? = null
    private var item_sub_script: ImageView? = null
    private var shopDetailLayout: RelativeLayout? = null

    /**
     * Filled by ARouter from the extra with this name.
     */
    @Autowired(name = "intent_goods_preview_item_data_json")
    @JvmField
    var previewItemDataJson: String? = null

    private var hasShop = false
    private var hasBuyMoreModule = false

    internal var customerReviewsDialog: CustomerReviewsDialog? = null
    internal var freeShippingContent: FreeShippingPop? = null
    private var freeShippingPop: BasePopupView? = null

    private var addToCartDialog: AddToCartDialog? = null

    private var onClickToShopListener: OnClickToShopListener? = null

    private var slideView: SlideLocker? = null

    /**
     * Placeholder until initDpData measures the real screen height.
     */
    private var screenHeight = 1000

    private var primaryImageHeight = 375f.dp()

    /**
     * spec:
     * xxx color, xx size, xx weight
     */
    private fun displaySkusInfo(skus: List<Sku>?) {
        // Groups attribute values per attribute key; each value keeps the attribute objects of the
        // skus that carry it. LinkedHashMap keeps keys and values in first-seen order, so the
        // summary follows the sku order.
        val attrMap = LinkedHashMap<String, LinkedHashMap<String, MutableList<JsonObject>>>()
        // Skus without attributes add nothing; null or empty skus leave the spec text empty.
        skus?.forEach { sku ->
            val na = sku.attributes ?: return@forEach
            na.entrySet().forEach {
                val tempData = it.value?.asString
                // A blank value skips only this attribute entry; the sku's other attributes are
                // still counted.
                if (tempData == null || tempData.isBlank()) {
                    LogUtils.log("sku[${sku.sku_id}],attr value is null")
                    return@forEach
                }

                val attrItem = attrMap[it.key]
                if (attrItem != null) {
                    val old = attrItem[tempData]
                    if (old != null) {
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
        val sb = StringBuilder()
        attrMap.entries.forEach {
            // Builds " 2 color, 3 size," so that skus with colours red/blue and sizes S/M/L read
            // "2 color, 3 size" once the leading space and trailing comma are removed.
            sb.append(" ${it.value.size} ${it.key},")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(0)
            sb.deleteCharAt(sb.lastIndex)
        }

        headerView?.findViewById<TextView?>(R.id.tv_goods_spec)
            ?.run { text = sb.toString() }

    }

    private fun getCurBannerImg(): ImageOrderInfo {
        if (goodsBannerV2Adapter?.data.isNullOrEmpty()) {
            return ImageOrderInfo()
        }
        // without a selected page, skip the video slot when there is one
        val curIndex = goodsBannerV2Adapter?.index ?: -1
        // A current index of 0 or none is treated as unselected. With a video at position 0, the
        // first image at 1 is used instead.
        val index = if (curIndex > 0) curIndex else (if (goodsBannerV2Adapter?.hasVideo == true) 1 else 0)
        return goodsBannerV2Adapter?.getItem(index) ?: ImageOrderInfo()
    }

    internal fun getTopNaviHeight(): Int {
        return if (GwUtils.isDpTopNaviOn()) {
            // Zero when the top navi is off, so callers get no offset.
            resources.getDimension(R.dimen.tab_height).toInt()
        } else {
            0
        }
    }

    private fun goodsLockingExpired(dpUnlockView: View) {
        dpUnlockView.findViewById<CountdownView>(R.id.count_goods_dp_unlock).visibility = View.GONE
        dpUnlockView.findViewById<TextView>(R.id.expired_goods_dp_unlock).visibility = View.VISIBLE
        dpUnlockView.findViewById<TextView>(R.id.label_goods_dp_unlock)
            .setTextColor(ContextCompat.getColor(mContext, R.color.cm_s2_b2))
        dpUnlockView.findViewById<View>(R.id.bg_goods_dp_unlock)
            .setBackgroundColor(ContextCompat.getColor(mContext, R.color.cm_t1_e6))
        dpUnlockView.findViewById<ImageView>(R.id.bg_goods_dp_unlock_arrow).imageLevel = 1
    }

    // fades the top navigation in once the page scrolls past the primary image
    private fun handleTopNaviTab(scrollY: Int) {
        if (!GwUtils.isDpTopNaviOn()) {
            return
        }
        // Scroll position measured from the bottom of the primary image; negative while the image
        // is still visible.
        val realY = scrollY - primaryImageHeight
        val topNaviOffset = getTopNaviHeight()
        when {
            topNaviOffset > realY -> {
                setTopNaviAlpha(0f)
            }

            topNaviOffset <= realY && realY <= screenHeight -> {
                // Alpha ramps with the distance scrolled past the image plus the navi height, e.g.
                // a navi height of 100 and realY 150 give 0.5. Past screenHeight no branch matches
                // and the alpha is left unchanged.
                setTopNaviAlpha((realY - topNaviOffset).toFloat() / topNaviOffset)
            }

            topNaviOffset > realY -> {
                setTopNaviAlpha(1f)
            }
        }
    }

    private fun initDpData(itemId: String) {
        // Without an item id nothing can load, so the page closes right away.
        if (itemId.isBlank()) {
            this.showError("item not found!")
            finish()
            return
        }
        screenHeight = ScreenUtils.getScreenHeight(this)
        // The 375dp default and screenHeight's 1000 hold only until here; scroll handling relies
        // on the measured screen values.
        primaryImageHeight = ScreenUtils.getScreenWidth(this)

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
        goodsItemAdapter?.loadMoreModule?.setOnLoadMoreListener {
            LogUtils.log("customerMayLikeItemAdapter loadmore")
            mPresenter.getYouMayLikeByItem()
        }
        findViewById<RecyclerView>(R.id.rcv_goods_maylike).setCMEndlessLayoutManager()
        findViewById<RecyclerView>(R.id.rcv_goods_maylike).adapter = goodsItemAdapter

        findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).setMyScrollChangeListener { view, scrollY, oldScrollY, scrollState ->

            handleTopNaviTab(scrollY)
            // The slide gesture is allowed only while the content is at its top; otherwise it
            // would compete with the content scroll.
            if (findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).isScrollTop()) {
                slideView?.unlock()
            } else {
                slideView?.lock()

            }

        }

        goodsItemAdapter?.setPageSource("dp_youmaylike", itemId)

        mPresenter.regBusEvent()
        mPresenter.recordItemId(itemId)
        mPresenter.getGoodsDetail(intent?.getStringExtra("intent_goods_sku_id"))


        // The favour button starts as not favoured until isItemFavored reports the real state.
        findViewById<TextView?>(R.id.btn_shoppingcart_favor)?.tag = false
        mPresenter.isItemFavored()
    }

    private fun initHeaderView(itemId: String): View? {
        headerView = findViewById<MyConsecutiveScrollerLayout?>(R.id.layout_goods_content)
        layoutGoodsDescription =
            headerView?.findViewById<FrameLayout>(R.id.layout_goods_description)

        // Posted so the content layout has a measured height. With 1800px and a density of 3,
        // 260dp is 780px, so the description gets 1020px and the cover 340px.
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

        headerView?.findViewById<RelativeLayout?>(R.id.layout_goods_shop_or_mall_detail)
            .also {
                if (it != null) {
                    if (GwUtils.dpShopPosition() == GwModule.DP_SHOP_POSITION_REVIEWS) {

                        it.apply {
                            // The view must leave its parent before it can be added again. The
                            // index is taken after removal, so it lands directly below the
                            // customer reviews.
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

        if (GwUtils.isBuyItNow()) {
            btnBuyItNow = headerView?.findViewById(R.id.btn_buy_it_now)
            btnBuyItNow?.setSingleClickListener {
                // Clicks are ignored until the compare data has finished loading.
                if (!mPresenter.isCompareLoadEnd()) {
                    return@setSingleClickListener
                }
                mPresenter.log_buy_it_now_click()
                mPresenter.log_add_to_cart_click(itemId)
                // The free-shipping popup is closed first so it does not stay over the add-to-cart
                // dialog.
                freeShippingPop?.dismiss()
                addToCartDialog?.show(imageOrderInfo = getCurBannerImg(), isBuyItNow = true)
            }
        }


        headerView?.findViewById<DragToActionLayout?>(R.id.drag_goods_spec_img)
            ?.let {
                // Dragging starts disabled.
                it.isEnabled = false
                it.setOnDragListener(object : DragToActionLayout.OnDragListener {
                    override fun onDragDistanceChange(
                        distance: Float,
                        percent: Float,
                        offset: Float
                    ) {

                        // Lock changes apply only at the top of the content: dragging back
                        // (distance <= 0) frees the slide gesture, and dragging forward holds it.
                        if (findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).isScrollTop()) {
                            if (distance <= 0) {
                                slideView?.unlock()
                            } else {
                                slideView?.lock()
                            }
                        }
                    }

                    override fun onFinish() {
                        // Completing the drag acts like tapping the find-similar button.
                        btnFindSimilar?.performClick()
                    }
                })
            }
        goodsBannerV2View = headerView?.findViewById<RecyclerView>(R.id.banner_v2_goods_spec_img)


        goodsTitle = headerView?.findViewById(R.id.tv_goods_title)
        goodsPreviewImg = headerView?.findViewById(R.id.img_goods_preview)


        return null
    }

}
