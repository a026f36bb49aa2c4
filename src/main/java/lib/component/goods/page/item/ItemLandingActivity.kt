/*
 * Shows an endless list of items recommended for one item, fetched page by page from the "you may
 * like" API with a scroll cursor. initData sets up search and cart in the toolbar, attaches the
 * adapter and its load-more listener, and then issues the first request. Each response is applied
 * by loadMoreAssociatedItems, and its scroll_id becomes the cursor for the next call. Unlike the
 * card page, a failure only marks load-more as failed, even on the first load.
 */
package lib.component.goods.page.item

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.goods_activity_item_landing.*
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.base.BusinessActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.ShoppingCartButton
import lib.base.business.utils.item.ListingApiHelper
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.goods.R
import android.view.View

@Route(path = "/goods/landing")
class ItemLandingActivity : BusinessActivity(), View.OnClickListener {

    /**
     * Created in initData, so every use goes through a null-safe call.
     */
    private var mEndlessAdapter: RecommendItemAdapter? = null
    private val listingApiHelper = ListingApiHelper()
    private var ymlDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Item id from the intent, sent with each request and used as page source; empty when the
     * extra is missing.
     */
    private var curItemId = ""
    /**
     * Blank before the first response, then the latest scroll_id; a null scroll_id resets it to
     * blank.
     */
    private var curScrollId = ""

    override fun getLayoutId(): Int = R.layout.goods_activity_item_landing

    /**
     * Serves both the first load and every load-more, using the current item id and cursor.
     */
    fun getTopItemYouMayLike() {
        listingApiHelper?.getTopItemYouMayLike(curItemId, curScrollId)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mContext) {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // The error state goes only to the load-more footer, so the user can retry
                        // from there.
                        onLoadMoreFail()
                    }

                    override fun onNext(detail: RecommendItemResult) {
                        loadMoreAssociatedItems(detail.blocks, detail.is_refresh, detail.is_load_more_end)
                        // Saved after the items are applied, ready for the next page request.
                        curScrollId = detail.scroll_id ?: ""
                    }
                })?.addTo(mCompositeDisposable)
    }

    override fun initData() {
        curItemId = intent.getStringExtra("intent_goods_item_id") ?: ""

        mBarTitle?.visibility = View.VISIBLE
        mBarRight?.visibility = View.VISIBLE
        // 搜索
        mBarRight?.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_search))
        mBarRight?.setSingleClickListener {
            RouterUtils.getInstance().build("/groupcategory/category")
                    .withBoolean("intent_is_show_hot_search", true).navigation()
        }
        // 购物车
        mBarRightLayout?.addView(ShoppingCartButton(mContext))

        mEndlessAdapter = RecommendItemAdapter()
        mEndlessAdapter?.setPageSource("item_landing", curItemId)

        mEndlessAdapter?.run {
            // Scrolling near the end requests the next page with the stored cursor.
            loadMoreModule?.setOnLoadMoreListener { getTopItemYouMayLike() }
        }
        // Layout manager must be set before the adapter is attached.
        rcv_goods_landing.setCMEndlessLayoutManager()
        rcv_goods_landing.adapter = mEndlessAdapter
        mEndlessAdapter?.setEmptyView(R.layout.view_common_loading)
        // 猜你喜欢
        getTopItemYouMayLike()
    }

    /**
     * A refresh replaces the list and scrolls to the top when the new items are non-empty;
     * otherwise non-empty items are appended.
     */
    fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean, isLoadMoreEnd: Boolean) {
        if (isReFresh) {
            if (rcv_goods_landing != null && !items.isNullOrEmpty()) {
                rcv_goods_landing.scrollToPosition(0)
            }
            mEndlessAdapter?.setList(items)
        } else if (!items.isNullOrEmpty()) {
            mEndlessAdapter?.addData(items)
        }

        // Always completed so loading can resume; loadMoreEnd follows when the server says there
        // are no more pages.
        mEndlessAdapter?.loadMoreModule?.loadMoreComplete()

        if (isLoadMoreEnd) {
            mEndlessAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ymlDisposable?.dispose()
    }

    fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onClick(v: View?) {
    }
}
