/*
 * Check-in screen that shows an endless list of recommended items below a header.
 * UserCheckinPresenter drives it through CheckinContract.View. initData sets the title, builds
 * RecommendItemAdapter with the header and a load-more listener, then asks the presenter for the
 * first page. Results come back through loadMoreAssociatedItems, which replaces or appends data
 * and updates the load-more state. onLoadMoreFail marks the pending load as failed.
 */
package lib.component.user.page.checkin

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import app.di.AppComponent
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.user.DaggerCheckinComponent
import lib.component.user.R
import lib.component.user.page.CheckinContract
import lib.component.user.page.CheckinModule

@Route(path = "/user/checkin")
class UserCheckinActivity : BusinessMvpActivity<UserCheckinPresenter>(), CheckinContract.View {
    private var mEndlessAdapter: RecommendItemAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.user_activity_checkin
    }

    override fun initData() {
        mBarTitle?.setText(getString(R.string.check_in_page_center5))
        mBarTitle?.visibility = View.VISIBLE
        val header = View.inflate(mContext, R.layout.user_umaylike_header, null)
        val endlessAdapter = RecommendItemAdapter()
        mEndlessAdapter = endlessAdapter
        // Reaching the end of the list starts another presenter fetch, which sends the scroll id
        // kept from the previous response.
        endlessAdapter.loadMoreModule?.setOnLoadMoreListener {
            mPresenter.getItemendlessRecommend()
        }
        mEndlessAdapter?.addHeaderView(header)
        findViewById<RecyclerView>(R.id.rcv).apply {
            setCMEndlessLayoutManager()
            adapter = mEndlessAdapter
        }
        mPresenter.getItemendlessRecommend()
    }

    override fun loadMoreAssociatedItems(
        items: List<RecommendItem>?,
        isReFresh: Boolean,
        isLoadMoreEnd: Boolean
    ) {
        // On a refresh the list is replaced with items, and it jumps to the top only when items is
        // non-empty. Otherwise only non-empty pages are appended.
        if (isReFresh) {
            findViewById<RecyclerView>(R.id.rcv)?.apply {
                items?.takeIf { it.isNotEmpty() }?.let {
                    scrollToPosition(0)
                }
            }
            mEndlessAdapter?.setList(items)
        } else {
            items?.takeIf { it.isNotEmpty() }?.let {
                mEndlessAdapter?.addData(it)
            }
        }
        // The loading state is completed on every result. loadMoreEnd is added only when the
        // response says no more pages remain.
        mEndlessAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mEndlessAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCheckinComponent
            .builder()
            .appComponent(appComponent)
            .checkinModule(CheckinModule(this))
            .build()
            .inject(this)
    }
}
