/*
 * Shows the logistics detail of one order package above an endlessly loading list of recommended
 * items. initData reads the order and package ids from the intent and asks the presenter for the
 * detail, then builds the recommendation adapter with a header and requests its first page. The
 * presenter answers through showLogisticsDetail, loadMoreAssociatedItems and onLoadMoreFail. The
 * load-more listener calls back into the presenter, which keeps the paging cursor.
 * setupActivityComponent injects mPresenter, which both init methods use.
 */
package lib.component.user.page.order.logistics

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import app.di.AppComponent
import kotlinx.android.synthetic.main.user_activity_order_logistics.*
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.old.user.Logistics
import lib.component.user.DaggerOrderLogisticsComponent
import lib.component.user.R
import lib.component.user.page.OrderLogisticsContract
import lib.component.user.page.OrderLogisticsModule
import lib.component.user.page.order.logistics.adapter.UserLogisticsHistoryAdapter

@Route(path = "/user/order_logistics")
class UserOrderLogisticsActivity : BusinessMvpActivity<UserOrderLogisticsPresenter>(), OrderLogisticsContract.View {

    /**
     * Stays null until initItemView runs, so every use goes through a safe call and a callback
     * that arrives earlier does nothing.
     */
    private var mEndlessAdapter: RecommendItemAdapter? = null
    private var mUserLogisticsHistoryAdapter = UserLogisticsHistoryAdapter()
    override fun getLayoutId(): Int = R.layout.user_activity_order_logistics

    override fun initData() {
        mBarTitle?.text = getString(R.string.order_detail_order_logistics1)
        mBarTitle?.visibility = View.VISIBLE
        initLogisticsView()
        initItemView()

    }

    /**
     * The load-more listener and header are set before the adapter is attached and before the
     * first request, so the first page arrives into a fully configured list.
     */
    fun initItemView() {
        var headView = View.inflate(mContext, R.layout.user_umaylike_header, null)

        mEndlessAdapter = RecommendItemAdapter().apply {
            setPageSource("logistic_detaill_youmaylike")
        }
        // Each time the list reaches its end, the next page is requested using the scroll id the
        // presenter stored from the previous response.
        mEndlessAdapter?.loadMoreModule?.setOnLoadMoreListener {
            mPresenter.getItemendlessRecommend()
        }
        mEndlessAdapter?.addHeaderView(headView)
        rcv_item.setCMEndlessLayoutManager()
        rcv_item.adapter = mEndlessAdapter
        mPresenter.getItemendlessRecommend()


    }

    fun initLogisticsView() {

        // A missing extra becomes an empty string and is still sent to the presenter.
        val intentOrderId = intent.getStringExtra("intent_order_id").orEmpty()
        val packageId = intent.getStringExtra("intent_Logistics_id").orEmpty()
        rcv_history.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rcv_history.adapter = mUserLogisticsHistoryAdapter
        mPresenter.getLogisticsDetail(intentOrderId, packageId)
    }

    /**
     * A refresh replaces the whole list. Otherwise the page is appended.
     */
    override fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean, isLoadMoreEnd: Boolean) {
        if (isReFresh) {
            rcv_item?.apply {
                // The list jumps to the top only when the replacement list has items.
                if (!items.isNullOrEmpty())
                    scrollToPosition(0)
            }
            mEndlessAdapter?.setList(items)
        } else {
            // A null or empty page appends nothing, but the load-more state below is still
            // completed.
            items?.run { if (isEmpty()) null else this }?.let {
                mEndlessAdapter?.addData(it)
            }
        }
        // Completion is always signalled so the next scroll can trigger a load. When isLoadMoreEnd
        // is set, loadMoreEnd follows and stops further loads.
        mEndlessAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mEndlessAdapter?.loadMoreModule?.loadMoreEnd()
        }

    }

    override fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * Builds the Dagger component with a module bound to this view and injects the presenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerOrderLogisticsComponent.builder()
                .appComponent(appComponent)
                .orderLogisticsModule(OrderLogisticsModule(this))
                .build()
                .inject(this)
    }

    override fun showLogisticsDetail(data: Logistics) {
        // Stays 0 when entries is null or empty, and no image is loaded in that case. With 3
        // entries the status reads "3 <label> | <status>", and only the first entry's image is
        // shown.
        var itemCount = 0
        data.logisticsDetail?.entries?.run { if (isEmpty()) null else this }?.let { entities ->
            ImageLoaderManager.getInstance().imageLoader.loadImage(this, GlideImageConfig.builder()
                    .url(entities[0].item?.primary_image)
                    .imageView(iv_item)
                    .transformation(RoundedCornersTransformation(resources.getDimensionPixelSize(R.dimen.common_view_corner8), 0))
                    .build())
            itemCount = entities.size
        }
        // A null logisticsDetail renders as "0 <label> | null", because Kotlin string templates
        // print null.
        tv_status.text = "$itemCount ${getString(R.string.order_detail_order_logistics8)} | ${data.logisticsDetail?.status}"
        tv_logisticsCo.text = data.logisticsDetail?.carrier?.id
        tv_trackingNo.text = data.logisticsDetail?.carrier?.trackingNumber
        tv_phone.text = data.logisticsDetail?.carrier?.localPhoneNumber

        // A null or empty history leaves whatever the adapter already holds.
        data.logisticsDetail?.historyV2?.takeIf { it.isNotEmpty() }?.let {
            mUserLogisticsHistoryAdapter.setList(it)
        }
    }
}
