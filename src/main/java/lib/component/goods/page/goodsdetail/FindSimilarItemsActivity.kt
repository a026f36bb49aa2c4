/*
 * Shows a swipe-dismissable list of items similar to one product, which arrives as JSON in the
 * launching intent, with a header card for that product above the list. initData parses the
 * product, records the page id, wires the close button, load-more and scroll listener, builds the
 * header and starts the first request. Results are paged by a scroll id: each response replaces
 * curScrollId, and a blank id ends paging. The top-edge swipe attached in onViewCreated is
 * unlocked only while the list sits at its top, so a downward drag inside a scrolled list scrolls
 * instead of dismissing the screen.
 */
package lib.component.goods.page.goodsdetail

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrPosition

import lib.base.business.base.BusinessActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.CMPriceTextView
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.item.ListingApiHelper
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.business.utils.str
import lib.base.common.base.CommonSubscriber
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.YmlScenario
import lib.component.goods.R

import org.json.JSONObject

import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrListenerAdapter
import com.r0adkll.slidr.model.SlidrInterface

@Route(
    path = "/goods/find_similar"
)
class FindSimilarItemsActivity : BusinessActivity() {

    /**
     * Its getItemYouMayLike result is chained with ?., so a null return sends no request and
     * leaves the list as it is.
     */
    private val listingApiHelper = ListingApiHelper()
    /**
     * Stays null until onViewCreated attaches Slidr; the scroll listener uses safe calls, so
     * scroll events before that change nothing.
     */
    private var slideView: SlidrInterface? = null

    internal val mAdapter = RecommendItemAdapter()

    /**
     * Restores the status bar colour from statusBarColor(), replacing the transparent bar set in
     * onViewCreated, and plays bottom_out as the exit animation with no_anim for the screen
     * underneath.
     */
    override fun finish() {
        super.finish()
        ImmersionBar.with(this, false).statusBarColor(statusBarColor()).init()
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_out)
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_dialog_find_similar_items
    }

    override fun initData() {
        // A missing or blank extra becomes null, so curItemId falls back to "" and that empty id
        // is what the requests send.
        val similarSpuDataJson =
            intent?.getStringExtra("intent_goods_similar_spu_data_json")?.takeIf { it.isNotBlank() }
        val similarSpuData = similarSpuDataJson?.json2Obj(FindSimilarSpuData::class.java)
        curItemId = similarSpuData?.spu_id.orEmpty()
        val pageInfo = JSONObject().apply {
            put("id", curItemId)
        }
        setPageDurationExtra(pageInfo)

        //关闭
        (findViewById<ImageView>(R.id.close_find_similar_items)).setSingleClickListener {
            finish()
        }

        // Load-more calls pass isReFresh as false, so a failed page goes to onLoadMoreFail instead
        // of replacing the screen with the error view.
        mAdapter.loadMoreModule?.setOnLoadMoreListener {
            LogUtils.log("customerMayLikeItemAdapter loadmore")
            getYouMayLikeByItem()
        }

        findViewById<RecyclerView>(R.id.rcv_find_similar_items).setCMEndlessLayoutManager()
        findViewById<RecyclerView>(R.id.rcv_find_similar_items).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rcv_find_similar_items).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(-1) is false only when the list cannot move further up. For
                // example, at the first row swiping may dismiss the screen, and after scrolling
                // down one row swiping is locked.
                if (!recyclerView.canScrollVertically(-1)) {
                    slideView?.unlock()
                } else {
                    slideView?.lock()
                }
            }
        })
        mAdapter.setPageSource("find_similar_items", curItemId)
        initHeaderView(similarSpuData)

        // First page: an error shows the page error view, and a success shows the content and logs
        // pageload once.
        getYouMayLikeByItem(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(R.style.SlideAppTheme)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Paging cursor: "" on the first request, then replaced by each response's scroll_id.
     */
    internal var curScrollId = ""
    internal var curItemId = ""
    /**
     * Shared by the first load, retry and load-more; isReFresh selects both the error path and
     * whether the content view and pageload log are shown.
     */
    private fun getYouMayLikeByItem(isReFresh: Boolean = false) {
        this@FindSimilarItemsActivity.listingApiHelper
            .getItemYouMayLike(curItemId, curScrollId, YmlScenario.IMAGE_SIMILAR)?.compose(
            SchedulerUtils.applySchedulers()
            )?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mContext) {
                override fun onError(e: Throwable) {
                    if (isReFresh) {
                        this@FindSimilarItemsActivity.showPageError()
                    } else {
                        onLoadMoreFail()
                    }
                }

                override fun onNext(youMayLike: RecommendItemResult) {
                    //may also like
                    if (isReFresh) {
                        log_pageload(curItemId)
                        this@FindSimilarItemsActivity.showPageContent()
                    }
                    showMayAlsoLike(youMayLike.blocks)
                    // A null scroll_id becomes "", so it ends paging the same way a blank one
                    // does. For example, a response with 10 blocks and no scroll_id appends the 10
                    // items and then calls onLoadMoreEnd.
                    curScrollId = youMayLike.scroll_id ?: ""
                    if (curScrollId.isBlank()) {
                        onLoadMoreEnd()
                        // The empty view is set only when the first page has no items; an empty
                        // later page just ends paging.
                        if (isReFresh && youMayLike.blocks.isNullOrEmpty()) mAdapter.setEmptyView(
                            R.layout.goods_view_find_similar_empty
                        )
                    }
                }
            })?.addTo(mCompositeDisposable)
    }

    private fun initHeaderView(spuData: FindSimilarSpuData?) {
        // Inflated with no parent; after addHeaderView, the as? cast gives null unless the header
        // holds LinearLayout.LayoutParams, and then no margin is applied.
        @SuppressLint("InflateParams") val headerView =
            View.inflate(this@FindSimilarItemsActivity, R.layout.goods_view_find_similar_header, null)
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            mContext, GlideImageConfig.builder().url(spuData?.primary_image)
                .imageView(headerView?.findViewById(R.id.img_similar_spu)).build()
        )
        headerView?.findViewById<TextView>(R.id.title_similar_spu)?.text = spuData?.title
        spuData?.price?.run {
            headerView?.findViewById<CMPriceTextView>(R.id.price_similar_spu)?.setPrice(this, 24f)
        }
        //gd_原价
        val oriPrice: Double? =
            DataTransUtils.toNormalPrice(spuData?.original_price?.v).toDouble().takeIf { it >= 0.0 }
        if (oriPrice != null && oriPrice > DataTransUtils.toNormalPrice(spuData?.price?.v)
                .toDouble() && headerView != null
        ) {
            headerView.findViewById<TextView>(R.id.original_price_similar_spu)?.let { oriPriceTxt ->
                oriPriceTxt.text = spuData?.original_price.str()
                oriPriceTxt.paintFlags = oriPriceTxt.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                oriPriceTxt.isVisible = true
            }
        }
        //gd_原价 end
        //header
        mAdapter.addHeaderView(headerView)
        // Converts 4dp to pixels once and applies it to all four sides of the header.
        val margin = 4f.dp()
        (headerView?.layoutParams as? LinearLayout.LayoutParams)?.setMargins(
            margin, margin, margin, margin
        )
    }

    /**
     * Retry repeats the first-page request with isReFresh true, sending whatever curScrollId
     * currently holds.
     */
    override fun onPageRetry(v: View?) {
        getYouMayLikeByItem(true)
    }

    override fun onViewCreated() {
        // The scrim colour is 0 with start alpha 0, so no shade is drawn behind the screen while
        // it is dragged from the top edge.
        val options = SlidrConfig.Builder().scrimColor(0).scrimStartAlpha(0f).position(SlidrPosition.TOP).listener(object : SlidrListenerAdapter() {
            override fun onSlideStateChanged(state: Int) {
            }
        }).build()

        slideView = Slidr.attach(this, options)

        ImmersionBar.with(this, false)
            .keyboardEnable(true)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
    }

    override fun registerTarget(): Any {
        return findViewById<RecyclerView>(R.id.rcv_find_similar_items)
    }

    /**
     * Completes the pending load, then marks the list as having no further pages, so the load-more
     * listener stops requesting.
     */
    fun onLoadMoreEnd() {
        mAdapter.loadMoreModule?.loadMoreComplete()
        mAdapter.loadMoreModule?.loadMoreEnd()
    }

    fun onLoadMoreFail() {
    }

    /**
     * A null list adds nothing but still completes the pending load, so reaching the bottom again
     * can fire another request.
     */
    fun showMayAlsoLike(items: List<RecommendItem>?) {
        if (items != null) {
            mAdapter.addData(items)
        }
        mAdapter.loadMoreModule?.loadMoreComplete()
    }

    /**
     * Called only after a successful first page, never on later pages, so each screen load logs at
     * most one pageload per successful refresh.
     */
    internal fun log_pageload(itemId: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")
            put("app_event", "pageload")
            put("item_id", itemId)
            put("page_type", "find_similar_items")
        })
    }

    override fun useLoadSir(): Boolean = true
}
