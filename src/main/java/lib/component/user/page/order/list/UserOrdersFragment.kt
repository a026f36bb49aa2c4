/*
 * Shows one status group of the user's orders above a recommendation list, and is the view the
 * presenter calls back into. The status key comes in through the fragment arguments. initData
 * builds the order list first and the recommendation list second, and each build sends its first
 * request. Both lists load further pages through load-more listeners that call the presenter
 * again. The recommendation list stays hidden until the order list reports its end.
 */
package lib.component.user.page.order.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.di.AppComponent

import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.old.user.Order
import lib.component.user.DaggerOrderComponent
import lib.component.user.R
import lib.component.user.page.OrderContract
import lib.component.user.page.OrderModule
import lib.component.user.page.order.list.adapter.UserOrderAdapter

class UserOrdersFragment : BusinessMvpFragment<UserOrdersPresenter>(), OrderContract.View {
    /**
     * Status key read from the arguments in initOrderView. It is sent as the group of every order
     * request, and is empty if none was given.
     */
    private var mStatus = ""
    private var mOrderAdapter: UserOrderAdapter? = null
    private var mEndlessAdapter: RecommendItemAdapter? = null
    private var mEmptyView: View? = null

    companion object {
        const val ORDER_STATUS = "order_status"

        /**
         * Stores the status key under ORDER_STATUS so it is kept when the fragment is recreated,
         * and initOrderView reads it back.
         */
        fun newInstance(status: String): UserOrdersFragment {
            val bundle = Bundle()
            val fragment = UserOrdersFragment()
            bundle.putString(ORDER_STATUS, status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.user_fragment_order

    /**
     * The order list is built first, so mStatus is set before any request. Both builders look up
     * views through view!!, so this must run after the fragment's view exists.
     */
    override fun initData() {
        initOrderView()
        initItemView()
    }

    fun initItemView() {
        val header = View.inflate(mContext, R.layout.user_umaylike_header, null)
        mEndlessAdapter = RecommendItemAdapter(null, null, this.toString())
        mEndlessAdapter?.setPageSource("order_youmaylike")
        // Each scroll to the end asks the presenter for the next batch. The presenter, not the
        // fragment, keeps the scroll cursor.
        mEndlessAdapter?.loadMoreModule?.setOnLoadMoreListener { mPresenter.getItemendlessRecommend() }

        mEndlessAdapter?.addHeaderView(header)

        view!!.findViewById<RecyclerView>(R.id.rcv_item).setCMEndlessLayoutManager()
        view!!.findViewById<RecyclerView>(R.id.rcv_item).adapter = mEndlessAdapter
        // Hidden until onOrderLoadMoreEnd shows it, so recommendations appear only once the orders
        // run out or turn out to be empty.
        view!!.findViewById<RecyclerView>(R.id.rcv_item).visibility = View.GONE
        mPresenter.getItemendlessRecommend()
    }

    fun initOrderView() {
        mStatus = arguments?.getString(ORDER_STATUS) ?: ""
        mEmptyView = View.inflate(context, R.layout.user_view_coupon_empty, null)
        mEmptyView?.findViewById<ImageView>(R.id.iv_empty)?.let {
            it.setImageResource(R.mipmap.ic_order_empty)
        }
        mEmptyView?.findViewById<TextView>(R.id.tv_empty)?.let {
            it.setText(R.string.no_order)
        }

        mOrderAdapter = UserOrderAdapter()
        // Load-more calls use the default isRefresh of false, so the presenter moves on to the
        // next page instead of resetting.
        mOrderAdapter?.loadMoreModule?.setOnLoadMoreListener { mPresenter.getUserOrderList(group = mStatus) }
        view!!.findViewById<RecyclerView>(R.id.rcv_user_order).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rcv_user_order).adapter = mOrderAdapter

        // With refresh set, the presenter resets its page counter to -1. This first request
        // therefore fetches page 0 and shows the loading indicator.
        mPresenter.getUserOrderList(true, mStatus)
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerOrderComponent.builder()
                .appComponent(appComponent)
                .orderModule(OrderModule(this))
                .build()
                .inject(this)
    }

    /** 猜你喜欢 **/
    override fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean, isLoadMoreEnd: Boolean) {
        // A refresh replaces the whole list and jumps back to the top when there is something to
        // show. An append only adds batches that are not empty.
        if (isReFresh) {
            val rcv_start_shopping = view!!.findViewById<RecyclerView>(R.id.rcv_item)
            if (rcv_start_shopping != null && items != null && items.isNotEmpty()) {
                rcv_start_shopping.scrollToPosition(0)
            }
            mEndlessAdapter?.setList(items)
        } else {
            if (items != null && items.isNotEmpty()) {
                mEndlessAdapter?.addData(items)
            }
        }
        // Completion is reported first so the loading state clears. After that, loadMoreEnd marks
        // that no more pages exist when the result flags it.
        mEndlessAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mEndlessAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    /** 订单加载 **/
    override fun loadMoreOrders(items: List<Order>?) {
        if (items != null) {
            mOrderAdapter?.addData(items)
        }
        // If the adapter still holds no orders after this batch, the empty view is shown and the
        // list is ended, which also reveals the recommendations.
        if (mOrderAdapter != null && mOrderAdapter?.data?.isEmpty() == true) {
            mEmptyView?.let { mOrderAdapter?.setEmptyView(it) }
            onOrderLoadMoreEnd()
        }
        mOrderAdapter?.loadMoreModule?.loadMoreComplete()
    }

    override fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onOrderLoadMoreFail() {
        mOrderAdapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * Called here for an empty order list and by the presenter at its page cutoff. It stops
     * further order loads and makes the recommendation list visible.
     */
    override fun onOrderLoadMoreEnd() {
        mOrderAdapter?.loadMoreModule?.loadMoreComplete()
        mOrderAdapter?.loadMoreModule?.loadMoreEnd()
        view!!.findViewById<RecyclerView>(R.id.rcv_item).visibility = View.VISIBLE
    }

}
