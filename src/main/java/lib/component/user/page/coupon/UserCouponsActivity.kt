/*
 * Builds the coupon wallet screen, which runs in one of two modes depending on whether the intent
 * carries a non-empty list of cart entries. initData first reads the extras. It then builds both
 * adapters with the same mode and coupon id, and wires the redeem and opt-out buttons. It
 * subscribes to CouponEvent on the bus, and finally asks the presenter for either the order's
 * coupons or the user's coupons. The presenter answers through showCoupons and showRedeemCoupon.
 * Bus subscriptions are held in mCompositeDisposable.
 */
package lib.component.user.page.coupon

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.bus.CouponEvent
import lib.base.business.bus.RedeemCouponEvent
import lib.base.common.bus.RxBus
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.coupon.Coupon
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.old.cart.OrderCoupon
import lib.component.user.DaggerCouponComponent
import lib.component.user.R
import lib.component.user.page.CouponContract
import lib.component.user.page.CouponModule
import lib.component.user.page.coupon.adapter.UserCouponAdapter

/**
 * The coupon wallet: the user's available and unavailable coupons and a redeem-by-code box.
 * Opened from checkout with "intent_cart_entries", it lists the coupons for that order instead;
 * a tap on one posts a CouponEvent (UserCouponAdapter), which marks it and returns to checkout, and
 * "don't use" posts an empty RedeemCouponEvent.
 */
@Route(path = "/groupusercoupon/usercoupon")
class UserCouponsActivity : BusinessMvpActivity<UserCouponsPresenter>(), CouponContract.View {

    /**
     * Cart entry ids from checkout, where empty means the plain wallet. Every mode check reads it
     * through isOrderMode, so it must be set before the adapters are built.
     */
    private var mEntries: List<String> = emptyList()
    private val isOrderMode get() = mEntries.isNotEmpty()
    /**
     * Both adapters are created in initData, and showCoupons or a CouponEvent arriving before that
     * would throw on the lateinit access.
     */
    private lateinit var mAvailableAdapter: UserCouponAdapter
    private lateinit var mUnavailableAdapter: UserCouponAdapter

    override fun getLayoutId(): Int = R.layout.user_activity_coupons

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCouponComponent
            .builder()
            .appComponent(appComponent)
            .couponModule(CouponModule(this))
            .build()
            .inject(this)
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.sidebar_coupon)
        mBarTitle?.visibility = View.VISIBLE
        // A missing or blank extra, or a null parse result, gives an empty list and so the wallet
        // mode. A JSON array such as two entry strings gives order mode.
        mEntries = intent.getStringExtra("intent_cart_entries")?.takeIf { it.isNotBlank() }
            ?.json2Obj<List<String>>(object : TypeToken<List<String>>() {}.type) ?: emptyList()
        // Checkout's current coupon id, or empty, is passed to both adapters.
        val cid = intent.getStringExtra("intent_coupon_cid") ?: ""
        mAvailableAdapter = UserCouponAdapter(true, isOrderMode, cid)
        mUnavailableAdapter = UserCouponAdapter(false, isOrderMode, cid)
        findViewById<RecyclerView>(R.id.rcv_available).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAvailableAdapter
        }
        findViewById<RecyclerView>(R.id.rcv_unavailable).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mUnavailableAdapter
        }
        findViewById<TextView>(R.id.btn_redeem).setSingleClickListener {
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            // A code that is empty after trimming sends no request.
            if (code.isNotEmpty()) mPresenter.redeemCoupon(code)
        }
        findViewById<TextView>(R.id.btn_no_coupon).apply {
            // The opt-out button is shown only in order mode.
            visibility = if (isOrderMode) View.VISIBLE else View.GONE
            setSingleClickListener {
                mPresenter.log_cm_checkout_coupons_no_click()
                RxBus.getDefault().post(RedeemCouponEvent())
                finish()
            }
        }
        // This subscription is made in both modes. The available adapter records the tapped
        // coupon's cid before the page closes.
        RxBus.getDefault().toFlowable(CouponEvent::class.java).compose(SchedulerUtils.applySchedulers())
            .subscribe {
                mAvailableAdapter.updateCid(it.cid)
                finish()
            }.addTo(mCompositeDisposable)
        mPresenter.log_pageload()
        // In order mode, the saved JSON, when present, fills the list at once, and the current
        // list is then requested. A blank or missing extra skips the first step.
        if (isOrderMode) {
            // The order's coupons as checkout last saw them, until the fresh list arrives.
            intent.getStringExtra("intent_order_coupon_json")?.takeIf { it.isNotBlank() }
                ?.json2Obj(OrderCoupon::class.java)?.let { mPresenter.showOrderCoupon(it) }
            mPresenter.getOrderCoupon(mEntries)
        } else {
            mPresenter.getUserCoupons()
        }
    }

    override fun showCoupons(available_coupons: List<Coupon>?, unavailable_coupons: List<Coupon>?) {
        mAvailableAdapter.setList(available_coupons)
        mUnavailableAdapter.setList(unavailable_coupons)
        // The unavailable header hides when that list is null or empty. The empty-state text shows
        // only when both lists are.
        findViewById<View>(R.id.tv_unavailable).visibility =
            if (unavailable_coupons.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_empty).visibility =
            if (available_coupons.isNullOrEmpty() && unavailable_coupons.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun showRedeemCoupon(data: RedeemCoupon?) {
        val pageType = if (isOrderMode) "checkout" else "coupons"
        // A null answer or any failure_reason other than FROK is a failure. A null failure_reason,
        // or exactly FROK, goes on to the success path.
        if (data == null || (data.failure_reason != null && data.failure_reason != "FROK")) {
            mPresenter.log_cm_checkout_coupons_get_fail(pageType)
            // A zero id from getRedeemToastResId, or a null answer, falls back to the generic
            // no-coupon message.
            val resId = data?.getRedeemToastResId(mContext) ?: 0
            showMsg(if (resId != 0) resId else R.string.profile_coupon_nocoupon)
            return
        }
        mPresenter.log_cm_checkout_coupons_get(pageType)
        showMsg(R.string.coupon_successful)
        // The redeemed code is read from the box before it is cleared, since it is not taken from
        // the answer.
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        findViewById<EditText>(R.id.et_code).setText("")
        if (isOrderMode) {
            // Checkout receives the redeemed code, and the order's list is fetched again rather
            // than taken from this answer.
            RxBus.getDefault().post(RedeemCouponEvent(code))
            mPresenter.getOrderCoupon(mEntries)
        } else {
            // In wallet mode the answer's own lists replace the shown ones.
            showCoupons(data.available_coupons, data.unavailable_coupons)
        }
    }
}
