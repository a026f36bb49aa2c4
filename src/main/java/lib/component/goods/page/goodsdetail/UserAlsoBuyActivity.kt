/*
 * Shows a paged list of recommended items for one product, taken from either the buy-together
 * listing or the also-bought listing, chosen by an intent flag. getBuyMore requests a page for the
 * current item using curScrollId as a cursor. Each response either replaces or extends the list
 * and stores the next cursor. The adapter's load-more callback calls getBuyMore again, so paging
 * continues until a response marks the end.
 */
package lib.component.goods.page.goodsdetail

import mvp.PageView
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.item.ListingApiHelper
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.goods.R

@Route(path = "/goods/alsobuy")
class UserAlsoBuyActivity : BusinessActivity(), View.OnClickListener {

    private var isBuyTogether = false
    private val mAdapter = RecommendItemAdapter()
    /**
     * Cursor returned by the previous page. It is empty for the first request.
     */
    private var curScrollId = ""
    private var curItemId = ""
    private val listHelper = ListingApiHelper()

    override fun getLayoutId() = R.layout.goods_activity_user_also_buy

    private fun getBuyMore() {
        // The flag picks the endpoint. Both endpoints take the same item id and cursor.
        val observable = if (isBuyTogether) listHelper.getBuyTogetherList(curItemId, curScrollId)
        else listHelper.getBuyAlsoBuy(curItemId, curScrollId)
        observable?.compose(SchedulerUtils.applySchedulers<RecommendItemResult>())?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(this as PageView) {
            override fun onNext(t: RecommendItemResult) {
                loadMoreAssociatedItems(t.blocks, t.is_refresh, t.is_load_more_end)
                // Stored after the items are applied. A null cursor becomes empty, and the next
                // request sends it as it is.
                curScrollId = t.scroll_id ?: ""
            }
            override fun onError(e: Throwable) {
                onLoadMoreFail()
            }
        })?.addTo(mCompositeDisposable)
    }

    override fun initData() {
        // Without an item id, initData stops here, so no listener is attached and no request is
        // made.
        curItemId = intent.getStringExtra("intent_goods_item_id").takeIf { !it.isNullOrEmpty() } ?: return
        isBuyTogether = intent.getBooleanExtra("intent_is_buy_together", false)
        mBarTitle?.text = if (isBuyTogether) getString(R.string.buy_together) else getString(R.string.dp_page_deploy_element1)
        mBarTitle?.visibility = View.VISIBLE

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            getBuyMore()
        }
        // Tags the adapter with a source name that matches the chosen list.
        mAdapter.setPageSource(if (isBuyTogether) "dp_buy_together" else "dp_buyalsobuy", curItemId)
        findViewById<RecyclerView>(R.id.rcv_goods_user_buy).setCMEndlessLayoutManager()
        findViewById<RecyclerView>(R.id.rcv_goods_user_buy).adapter = mAdapter
        getBuyMore()
    }

    /**
     * A refresh replaces the whole list and scrolls to the top only when there are items.
     * Otherwise, non-empty pages are appended, and empty or null ones are ignored. The load-more
     * state is always completed, then marked as ended when the response says no more pages follow.
     */
    fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean, isLoadMoreEnd: Boolean) {
        if (isReFresh) {
            findViewById<RecyclerView>(R.id.rcv_goods_user_buy)?.let {
                if (items != null && items.isNotEmpty()) {
                    it.scrollToPosition(0)
                }
            }
            mAdapter.setList(items)
        } else {
            items?.let {
                it.takeIf { it.isNotEmpty() }?.also {
                    mAdapter.addData(it)
                }
            }
        }
        mAdapter.loadMoreModule.loadMoreComplete()
        if (isLoadMoreEnd) {
            mAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Puts the adapter's load-more footer into its failed state. It is called from the request's
     * error callback.
     */
    fun onLoadMoreFail() {
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun onClick(v: View?) {}
}
