/*
 * Shows recommended items as cards that snap one page at a time, loaded in pages from the "you may
 * like" recommendation API. initData wires the toolbar, builds the adapter, registers the
 * load-more listener and starts the first fetch. Each response goes through
 * loadMoreAssociatedItems, and its scroll_id is kept as the cursor for the next request. A blank
 * cursor marks the first load, which decides whether a failure shows the full-page error and
 * whether the first-open tip appears.
 */
package lib.component.goods.page.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.goods_activity_item_card.*
import lib.base.business.base.BusinessActivity
import lib.base.business.base.widget.PagerSnapTopHelper
import lib.base.business.utils.ShareUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.YmlRecommendPage
import lib.component.goods.R
import lib.component.goods.page.item.adapter.ItemCardAdapter
import org.json.JSONObject

@Route(path = "/goods/card")
class ItemCardActivity : BusinessActivity(), View.OnClickListener {

    companion object {
        /**
         * Preference key read with a default of true, so a missing key counts as a first open;
         * showFirstTips writes false once the tip has been added.
         */
        const val SP_FIRST_OPEN_ITEM_CARD = "sp_firs_open_item_card"
    }

    private var mAdapter: ItemCardAdapter? = null
    private val listingApiHelper = ListingApiHelper()

    /**
     * Item id from the intent, sent with every request and used as page source; empty when the
     * extra is missing.
     */
    private var curItemId = ""
    /**
     * Paging cursor: blank until a response arrives, then that response's scroll_id; a null
     * scroll_id resets it to blank, so the next response is treated as a first load again.
     */
    private var curScrollId = ""

    private fun showFirstTips() {
        val isFirstOpen = SPUtils.getInstance().getBoolean(SP_FIRST_OPEN_ITEM_CARD, true)
        if (!isFirstOpen) {
            return
        }
        // Inflated without a parent, so its size comes from the addView call below.
        val tipsView = LayoutInflater.from(this).inflate(R.layout.goods_view_item_card_first_tips, null)
        // Any touch dismisses the tip; returning false leaves the event unconsumed.
        tipsView.setOnTouchListener { _, _ ->
            try {
                // The index check lets the touch path and the timer path both run without removing
                // the view twice.
                if (root_item_card.indexOfChild(tipsView) != -1)
                    root_item_card.removeView(tipsView)
            } catch (e: Throwable) {
            }
            false
        }
        root_item_card.addView(tipsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 展示提示，2 秒后自动移除
        tipsView.postDelayed({
            try {
                if (root_item_card.indexOfChild(tipsView) != -1)
                    root_item_card.removeView(tipsView)
            } catch (e: Throwable) {
            }
        }, 2000)
        // Cleared right after the tip is added, so it is not shown again even if the activity
        // closes before the tip is removed.
        SPUtils.getInstance().putBoolean(SP_FIRST_OPEN_ITEM_CARD, false)
    }

    override fun getLayoutId(): Int = R.layout.goods_activity_item_card

    /**
     * One request serves the first load, load-more and retry; which case it is depends only on
     * curScrollId.
     */
    fun getTopItemYouMayLike() {
        listingApiHelper?.getYouMayLikeRecommend(YmlRecommendPage.CARD_FEED, curScrollId, curItemId)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mContext) {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Nothing loaded yet, so the whole page switches to the error state; later
                    // failures only mark load-more as failed.
                    if (curScrollId.isBlank())
                        showPageError()
                    onLoadMoreFail()
                }

                override fun onNext(recommendItemResult: RecommendItemResult) {
                    // Only the first successful load swaps the loading or error state for content
                    // and may show the tip.
                    if (curScrollId.isBlank()) {
                        showPageContent()
                        showFirstTips()
                    }
                    loadMoreAssociatedItems(recommendItemResult.blocks,
                            recommendItemResult.is_refresh,
                            recommendItemResult.is_load_more_end)
                    // Cursor is stored after the items are applied, for the next load-more call.
                    curScrollId = recommendItemResult.scroll_id ?: ""
                }
            })?.addTo(mCompositeDisposable)
    }

    override fun initData() {
        curItemId = intent.getStringExtra("intent_goods_item_id") ?: ""
        val extra = JSONObject().apply { put("id", curItemId) }
        setPageDurationExtra(extra)
        // 搜索
        btn_toolbar_search.setSingleClickListener {
            RouterUtils.getInstance().build("/groupcategory/category")
                    .withBoolean("intent_is_show_hot_search", true).navigation()
        }
        // 分享当前 item
        btn_toolbar_share.setSingleClickListener {
            // Shares the spu_id of the adapter's current card; does nothing when there is no
            // current item or it has no spu_id.
            mAdapter?.currentItem?.spu_id?.let {
                ShareUtils.toShare(this@ItemCardActivity, it)
            }
        }

        // 类似 ViewPager 每次滑动一页
        val helper = PagerSnapTopHelper()
        helper.attachToRecyclerView(rcv_item_card)
        // Card size is full width under the V2 style, otherwise screen width plus 170dp minus
        // 16dp, i.e. 154dp wider than the screen.
        mAdapter = ItemCardAdapter(0, if (GwUtils.isItemCardStyleV2())
            ViewGroup.LayoutParams.MATCH_PARENT else {
                ScreenUtils.getScreenWidth(this) + 170F.dp() - 16F.dp()
            })
        mAdapter?.setPageSource("card_feed", curItemId)

        mAdapter?.run {
            loadMoreModule?.setOnLoadMoreListener { getTopItemYouMayLike() }
        }
        rcv_item_card.adapter = mAdapter
        // Loading layout stays as the empty view until the first page is set.
        mAdapter?.setEmptyView(R.layout.view_common_loading)
        // 猜你喜欢
        getTopItemYouMayLike()
    }

    /**
     * A refresh replaces the list and scrolls to the top only when the new items are non-empty;
     * otherwise non-empty items are appended and an empty page adds nothing.
     */
    fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean, isLoadMoreEnd: Boolean) {
        if (isReFresh) {
            if (rcv_item_card != null && !items.isNullOrEmpty()) {
                rcv_item_card.scrollToPosition(0)
            }
            mAdapter?.setList(items)
        } else if (!items.isNullOrEmpty()) {
            mAdapter?.addData(items)
        }

        // Completed after every response so the next load-more can fire; loadMoreEnd comes after
        // it when the server reports no more pages.
        mAdapter?.loadMoreModule?.loadMoreComplete()

        if (isLoadMoreEnd) {
            mAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    fun onLoadMoreFail() {
        mAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onClick(v: View?) {
    }

    /**
     * Retries with the current cursor, which is still blank after a failed first load.
     */
    override fun onPageRetry(v: View?) {
        getTopItemYouMayLike()
    }

    override fun useLoadSir(): Boolean {
        return true
    }

    override fun registerTarget(): Any = rcv_item_card

    /**
     * Dark status-bar icons on the background color; status_item_card, if present, is used as the
     * title bar.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this, false).run {
            findViewById<View>(R.id.status_item_card)?.let { titleBar(it) }
            statusBarDarkFont(true)
            statusBarColor(R.color.colorBackground)
            fitsSystemWindows(true)
            init()
        }
    }
}
