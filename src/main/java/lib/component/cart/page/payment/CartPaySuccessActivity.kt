/*
 * Shows the result page after payment. On start it reads the order id from the intent and asks the
 * presenter for the banner page and the order detail, then fills the views when the presenter
 * calls back showPaymentPage and showOrderDetail. Logged-in users and guests get different button
 * labels and click targets, and guests may see a one-time coupon popup. A login event with status
 * 0 received while the page is open switches the main tab to 0 and closes the page. New customers
 * see a coupon block worth the order total rounded down, and their flag is then cleared.
 */
package lib.component.cart.page.payment

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.lxj.xpopup.core.BasePopupView

import app.di.AppComponent

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.floor

import kotlinx.android.synthetic.main.cart_activity_pay_success.*

import lib.base.business.base.BusinessMvpActivity
import lib.base.business.bus.LoginEvent
import lib.base.business.bus.MainTabEvent
import lib.base.business.utils.str
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.guest.GuestUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.base.SimpleFragment
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.home.GetPaymentCompletionPage
import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.old.user.Order
import lib.component.cart.DaggerCartComponent
import lib.component.cart.R
import lib.component.cart.page.PaySuccessContract
import lib.component.cart.page.PaySuccessModule
import lib.component.cart.page.payment.view.GuestCouponPop

import com.lxj.xpopup.XPopup

/**
 * 支付完成结果页
 */
@Route(path = "/cart/pay_success")
class CartPaySuccessActivity : BusinessMvpActivity<CartPaySuccessPresenter>(), PaySuccessContract.View,
    View.OnClickListener {

    private var mIsClickOrder = false

    /**
     * 是否已领优惠券
     */
    private var mIsGet = false

    /**
     * 游客优惠券弹窗
     */
    var mCouponPop: BasePopupView? = null

    /**
     * Looked up from the router and cast when the activity is constructed; used for login state,
     * user info and saving that info.
     */
    private val mUserService = RouterUtils.getInstance().build("/user/service/userinfo")
        .navigation() as UserInfoService

    /**
     * Stays empty when the intent has no order id; it is passed to the detail request and to the
     * guest tracking log.
     */
    private var mOrderId = ""

    override fun getLayoutId() = R.layout.cart_activity_pay_success

    /**
     * Shows the guest coupon popup only while the GuestUtils flag is unset, then sets the flag so
     * later calls skip it.
     */
    fun initCouponPop(order: Order) {
        if (!GuestUtils.isGuestCouponPopShowed()) {
            mCouponPop = XPopup.Builder(this)
                .asCustom(GuestCouponPop(this, order))
                .show()
            GuestUtils.setGuestCouponPopShowed(true)
        }
    }

    override fun initData() {
        // getStringExtra returns null for a missing extra, so the empty string is used instead.
        mOrderId = intent.getStringExtra("intent_order_id") ?: ""

        mBarTitle?.visibility = View.VISIBLE

        initListener()

        // The subscription is added to mCompositeDisposable so it is released with the activity;
        // only events with status 0 switch to the first main tab and close this page.
        RxBus.getDefault().toFlowable(LoginEvent::class.java)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.filter { it.status == 0 }
            ?.subscribe {
                RxBus.getDefault().post(MainTabEvent(0))
                finish()
            }
            ?.addTo(mCompositeDisposable)

        // Both requests run independently, and their results arrive in showPaymentPage and
        // showOrderDetail in whichever order they finish.
        mPresenter.getBannerPayment()
        mPresenter.getOrderDetail(mOrderId)
    }

    /**
     * This activity is the listener for all three views, and onClick routes them by id.
     */
    fun initListener() {
        btn_continue_shopping.setOnClickListener(this)
        tv_see_my_order.setOnClickListener(this)
        tv_contact_us.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Targets swap by login state: logged-in users go home, while guests open the order
            // web page and their click is logged with the order id.
            R.id.btn_continue_shopping -> {
                if (mUserService.isLogin()) {
                    IntentUtils.onHome()?.navigation()
                } else {
                    mIsClickOrder = true
                    GuestUtils.log_cm_click_trackorder(mOrderId)

                    IntentUtils.goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order", "order")
                        ?.navigation()
                }
            }
            // Mirrors the button above: logged-in users open the order web page and guests go
            // home, matching the label swap made in showOrderDetail.
            R.id.tv_see_my_order -> {
                if (mUserService.isLogin()) {
                    IntentUtils.goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order", "order")
                        ?.navigation()
                } else {
                    IntentUtils.onHome()?.navigation()
                }
            }
            R.id.tv_contact_us -> {
                IntentUtils.onContactUs("order_success")?.navigation()
            }
        }
    }

    /**
     * Builds the Dagger component with this activity as the PaySuccess view, which injects
     * mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCartComponent.builder()
            .appComponent(appComponent)
            .paySuccessModule(PaySuccessModule(this))
            .build()
            .inject(this)
    }

    /**
     * 展示订单详情
     */
    override fun showOrderDetail(data: Order) {
        tv_customer.text = data.address?.email
        tv_receiver.text = data.address?.receiver
        tv_phone.text = data.address?.mobileNumber

        LogUtils.e("data.address?.regionCode = ${data.address?.regionCode}")
        // The region title comes from the cached map, so a missing or unknown region code leaves
        // that part blank.
        val regionInfo = RegionManageUtil.regionInfoMap[data.address?.regionCode]
        // Null address fields become empty strings, so a missing address yields only spaces and a
        // line break rather than the text null.
        tv_address.text =
            "${data.address?.province ?: ""} ${data.address?.city ?: ""} ${data.address?.street ?: ""} ${data.address?.street2 ?: ""} ${data.address?.postcode ?: ""} \n${regionInfo?.display_title ?: ""} ${data.address?.email ?: ""}"

        // Logged-in users get the ll_order block hidden; guests get the coupon popup, the order
        // number line and the block shown.
        if (mUserService.isLogin()) {
            btn_continue_shopping.text = getString(R.string.order_payment_success_prompt3)
            tv_see_my_order.text = getString(R.string.order_payment_success_prompt4)
            ll_order.visibility = View.GONE
        } else {
            initCouponPop(data)

            tv_pay_success_order_id.text = "${getString(R.string.guest_checkout_paid_success_page3)} ${data.id}"
            tv_pay_success_order_id.visibility = View.VISIBLE

            btn_continue_shopping.text = getString(R.string.guest_checkout_paid_success_page4)
            tv_see_my_order.text = getString(R.string.order_payment_success_prompt3)
            ll_order.visibility = View.VISIBLE
        }
        // The extra block is shown only when the payment method string equals KLARNA exactly;
        // otherwise its visibility stays as the layout sets it.
        if (data.paymentMethod == "KLARNA") {
            tv_klarna_total.text = data.prices?.total?.str()
            tv_klarna_number.text = data.id
            btn_get_klarna.setSingleClickListener {
                IntentUtils.go2Browser("https://app.selviren.com/")
            }
            layout_klarna_info.visibility = View.VISIBLE
        }


        // 如果是满足条件的新用户，那么赠送一张优惠劵
        val userInfo = mUserService.getUserInfo()
        // Comparing with true makes a null user or null flag count as not new.
        if (userInfo?.user?.is_new_customer == true) {
            ll_coupon.visibility = View.VISIBLE

            // The coupon amount is the order total rounded down with its currency kept; for
            // example a total of 49.99 gives "49.0", and a missing total gives "0.0".
            val price = OldPrice(
                data.prices?.total?.c, floor(data.prices?.total?.v?.toDouble() ?: 0.00).toString()
            )

            tv_discount.text = price.toNew().str()
            // Only the first tap logs the event, and later taps just show the already-received
            // toast. mIsGet is held in memory only, so it resets if the activity is recreated.
            btn_get_it.setOnClickListener {
                val text = if (mIsGet) {
                    getString(R.string.coupon_already_received)
                } else {
                    mIsGet = true
                    mPresenter.log_cm_click_paid_count()
                    getString(R.string.coupon_successful)
                }
                ToastUtil.show(this, text)
            }

            // The date pattern uses the locale from the app language setting.
            val format = SimpleDateFormat(
                "yyyy.MM.dd",
                LocalManageUtil.languageSP.locale
            )
            // The validity runs from now to 30 days later. The final 1000L turns the product into
            // a Long, giving 2,592,000,000 ms without Int overflow.
            tv_date.text = "${format.format(Date(TimeUtils.getNowMills()))} - ${
                format.format(
                    Date(TimeUtils.getNowMills() + 30 * 24 * 60 * 60 * 1000L)
                )
            }"

            // Clears the new-customer flag and saves the user info, so this coupon block is not
            // shown to the user again.
            userInfo.user?.is_new_customer = false
            mUserService.updateUserInfo(userInfo, true)
        } else {
            ll_coupon.visibility = View.GONE
        }

    }

    /**
     * Creates the item fragment through the router and passes it the page data as JSON under
     * intent_pangu_page_data, then attaches it to the banner container.
     */
    override fun showPaymentPage(bannerPayment: GetPaymentCompletionPage) {
        // banner 商品信息
        val fragment = RouterUtils.getInstance().build("/pangu/item").navigation() as SimpleFragment
        fragment.arguments = Bundle().apply {
            putString("intent_pangu_page_data", bannerPayment.page.obj2Json())
        }
        loadRootFragment(R.id.fragment_goods_banner_list, fragment)
    }

}
