/*
 * Shows one order's details, with a paged list of recommended items below them, as the view half
 * of an MVP pair. On start, initData takes the order id from the intent and asks the presenter for
 * the order. It then sets up the recommendation list and requests the first page. The presenter
 * answers through showOrderDetail, loadMoreAssociatedItems and onLoadMoreFail, and the list's
 * load-more listener asks the presenter for further pages. Dependencies are injected through
 * setupActivityComponent.
 */
package lib.component.user.page.order.detail

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import app.di.AppComponent

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.user_activity_order_detail.*

import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.business.utils.str
import lib.base.business.utils.utc2Long
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.old.user.Order
import lib.component.user.DaggerOrderDetailComponent
import lib.component.user.R
import lib.component.user.page.OrderDetailContract
import lib.component.user.page.OrderDetailModule
import lib.component.user.page.order.detail.adapter.OrderFee
import lib.component.user.page.order.detail.adapter.UserOrderFeeAdapter
import lib.component.user.page.order.list.adapter.UserOrderPackageAdapter

@Route(path = "/user/order_detail")
class UserOrderDetailActivity : BusinessMvpActivity<UserOrderDetailPresenter>(),
    OrderDetailContract.View {

    override fun getLayoutId(): Int = R.layout.user_activity_order_detail

    /**
     * The pattern is all digits, and the locale comes from the saved language setting, read once
     * when the activity is constructed.
     */
    private val timeFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocalManageUtil.getLanguageSP().locale)

    /**
     * Starts as an empty Order and is replaced by each showOrderDetail call.
     */
    var mOrder: Order = Order()

    private var mUserOrderFeeAdapter = UserOrderFeeAdapter()

    private var mEndlessAdapter: RecommendItemAdapter? = null

    override fun initData() {
        mBarTitle?.text = this.getString(R.string.order_detail_title_profile_order)
        mBarTitle?.visibility = View.VISIBLE

        // Both requests are asynchronous, so the order details and the first recommendation page
        // can arrive in either order.
        initOrderView()
        initItemView()
    }

    fun initItemView() {
        // Inflated with no parent and added as the list header, so it sits above all recommended
        // items.
        val mCenterView = View.inflate(mContext, R.layout.user_umaylike_header, null)

        mEndlessAdapter = RecommendItemAdapter().apply {
            setPageSource("order_detail_youmaylike")
        }
        // Each load-more event only asks the presenter for the next page, because the presenter
        // keeps the scroll position itself.
        mEndlessAdapter?.loadMoreModule?.let { loadMoreModule ->
            loadMoreModule.setOnLoadMoreListener {
                mPresenter.getItemendlessRecommend()
            }
        }
        mEndlessAdapter?.addHeaderView(mCenterView)
        rcv_item.setCMEndlessLayoutManager()
        rcv_item.adapter = mEndlessAdapter
        // First page request, which the presenter sends with an empty scroll id.
        mPresenter.getItemendlessRecommend()
    }

    fun initOrderView() {
        // A missing extra becomes an empty string, which is still sent to the presenter.
        val orderId = intent.getStringExtra("intent_order_id") ?: ""
        mPresenter.getOrderDetail(orderId)
    }


    override fun loadMoreAssociatedItems(
        items: List<RecommendItem>?,
        isReFresh: Boolean,
        isLoadMoreEnd: Boolean
    ) {
        // A refresh replaces the whole list and scrolls to the top only when items came back.
        if (isReFresh) {
            rcv_item?.apply {
                if (items != null && items.isNotEmpty()) {
                    scrollToPosition(0)
                }
            }
            mEndlessAdapter?.apply {
                setList(items)
            }
        } else {
            // An append ignores null or empty pages, so the existing rows stay untouched.
            items?.apply {
                if (isNotEmpty()) {
                    mEndlessAdapter?.addData(this)
                }
            }
        }
        // The loading state is always closed first, and loadMoreEnd follows when the server
        // reports no more pages, which stops further load-more events.
        mEndlessAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mEndlessAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * Called by the presenter when a page request errors, putting the load-more footer into its
     * failed state.
     */
    override fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * Builds the Dagger graph with this activity as the view passed to OrderDetailModule, then
     * injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerOrderDetailComponent
            .builder()
            .appComponent(appComponent)
            .orderDetailModule(OrderDetailModule(this))
            .build()
            .inject(this)
    }

    @SuppressLint("SetTextI18n")
    override fun showOrderDetail(data: Order) {
        this.mOrder = data

        tv_orderNo.text =
            getString(R.string.order_list_page_order_number) + " " + mOrder.id
        tv_orderStatus.text = mOrder.status
        tv_name.text = "${mOrder.address?.receiver}  ${mOrder.address?.email}"
        // Blank parts are dropped before joining. For example, street "1 Main", street2 "", city
        // "Town", province "" and postcode "123" (trimmed to "123") with regionCode "US" give "1
        // Main, Town, 123, US". A null address sets the text to null.
        tv_address.text = mOrder.address?.run { listOf(street, street2, city, "$province $postcode".trim(), regionCode) }
            ?.filter { it.isNotBlank() }?.joinToString(", ")

        // 订单信息
        rcv_package.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // A new package adapter is created on every call, and its list is filled only when the
        // order has packages.
        UserOrderPackageAdapter(mOrder.id, isOrderDetail = true).apply {
            rcv_package.adapter = this
            data.packages?.takeIf { it.isNotEmpty() }?.apply {
                setList(this)
            }
        }

        tv_orderNo2.text = mOrder.id
        // utc2Long turns the order's creation time into the long used as the Date's millisecond
        // value.
        tv_orderTime.text = timeFormat.format(Date(mOrder.createTime.utc2Long()))
        tv_payMethod.text = mOrder.paymentMethod

        btn_faq.setOnClickListener {
            IntentUtils.onContactUs("order_detail_info")?.navigation()
        }

        rcv_fee.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcv_fee.adapter = mUserOrderFeeAdapter
        // Total number of entries across all packages
        val itemCount = data.packages?.takeIf { it.isNotEmpty() }?.let { orderPackages ->
            orderPackages.sumOf { it.entries?.size ?: 0 }.takeIf { it != 0 }
        } ?: 0

        // itemCount is 0 when packages are null or empty or carry no entries. Packages with 2 and
        // 3 entries give a label ending in "(5)".
        val tempList = mutableListOf<OrderFee>()
        // Fee rows always appear in this order: items, shipping, refund, tax, discount. A missing
        // price shows as an empty string.
        tempList.add(OrderFee(getString(R.string.dp_mall_items) + " (${itemCount})", mOrder.prices?.price?.str() ?: ""))
        tempList.add(
            OrderFee(
                getString(R.string.order_detail_param_shipping),
                mOrder.prices?.shipping?.str() ?: ""
            )
        )
        tempList.add(
            OrderFee(
                getString(R.string.order_detail_param_refund),
                mOrder.prices?.refund?.str() ?: ""
            )
        )
        tempList.add(
            OrderFee(
                getString(R.string.order_detail_order_edit1),
                mOrder.prices?.tax?.str() ?: ""
            )
        )
        tempList.add(
            OrderFee(
                getString(R.string.order_detail_param_discount),
                mOrder.prices?.discount?.str() ?: ""
            )
        )
        mUserOrderFeeAdapter.setList(tempList)
        // The total is shown outside the fee list, and a null total sets the text to null.
        tv_fee.text = mOrder.prices?.total?.str()
    }
}
