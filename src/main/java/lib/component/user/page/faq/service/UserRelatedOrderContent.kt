/*
 * Shows a bottom popup that lists the user's orders with pull-to-refresh and load-more paging;
 * tapping an order stores it in selectedOrder and dismisses the popup. pageNo starts at -1 and is
 * incremented before each request, so the first request asks for page 0. A failed request
 * decrements it, so the next load asks for the same page again. onCreate wires the views and calls
 * autoRefresh, which triggers the refresh listener and loads page 0.
 */
package lib.component.user.page.faq.service

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.base.business.base.BusinessActivity
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.throttle
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.old.user.UserOrderList
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.page.faq.adapter.UserRelatedOrderAdapter

class UserRelatedOrderContent(private val mContext: Context) : BottomPopupView(mContext) {

    private var businessActivity: BusinessActivity? = null

    private var refreshLayout: SmartRefreshLayout? = null
    private val mAdapter = UserRelatedOrderAdapter()
    /**
     * Last page requested; -1 means none yet.
     */
    private var pageNo = -1

    /**
     * Stays null until an order is tapped; the wrapping dialog reads it when the popup is
     * dismissed.
     */
    var selectedOrder: Order? = null

    override fun getImplLayoutId(): Int {
        return R.layout.user_dialog_related_order
    }

    /**
     * Caps the popup at 85% of the app height.
     */
    override fun getMaxHeight(): Int = (XPopupUtils.getAppHeight(context) * 0.85f).toInt()

    /**
     * isRefresh resets paging and replaces the list, while a plain call appends the next page.
     */
    fun getUserOrderList(isRefresh: Boolean = false, group: String = "All") {
        if (isRefresh) {
            pageNo = -1
        }
        ImageLoaderManager.getAppComponent().repositoryManager.getService(UserService::class.java)
            .userOrderList(++pageNo, group)
            ?.compose(SchedulerUtils.handleFlowableResult())
            ?.observeOn(SchedulerUtils.mainThread())
            ?.subscribeWith(object : CommonSubscriber<UserOrderList>(null as Context?) {
                override fun onError(e: Throwable) {
                    // Undoes the pre-increment, so a retry requests the failed page again, e.g.
                    // page 2 fails, pageNo returns to 1, and the next call asks for 2.
                    pageNo--
                    if (refreshLayout?.isRefreshing == true) {
                        refreshLayout?.finishRefresh()
                    }
                    mAdapter.loadMoreModule.loadMoreFail()
                    super.onError(e)
                }

                override fun onNext(t: UserOrderList) {
                    if (refreshLayout?.isRefreshing == true) {
                        refreshLayout?.finishRefresh()
                    }
                    mAdapter.loadMoreModule.loadMoreComplete()
                    // A null or empty orders list is taken as the last page, and load-more is
                    // ended.
                    t.orders?.takeIf { it.isNotEmpty() }?.let {
                        if (isRefresh) {
                            mAdapter.setList(it)
                        } else {
                            mAdapter.addData(it)
                        }
                    } ?: kotlin.run {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            })?.let { businessActivity?.addSubscribe(it) }

    }

    override fun onCreate() {
        // If the context is not a BusinessActivity, the request subscriptions are not registered
        // anywhere.
        businessActivity = mContext as? BusinessActivity
        refreshLayout = findViewById(R.id.refresh_related_order)
        refreshLayout?.setOnRefreshListener {
            getUserOrderList(true)
        }
        val recyclerView: RecyclerView = findViewById(R.id.rcv_related_order)
        // Storing the order before dismiss() matters because dismissing fires the dialog's
        // callback, which reads selectedOrder.
        mAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            selectedOrder = mAdapter.getItem(position)
            dismiss()
        }.throttle())
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            getUserOrderList()
        }
        recyclerView.adapter = mAdapter
        findViewById<View>(R.id.close_related_order).setSingleClickListener {
            dismiss()
        }
        refreshLayout?.autoRefresh()


    }


}
