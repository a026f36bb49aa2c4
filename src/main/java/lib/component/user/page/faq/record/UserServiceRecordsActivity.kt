/*
 * Shows the user's service records as a paged list. The refresh listener resets the page to 1,
 * load-more asks for the next page, and both go through listTickets, which shares the page
 * counter. A reply on page 1 clears the list, and it shows the empty view when no tickets came
 * back. Tickets are appended, the page advances, and load-more ends when a page is empty or
 * missing. Tapping a record clears its unread marker and flag and opens the consult detail page
 * with its ticket id.
 */
package lib.component.user.page.faq.record

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mvp.PageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import lib.base.business.base.BusinessActivity
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.user.faq.ListTicketsReply
import lib.common.datasource.entity.news.user.faq.TicketInfo
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.page.faq.adapter.UserServiceRecordAdapter

@Route(path = "/user/faq/service_record")
class UserServiceRecordsActivity : BusinessActivity(), PageView {
    /**
     * This is the next page to request. It starts at 1, is reset to 1 on refresh, and goes up
     * after every successful reply, even an empty one.
     */
    private var page = 1
    private var emptyView: View? = null
    private val mAdapter = UserServiceRecordAdapter()

    override fun getLayoutId(): Int {
        return R.layout.user_activity_service_records
    }

    override fun initData() {
        mBarTitle?.apply {
            text = getString(R.string.service_records_title)
            visibility = View.VISIBLE
        }

        // Inflated once and reused as the adapter's empty view whenever the first page has no
        // tickets.
        emptyView = View.inflate(this, R.layout.user_view_ticket_empty, null)
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            adapter.getViewByPosition(position, R.id.read_status_service_record)?.visibility =
                View.INVISIBLE
            (adapter.getItemOrNull(position) as? TicketInfo)?.apply {
                this.unread_status = false
                this.ticket_id?.let { id ->
                    RouterUtils.getInstance().build("/user/faq/consult_detail")
                        .withLong("intent_ticket_id", id)
                        .navigation()
                }
            }
        }.throttle())

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            listTickets()
        }

        findViewById<RecyclerView>(R.id.rcv_service_record).adapter = mAdapter
        setSwipeRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refresh_service_record))?.apply {
            setOnRefreshListener {
                page = 1
                listTickets()
            }
            // Starts the refresh animation and fires the listener above, which makes the first
            // request.
            autoRefresh()
        }
    }

    private fun listTickets() {
        mAppComponent.repositoryManager.getService(UserService::class.java)
            ?.listTickets(page)
            ?.compose(SchedulerUtils.handleFlowableResult())
            ?.observeOn(SchedulerUtils.mainThread())
            ?.subscribeWith(object : CommonSubscriber<ListTicketsReply>(this@UserServiceRecordsActivity as PageView) {
                // The page is not advanced on failure, so the next load-more asks for the same
                // page again.
                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                    mAdapter.loadMoreModule.loadMoreFail()
                }

                override fun onNext(data: ListTicketsReply) {
                    hideLoading()

                    // For example, a refresh reply with tickets a and b clears the list, appends a
                    // and b, and leaves page at 2. An empty reply clears the list, shows the empty
                    // view and ends load-more.
                    if (page == 1) {
                        mAdapter.setList(null)
                        if (data.ticket.isNullOrEmpty()) {
                            emptyView?.let {
                                mAdapter.setEmptyView(it)
                            }
                        }
                    }
                    // The page is advanced before the data is checked, so the counter moves past
                    // an empty page too; loadMoreEnd then stops further requests until a refresh
                    // resets it.
                    page++
                    // An empty or missing page means there is nothing more to load
                    data.ticket?.ifEmpty { null }?.let {
                        mAdapter.addData(it)
                        mAdapter.loadMoreModule.loadMoreComplete()
                    } ?: run {
                        mAdapter.loadMoreModule.loadMoreComplete()
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                }

            })?.let { it.addTo(mCompositeDisposable) }
    }
}
