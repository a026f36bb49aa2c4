/*
 * Binds a RecyclerView list of flash coupons that all share one campaign status, passed at
 * construction, and lets the user expand a coupon's details or claim it. Clicks are handled in
 * init. A claim goes through grabCoupon, which calls the coupon service and, on success, marks the
 * item as owned and notifies its row with PAYLOAD_CHANGE so only refreshFlashCoupon runs again.
 * The full convert binds the texts and the expansion state, while refreshFlashCoupon decides which
 * claim-state views show. Loading and messages go to the hosting PageView, and pending requests
 * are disposed when the host activity is destroyed.
 */
package lib.component.goods.page.home.coupon

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import mvp.PageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.base.widget.CircleProgress
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.discount
import lib.base.business.utils.str
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.FlashCouponInfo
import lib.component.goods.R
import lib.component.goods.api.CouponService
import lib.component.goods.entity.GrabCouponParam
import org.json.JSONObject

//闪购券
class FlashCouponsItemAdapter(private val status: String?) : BaseQuickAdapter<FlashCouponInfo, BaseViewHolder>(
    R.layout.goods_item_flash_coupons,
    mutableListOf()
), LifecycleObserver {

    companion object {
        /**
         * Payload passed to notifyItemChanged after a successful claim. Any non-empty payload
         * makes the three-argument convert redraw only the claim state.
         */
        const val PAYLOAD_CHANGE = 1221
    }

    private val couponDetailTimeFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocalManageUtil.getLanguageSP().locale)
    /**
     * Collects grab requests so onDestroy can dispose them together.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Used only for the login check before a claim. When it is null, isLogin is never true, so a
     * claim click always opens the login route.
     */
    private val mUserService: UserInfoService? =
        RouterUtils.getInstance().navigation(UserInfoService::class.java)

    /**
     * Set in onAttachedToRecyclerView only when the context is a PageView. While it is null, the
     * loading and message calls are skipped.
     */
    private var mView: PageView? = null

    init {
        addChildClickViewIds(
            R.id.detail_click_flash_coupon,
            R.id.grab_flash_coupon
        )
        setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.detail_click_flash_coupon -> {
                    when (val item = adapter.getItem(position)) {
                        is FlashCouponInfo -> {
                            // The flag lives on the item, so convert restores the same expanded
                            // state when the row is rebound. The views are updated directly here
                            // instead of notifying the adapter, and any lookup that returns null
                            // is skipped by the safe calls.
                            item.isDetailExpanded = !item.isDetailExpanded
                            //divider
                            val dividerView = adapter.getViewByPosition(
                                position,
                                R.id.divider_flash_coupon
                            )
                            dividerView?.run {
                                if (item.isDetailExpanded) {
                                    visibility = View.VISIBLE
                                } else {
                                    visibility = View.GONE
                                }
                            }
                            //detail
                            val detailView = adapter.getViewByPosition(
                                position,
                                R.id.detail_flash_coupon
                            )
                            detailView?.run {
                                if (item.isDetailExpanded) {
                                    visibility = View.VISIBLE
                                } else {
                                    visibility = View.GONE
                                }
                            }
                            //arrow
                            val arrowView = adapter.getViewByPosition(
                                position,
                                R.id.img_detail_arrow
                            )
                            arrowView?.run {
                                // While details are open the arrow is turned 180 degrees, and
                                // convert applies the same rule.
                                rotation = if (item.isDetailExpanded) 180f else 0f
                            }
                        }
                    }
                }

                R.id.grab_flash_coupon -> {
                    // A claim is ignored unless the list is ongoing, the item has stock left (a
                    // null count is taken as 0) and the user does not already hold it. These match
                    // the conditions refreshFlashCoupon uses to make the button clickable.
                    if (status != "GCSS_OnGoing") {
                        return@setOnItemChildClickListener
                    }
                    val flashCouponInfo = adapter.getItem(position) as? FlashCouponInfo ?: return@setOnItemChildClickListener
                    if (flashCouponInfo.left ?: 0 == 0) {
                        return@setOnItemChildClickListener
                    }
                    if (flashCouponInfo.has_coupon == true) {
                        return@setOnItemChildClickListener
                    }
                    // Users who are not logged in are sent to the login route instead of claiming.
                    if (mUserService?.isLogin() == true) {
                        grabCoupon(flashCouponInfo, position, adapter)
                    } else {
                        IntentUtils.onLogin()?.navigation()
                    }
                }
            }
        }
    }

    private fun grabCoupon(
        flashCouponInfo: FlashCouponInfo,
        pos: Int,
        adapter: BaseQuickAdapter<*, *>
    ) {
        // Without a code id no request can be built, so the attempt is only logged and no loading
        // is shown.
        if (flashCouponInfo.code_id.isNullOrBlank()) {
            LogEventUtils.network("FlashCouponsItemAdapter grabCoupon codeId isNullOrBlank")
            return
        }
        mView?.showLoading()
        ImageLoaderManager.getAppComponent()?.repositoryManager
            ?.getService(CouponService::class.java)
            ?.grabCoupon(
                GrabCouponParam(code_id = flashCouponInfo.code_id.toString())
            )?.compose(SchedulerUtils.applySchedulers<Any>())
            ?.subscribe({
                mView?.hideLoading()
                mView?.showMsg(R.string.page_coupon_redeem2)
                // Setting has_coupon before notifying makes refreshFlashCoupon choose the received
                // state, and it also makes later clicks on this item return early.
                flashCouponInfo.has_coupon = true
                log_cm_checkout_coupons_get()
                adapter.notifyItemChanged(pos, PAYLOAD_CHANGE)
                LogUtils.log("grabCoupon success")
            }, {
                it.printStackTrace()
                LogUtils.log("grabCoupon fail:${it.message}")
                log_cm_checkout_coupons_get_fail()
                mView?.hideLoading()
                mView?.showError(R.string.common_error_tips)
            })?.addTo(mCompositeDisposable)
    }

    private fun log_cm_checkout_coupons_get() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkout_coupons_get")
            put("page_type", "flash_coupons")
        })
    }

    private fun log_cm_checkout_coupons_get_fail() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkout_coupons_get_fail")
            put("page_type", "flash_coupons")
        })
    }

    /**
     * Every state view is hidden first because rows are reused. Then exactly one branch is chosen,
     * in this order of priority: owned coupon, expired list, upcoming list, otherwise the normal
     * state. For example, with status GCSS_OnGoing, has_coupon false and left 3, the normal
     * content and the get button show, the button is clickable and the normal background is used.
     * With left 0 the button stays hidden and unclickable, and the expired background is used.
     */
    private fun refreshFlashCoupon(helper: BaseViewHolder, flashCouponInfo: FlashCouponInfo) {
        val grabFlashCouponView = helper.getView<View>(R.id.grab_flash_coupon)
        val clFlashCoupon = helper.getView<View>(R.id.cl_flash_coupon)
        helper.getView<View>(R.id.content_expired).visibility = View.GONE
        helper.getView<View>(R.id.content_received).visibility = View.GONE
        helper.getView<View>(R.id.content_normal).visibility = View.GONE

        helper.getView<View>(R.id.get_flash_coupon).visibility = View.GONE
        helper.getView<View>(R.id.coming_flash_coupon).visibility = View.GONE
        if (flashCouponInfo.has_coupon == true) {//已领过优惠券
            clFlashCoupon.setBackgroundResource(R.mipmap.ic_item_flash_coupons_received)
            helper.getView<View>(R.id.content_received).visibility = View.VISIBLE
            grabFlashCouponView.isClickable = false
        } else if (status == "GCSS_Expired") {
            helper.getView<View>(R.id.content_expired).visibility = View.VISIBLE
            clFlashCoupon.setBackgroundResource(R.mipmap.ic_item_flash_coupons_expired)
            grabFlashCouponView.isClickable = false
        } else if (status == "GCSS_Coming") {
            helper.getView<View>(R.id.content_normal).visibility = View.VISIBLE
            helper.getView<View>(R.id.coming_flash_coupon).visibility = View.VISIBLE
            // For an upcoming list the remaining count is reset to the total on the model itself,
            // so the progress ring below shows full stock.
            flashCouponInfo.left = flashCouponInfo.count
            grabFlashCouponView.isClickable = false
        } else {
            helper.getView<View>(R.id.content_normal).visibility = View.VISIBLE
            if (status == "GCSS_OnGoing") {
                if (flashCouponInfo.left ?: 0 > 0) {
                    helper.getView<View>(R.id.get_flash_coupon).visibility = View.VISIBLE
                    grabFlashCouponView.isClickable = true
                } else {
                    grabFlashCouponView.isClickable = false
                }
            } else {
                // Lists with any other status show the normal content but cannot be claimed.
                grabFlashCouponView.isClickable = false
            }
            if (flashCouponInfo.left ?: 0 == 0) {
                clFlashCoupon.setBackgroundResource(R.mipmap.ic_item_flash_coupons_expired)
            } else {
                clFlashCoupon.setBackgroundResource(R.mipmap.ic_item_flash_coupons_normal)
            }
        }

        val circleProgress = helper.getView<CircleProgress>(R.id.left_flash_coupon)
        // The ring shows the remaining count against the maximum set in convert, and a count of
        // zero or null resets it.
        flashCouponInfo.left?.let {
            if (it > 0) {
                circleProgress.setValue(it.toFloat())
            } else {
                circleProgress.reset()
            }
        } ?: kotlin.run {
            circleProgress.reset()
        }
    }

    /**
     * Registering with the activity lifecycle is what lets onDestroy dispose requests. With any
     * other kind of context nothing is registered.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).lifecycle.addObserver(this)
        }
        if (context is PageView) {
            mView = context as PageView
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun convert(helper: BaseViewHolder, flashCouponInfo: FlashCouponInfo) {
        // The ring's maximum is the coupon's total count, or 100 when the count is null, and
        // refreshFlashCoupon sets the current value against it.
        helper.getView<CircleProgress>(R.id.left_flash_coupon).setMaxValue(flashCouponInfo.count?.toFloat() ?: 100f)
        // The texts and the claim state are bound only when info is present, while the expansion
        // state below is applied either way.
        flashCouponInfo.info?.let { item ->
            //折扣
            helper.getView<TextView>(R.id.tv_discount).text = item.discount(false).uppercase(Locale.getDefault())

            //优惠券名
            helper.getView<TextView>(R.id.tv_name).text = item.name.uppercase(Locale.getDefault())

            //threshold
            val threshold = if (item.threshold != null) {
                "${context.getString(R.string.daily_coupon_over)} ${item.threshold.str()}"
            } else {
                "${context.getString(R.string.daily_coupon_over)} ${item.required_amount.str()}"
            }
            helper.getView<TextView>(R.id.tv_threshold).text = threshold.uppercase(Locale.getDefault())

            val detailStr = StringBuilder()
            val explains = item.extra_descs ?: mutableListOf()
            // Descriptions are joined with line breaks and no trailing one, so the two entries "a"
            // and "b" become "a", a line break, then "b". A null list gives an empty detail.
            explains.forEachIndexed { index, s ->
                detailStr.append(s)
                if (index != explains.size - 1) {
                    detailStr.append("\n")
                }
            }
            helper.setText(R.id.detail_flash_coupon, detailStr.toString())

            refreshFlashCoupon(helper, flashCouponInfo)
        }
        //刷新view
        val detailExpanded = flashCouponInfo.isDetailExpanded
        // setGone with true hides the view, so the divider and the detail show only while the item
        // is expanded, matching the click handler.
        helper.setGone(R.id.divider_flash_coupon, !detailExpanded)
        helper.setGone(R.id.detail_flash_coupon, !detailExpanded)
        helper.getViewOrNull<ImageView>(R.id.img_detail_arrow)?.rotation = if (detailExpanded) 180f else 0f
    }

    override fun convert(helper: BaseViewHolder, flashCouponInfo: FlashCouponInfo, payloads: List<Any>) {
        LogUtils.log("FlashCouponsItemAdapter convert payloads:${payloads.size}")
        // Only a non-empty payload triggers the partial redraw of the claim state. The texts and
        // the expansion state are not rebound here.
        if (payloads.isNotEmpty()) {
            refreshFlashCoupon(helper, flashCouponInfo)
        }
    }
}
