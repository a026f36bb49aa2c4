/*
 * Drives the checkout screen. It prices the cart entries passed in the intent, or reloads an
 * existing unpaid order, then creates the order and pays it with the method chosen in the payment
 * selector. Presenter results come back through the overridden view methods: showCalPrice fills
 * prices, coupons and payment methods, showOrderDetail stores the order and asks for its payment,
 * showPayment checks payment status, and continueToDoPay hands off to doPay, which branches by
 * method type. Payment callbacks end either in paidFromClient or in doPayInterrupt, which resets
 * the UI. Coupon, address and login events reset mOrder so the next Continue creates a fresh
 * order.
 */
package lib.component.cart.page.order

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import cn.iwgang.countdownview.CountdownView
import com.adyen.checkout.redirect.RedirectComponent
import com.alibaba.android.arouter.facade.annotation.Route
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import app.di.AppComponent
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.constant.SPConstants
import lib.base.business.base.dialog.HtmlPopup
import lib.base.business.base.widget.RoundTextView
import lib.base.business.bus.ChooseAddressEvent
import lib.base.business.bus.CouponEvent
import lib.base.business.bus.LoginEvent
import lib.base.business.bus.PayEvent
import lib.base.business.bus.RedeemCouponEvent
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.cart.CartUtil
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.ec.ExpressCheckoutUtils
import lib.base.business.utils.guest.GuestUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.base.widget.HtmlBuilder
import lib.base.common.bus.RxBus
import lib.base.common.http.ApiException
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.NewUserCoupon
import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.news.payment.AdyenApplyOrPaymentReply
import lib.common.datasource.entity.news.payment.PaymentReference
import lib.common.datasource.entity.news.payment.PaypalApplyParam
import lib.common.datasource.entity.news.payment.PaypalCheckoutApplyParam
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.old.cart.AdyenRecurringDetailEntity
import lib.common.datasource.entity.old.cart.CalPriceEntity
import lib.common.datasource.entity.old.cart.CalPriceParam
import lib.common.datasource.entity.old.cart.Payment
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.old.user.Prices
import lib.component.cart.DaggerCartComponent
import lib.component.cart.R
import lib.component.cart.base.widget.PaymentSelectView
import lib.component.cart.entity.OrderSummaryEntity
import lib.component.cart.page.PlaceOrderContract
import lib.component.cart.page.PlaceOrderModule
import lib.component.payment.base.IPaymentInputViewListener
import lib.component.payment.page.stripe.OnStripePayCallBack
import lib.component.payment.page.stripe.StripeCardFormDialog
import lib.component.payment.utils.AdyenUtils
import lib.component.payment.utils.KlarnaPayDialog
import lib.component.payment.utils.OnKlarnaPayCallBack
import lib.component.payment.utils.PayPalUtils
import lib.component.payment.utils.StripeUtils
import lib.payment.stripe.googlepay.IStripeGPayResult
import lib.payment.stripe.googlepay.StripeGPayService
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.floor

/**
 * Checkout activity and presenter view; it also receives in-app PayPal checkout results and the
 * Continue click. mOrder, mPayment and mUnPaidOrderId are shared by the click handler, the
 * presenter callbacks and the payment SDK callbacks, so they must describe the order currently
 * being paid.
 */
@Route(path = "/cart/place_order")
class CartPlaceOrderActivity : BusinessMvpActivity<CartPlaceOrderPresenter>(), PlaceOrderContract.View,
    PayPalUtils.PayPalCheckoutResult, View.OnClickListener {

    /**
     * Shows the final amount from the latest pricing result; it is set only in showCalPrice.
     */
    private var totalCartPlaceOrder: TextView? = null

    private var layoutScrollView: NestedScrollView? = null
    private var layoutCouponCountDown: ViewGroup? = null
    private var btnAddFirstAddress: View? = null
    private var groupAddressAdd: Group? = null
    private var groupAddressContent: Group? = null
    private var layoutAddress: ViewGroup? = null
    /**
     * Assigned in initView, so any use before initView runs throws; initData calls initView before
     * getOrderID starts the requests whose callbacks read it.
     */
    private lateinit var layoutPaymentSelect: PaymentSelectView
    private var layoutOrderSummary: ViewGroup? = null
    private var layoutCoupon: ViewGroup? = null
    private var btnContinue: RoundTextView? = null

    /**
     * Resolved through the router when the activity is constructed and cast to UserInfoService;
     * every login check on this page goes through it.
     */
    private val mUserService: UserInfoService =
        RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService

    /**
     * Cart entry keys sent with pricing and order creation. For a new checkout they come from the
     * intent; for an unpaid order showOrderDetail rebuilds them from the order's packages.
     */
    var mEntries: ArrayList<String> = arrayListOf()
    var mCalPriceEntity = CalPriceEntity()
    /**
     * An Order with a blank id means no order exists yet for the current cart, coupon and address.
     * Continue creates one only in that case, which is why the coupon, redeem and address event
     * handlers replace this with a new empty Order.
     */
    var mOrder = Order()
    /**
     * Last address passed to showAddress; Continue treats it as missing unless receiver is set and
     * region_code equals the stored region.
     */
    var mAddress = Address()
    /**
     * Mall-to-channel map sent with createOrder. It starts as a single entry with a blank key and
     * value and is replaced in showCalPrice once a pricing result lists malls.
     */
    var mMallChannels: Map<String, String> = mapOf("" to "")
    private var mStripePayDialog: StripeCardFormDialog? = null
    private var mKlarnaPayDialog: KlarnaPayDialog? = null
    /**
     * Non-blank when the intent carries an existing order id. It switches getOrderID,
     * showOrderDetail and showPayment to the unpaid-order path and makes Continue check payment
     * status instead of creating an order.
     */
    private var mUnPaidOrderId: String = ""
    /**
     * Set once in initData; finish reads it so an unpaid-order page never redirects to the order
     * list.
     */
    private var mIsUnPaidPage: Boolean = false
    /**
     * Payment info from the last showPayment call; Continue on an unpaid order does nothing while
     * this is null.
     */
    var mPayment: Payment? = null

    /**
     * Margin in pixels kept above a focused payment input when the scroll view moves to it.
     */
    private val inputScrollOffset = 64f.dp()
    /**
     * Set by paySuccess before it calls finish, so finish skips its fallback navigation.
     */
    var isPaySuccess = false

    /**
     * 保存优惠券信息这用来处理
     */
    private var mCouponCode = ""
    /**
     * Cid of the chosen coupon. Compared with incoming CouponEvents to skip repricing for the same
     * coupon, and used by the coupon row when the pricing result carries no cid.
     */
    private var mCouponCid = ""

    /**
     * 订单摘要弹窗
     */
    private var orderSummaryDialog: OrderSummaryDialog? = null

    /**
     * Created in initPayment; handles Adyen actions from apply or payment replies and the
     * adyencheckout redirect that arrives in onNewIntent.
     */
    private var adyenUtils: AdyenUtils? = null

    /**
     * 创建订单
     */
    override fun onClick(v: View) {
        // Only the Continue button is handled. Checks run in this order: address, payment method,
        // input validity; then it pays an unpaid order, reuses an existing order or creates a new
        // one.
        when (v.id) {
            R.id.btn_continue -> {
                // 是否选择地址
                if (mAddress.receiver.isNullOrBlank() || mAddress.region_code != RegionManageUtil.getRegionSP().region_code) {
                    // Clicking the address row opens the add-address screen when the add group is
                    // visible, otherwise the address list, so the user lands where the missing
                    // address can be supplied.
                    layoutAddress?.performClick()
                    return
                }

                // 是否选择支付方式
                val temp = layoutPaymentSelect.getSelectedPaymentMethod()
                if (temp == null) {
                    // Re-enables Continue in case an earlier step left it disabled.
                    ToastUtil.show(this, getString(R.string.choose_payment_title_cart))
                    btnContinue?.isEnabled = true
                    return
                } else {
                    // 支付方式最终选择结果
                    mPresenter.log_cm_submit_order_click(mPresenter.getPaymentMethodName(temp), mOrder)


                    LogUtils.e("当前支付方式 = ${temp.type}")
                }

                // 信用卡输入是否合法
                if (!layoutPaymentSelect.isPaymentValid2Pay()) {
                    // Returns with no toast of its own and without touching the button state.
                    return
                }

                // 延用订单
                if (mUnPaidOrderId.isNotBlank()) {
                    // Marks the flow as past its first pay attempt, then asks the presenter to
                    // check the existing order's payment status with the stored payment info.
                    mPresenter.isFirstDoPay = false
                    mPayment?.let { mPresenter.checkOrderPaymentStatus(mUnPaidOrderId, it) }
                    return
                }

                // An order already exists when an earlier Continue created it and payment did not
                // complete; showOrderDetail requests its payment again instead of creating a
                // second order.
                if (!mOrder.id.isNullOrBlank()) {
                    LogUtils.e("不需要再创建订单")
                    showOrderDetail(mOrder)
                } else {
                    // 创建新的订单
                    btnContinue?.isEnabled = false
                    val couponCode = mCouponCode

                    // coupon_code is passed only when a coupon is held; otherwise CalPriceParam's
                    // own default is used.
                    if (couponCode.isNotBlank()) {
                        mPresenter.createOrder(CalPriceParam(mall_channels = mMallChannels,
                            coupon_code = couponCode,
                            addr_id = mAddress.id ?: "",
                            entries = mEntries
                        ))
                    } else {
                        mPresenter.createOrder(CalPriceParam(mall_channels = mMallChannels,
                            addr_id = mAddress.id ?: "",
                            entries = mEntries
                        ))
                    }

                }
            }

        }
    }

    /**
     * The unpaid order id is read first because getOrderID and the later callbacks branch on it.
     * Payment SDKs and views are set up before getOrderID starts the requests whose results fill
     * those views.
     */
    override fun initData() {
        mUnPaidOrderId = intent.getStringExtra("intent_order_id") ?: ""
        if (mUnPaidOrderId.isNotBlank()) {
            mIsUnPaidPage = true
            // Page-load logging happens here only for unpaid orders.
            mPresenter.log_pageload(null, true)
        }

        initPayment()

        initView()
        initCountView()
        doEvent()
        getOrderID()
    }

    private fun getOrderID() {
        // A normal checkout prices the cart entries. An unpaid order instead hides the summary,
        // countdown, address and coupon sections, loads the order detail and also loads addresses.
        if (mUnPaidOrderId.isBlank()) {
            getCalPrice()
        } else {
            mBarTitle?.text = getString(R.string.confirm_payment_btn_profile_order)
            findViewById<View>(R.id.label_cart_place_order)?.setVisibility(View.GONE)
            layoutOrderSummary?.setVisibility(View.GONE)
            layoutCouponCountDown?.visibility = View.GONE
            layoutAddress?.setVisibility(View.GONE)
            layoutCoupon?.visibility = View.GONE
            mPresenter.getOrderDetail(mUnPaidOrderId)
            getAddress()
        }
    }

    /**
     * Registers result callbacks with Adyen, Stripe and, when available, Stripe Google Pay.
     * Success paths report the payment through paidFromClient for mOrder.id; failures and cancels
     * go through doPayInterrupt so the loading view and Continue reset.
     */
    private fun initPayment() {

        // ExpressCheckoutUtils.init is also called in paySuccess; doPay reads paymentID and
        // payerID from it to choose the express PayPal path.
        ExpressCheckoutUtils.init()

        adyenUtils = AdyenUtils(this, object : AdyenUtils.IAdyen3DSResult {
            override fun onRefused(reason: String?) {
                LogUtils.d("Adyen 3DS----onRefused:$reason")
                // A refusal logs the reason, resets the UI without the generic error, and shows
                // the card-problem toast.
                doPayInterrupt(msg = "Adyen3DS onRefused:$reason")
                payAdyenFail()
            }

            override fun onUnKnown(errorMsg: String, error: Throwable?) {
                LogUtils.d("Adyen 3DS----onUnKnown:$errorMsg")
                // Unknown results are also reported as an exception before the UI reset.
                LogEventUtils.postException(Throwable("Adyen 3DS onUnKnown:$errorMsg"))
                doPayInterrupt(msg = errorMsg, e = error)
                payAdyenFail()
            }

            override fun onAuthorised() {
                LogUtils.d("Adyen 3DS----onAuthorised")
                // Relies on mOrder still holding the order that was sent to Adyen.
                mPresenter.paidFromClient(mOrder.id)
            }

            override fun onCanceled() {
                LogUtils.d("Adyen 3DS----onCanceled")
                doPayInterrupt(msg = "Adyen3DS onCanceled")
            }

            override fun onComponentResult(detail: JSONObject?, paymentData: String?) {
                LogUtils.d("Adyen 3DS----onComponentResult")
                // Extra details from the Adyen component are forwarded for the follow-up 3DS
                // payment request.
                mPresenter.adyen3DSPayment(detail, paymentData)
            }
        })

        // Destroyed before init so a previous registration is replaced; finish destroys it again.
        StripeUtils.getInstance().destroy()
        StripeUtils.getInstance().init(this)
        StripeUtils.getInstance().create(this, object : StripeUtils.IStripeResult {
            override fun onCanceled() {
                doPayInterrupt(msg = "Stripe onCanceled")
            }

            override fun onFail(errorMsg: String, error: Throwable?) {
                LogUtils.d("Stripe onFail:$errorMsg")
                doPayInterrupt(msg = errorMsg, e = error)

                // Stripe card failures reuse the card-problem toast from payAdyenFail.
                payAdyenFail()
            }

            override fun onComplete() {
                LogUtils.d("Stripe onComplete")
                mPresenter.paidFromClient(mOrder.id)
            }
        })

        // Stripe Google Pay

        val gPayService = RouterUtils.getInstance().navigation(StripeGPayService::class.java)
        // If the router returns no Google Pay service, no Google Pay callbacks are registered.
        gPayService?.let {
            it.destroy()
            it.create(this, EnvUtils.isPaymentAlive(), object : IStripeGPayResult {
                override fun onCanceled() {
                    doPayInterrupt(msg = "Stripe Google Pay onCanceled")
                }

                override fun onFail(errorMsg: String, error: Throwable?) {
                    LogUtils.d("Stripe Google Pay onFail:$errorMsg")
                    // Unlike the Stripe card path, a Google Pay failure shows the generic error
                    // tip.
                    doPayInterrupt(true, errorMsg, error)
                }

                override fun onComplete() {
                    LogUtils.d("Stripe Google Pay onComplete")
                    mPresenter.paidFromClient(mOrder.id)
                }
            })
        }
    }

    /**
     * Notice and login banners are set up first, then views are bound and click handlers
     * installed. layoutPaymentSelect must be bound here before any other caller reaches it.
     */
    private fun initView() {

        initNoticeView()

        initLoginView()

        mBarTitle?.text = getString(R.string.checkout_btn_cart)
        mBarTitle?.visibility = View.VISIBLE
        layoutScrollView = findViewById(R.id.cl_scroll_view)
        totalCartPlaceOrder = findViewById(R.id.total_cart_place_order)
        layoutCouponCountDown = findViewById(R.id.cl_count_order)
        btnAddFirstAddress = findViewById(R.id.btn_add_first_address)
        groupAddressAdd = findViewById(R.id.group_address_add)
        groupAddressContent = findViewById(R.id.group_address_content)

        layoutAddress = findViewById(R.id.cl_address)
        layoutAddress?.setSingleClickListener {
            // A visible add group means no usable address is shown, so the edit screen opens in
            // add mode; otherwise the address list opens for choosing.
            if (groupAddressAdd != null && groupAddressAdd?.getVisibility() == View.VISIBLE) {
                RouterUtils.getInstance().build("/user/edit_address")
                    .withBoolean("intent_is_choose_address_from_pay", true)
                    .withBoolean("intent_is_auto_add_address", true)
                    .withBoolean("intent_no_address", true)
                    .withBoolean("intent_is_new_address", true)
                    .navigation()
            } else {
                mPresenter.log_choosed_address()
                RouterUtils.getInstance()
                    .build("/user/address")
                    .withBoolean("intent_is_choose_address_from_pay", true)
                    .navigation()
            }
        }

        layoutPaymentSelect = findViewById(R.id.cl_payment_select)
        layoutPaymentSelect.setPaymentInputViewListener(object : IPaymentInputViewListener {
            override fun onFocus(view: View) {
                try {
                    // 累加父布局的top，得到输入框相对支付选择控件的偏移
                    var offset = view.top
                    // Walks up the parents adding each top until layoutPaymentSelect is reached,
                    // including its own top. An input at top 20 inside a row at 100 inside the
                    // selector at 400 gives 520, and the scroll target is 520 minus
                    // inputScrollOffset. A missing parent ends the walk early.
                    var v: View? = view.parent as? View
                    do {
                        if (v != null) {
                            offset += v.top
                        } else {
                            break
                        }

                        // 为止是当前view
                        if (v === layoutPaymentSelect) {
                            break
                        }
                        v = v.parent as? View
                    } while (true)

                    LogUtils.d("IPaymentInputViewListener onFocus:$view")
                    // 调整scrollView的位置
                    layoutScrollView?.smoothScrollTo(0, offset - inputScrollOffset)
                } catch (e: Throwable) {
                    // 可能view不是scrollView的子view
                }
            }
        })

        layoutOrderSummary = findViewById(R.id.cl_order_summary)
        layoutOrderSummary?.setSingleClickListener {
            mPresenter.log_order_cart_click()
            // The dialog is null until getCalPrice or showOrderDetail creates it, so taps before
            // then only log.
            orderSummaryDialog?.show()
        }

        layoutCoupon = findViewById(R.id.cl_coupon)
        layoutCoupon?.setSingleClickListener {
            // The coupon screen opens only when there are cart entries. It receives the
            // presenter's current order coupon as JSON, or an empty string.
            if (mEntries.isNotEmpty()) {
                mPresenter.log_cm_checkout_coupons_click()
                RouterUtils.getInstance()
                    .build("/groupusercoupon/usercoupon")
                    .withString("intent_source_path", mPath)
                    .withString(
                        "intent_order_coupon_json",
                        mPresenter.curOrderCoupon?.let { it.obj2Json() } ?: ""
                    )
                    .withString(
                        "intent_coupon_cid",
                        if (mCalPriceEntity.coupon?.coupon?.cid.isNullOrBlank()) {
                            mCouponCid
                        } else {
                            mCalPriceEntity.coupon?.coupon?.cid
                        }
                    )
                    .withString("intent_cart_entries", mEntries.obj2Json())
                    .navigation()
            }
        }

        btnContinue = findViewById(R.id.btn_continue)
        // Continue reuses onClick, which the activity also exposes as its View.OnClickListener.
        btnContinue?.setSingleClickListener { onClick(it) }
    }

    /**
     * Back always asks for confirmation. Only the confirm button finishes the page, which then
     * runs finish's redirect logic.
     */
    override fun onBackPressedSupport() {
        mPresenter.log_cm_submit_order_back_click()
        XPopup.Builder(this)
            .asConfirm(
                getString(R.string.profile_setting_signout_title),
                getString(R.string.checkout_sure_popup_title),
                getString(R.string.checkout_sure_popup_no),
                getString(R.string.checkout_sure_popup_yes),
                {
                    mPresenter.log_cm_submit_order_back_confirm_click()
                    finish()
                },
                {
                    mPresenter.log_cm_submit_order_back_cancel_click()
                },
                false
            ).show()
    }

    /**
     * A required request failing closes the page.
     */
    override fun requiredApiFail() {
        finish()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCartComponent
            .builder()
            .appComponent(appComponent)
            .placeOrderModule(PlaceOrderModule(this))
            .build()
            .inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.cart_activity_place_order
    }

    /**
     * Shows the card-problem toast; the Adyen 3DS refusal and unknown paths and the Stripe failure
     * path call it too.
     */
    override fun payAdyenFail() {
        LogUtils.e("信用卡有问题2")
        ToastUtil.show(this, getString(R.string.cart_checkout_card_popup_content))
    }

    /* 操作优惠券事件 */
    /** 更新选择的优惠券 */
    override fun updateSelectedCoupon(couponEvent: CouponEvent) {
        // doEvent calls this when the coupon changes. Code and cid are stored so a repeat event
        // for the same coupon is ignored. With a cid, the name shows at 12sp or the default label
        // at 14sp, plus the date if any. With no cid, the discount field shows the available
        // count: 3 gives 3 plus the available label, and zero clears it.
        mPresenter.isCouponDetailDisplay = true

        mCouponCode = couponEvent.code
        mCouponCid = couponEvent.cid

        val couponTextView = findViewById<TextView>(R.id.tv_user_coupon)
        val couponDateTextView = findViewById<TextView>(R.id.tv_user_coupon_date)
        val countTextView = findViewById<TextView>(R.id.tv_discount)

        if (couponEvent.cid.isNotBlank()) {
            if (!couponEvent.name.isNullOrBlank()) {
                couponTextView?.text = couponEvent.name
                couponTextView?.textSize = 12f
            } else {
                couponTextView?.text = getString(R.string.cart_use_coupon)
                couponTextView?.textSize = 14f
            }

            couponDateTextView?.text = couponEvent.displayDate
            couponDateTextView?.visibility =
                if (couponEvent.displayDate.isNullOrBlank()) View.GONE else View.VISIBLE
        } else {
            couponTextView?.text = getString(R.string.cart_use_coupon)
            couponTextView?.textSize = 14f
            couponDateTextView?.visibility = View.GONE
            countTextView?.text = if (couponEvent.availableCouponCount > 0) {
                couponEvent.availableCouponCount.toString() + " " + getString(R.string.checkout_available_coupon)
            } else {
                ""
            }
        }
    }

    private fun getCalPrice() {

        // Entry keys are required; a missing or empty list is logged and the page closes.
        // Otherwise the keys are kept, stored as JSON through CartUtil (cleared again in finish),
        // used for the summary dialog and sent for pricing.
        intent.getStringArrayListExtra("cart_checkout_entry_keys")?.takeIf { it.isNotEmpty() }?.let {
            mEntries = it
            CartUtil.setCartEntries(it.obj2Json())
            orderSummaryDialog = OrderSummaryDialog(mContext, mEntries)
            mPresenter.getCalPrice(CalPriceParam(entries = mEntries))
        } ?: let {
            LogEventUtils.network("CartPlaceOrderActivity get CART_CHECKOUT_ENTRY_KEYS is null")
            finish()
        }
    }

    override fun showOrderDetail(data: Order) {
        // Stores the order and requests its payment info; showPayment continues from there.
        mOrder = data
        mPresenter.getPayment(mOrder.id)

        if (mUnPaidOrderId.isNotBlank()) {
            // The unpaid-order path has no earlier pricing step, so loading is hidden here and the
            // summary is built from the order itself.
            hideLoading()

            showCountDesc(data.prices?.total)

            // 生成订单摘要
            mEntries.clear()
            data.packages?.forEach { op ->
                op.entries?.forEach {
                    // Keys take the form itemId-sku-quantity, so item A1, sku S2 and quantity 3
                    // give A1-S2-3; a null spec puts the text null in its place.
                    mEntries.add("${it.spec?.itemId}-${it.spec?.sku}-${it.quantity}")
                }
            }

            orderSummaryDialog = OrderSummaryDialog(mContext, mEntries)
            orderSummaryDialog?.setContent(
                Prices(
                    cash = data.prices?.cash,
                    discount = data.prices?.discount,
                    price = data.prices?.price,
                    shipping = data.prices?.shipping,
                    tax = data.prices?.tax,
                    total = data.prices?.total
                )
            )
        }
    }

    override fun showCreditCards(data: AdyenRecurringDetailEntity?) {
    }

    /**
     * An address counts as usable only with a receiver and a region_code equal to the stored
     * region. A usable one fills the row, uncovers the payment selector and is saved as the chosen
     * address. Otherwise the row shows placeholders and the add-address screen opens at once.
     */
    override fun showAddress(data: Address) {
        // 填充数据
        mAddress = data
        val name = findViewById<TextView>(R.id.tv_name)
        val address = findViewById<TextView>(R.id.tv_user_address)
        val region = findViewById<ImageView>(R.id.iv_region)

        // 有正确填写地址
        if (!data.receiver.isNullOrBlank() && data.region_code == RegionManageUtil.getRegionSP().region_code) {
            groupAddressAdd?.setVisibility(View.GONE)
            groupAddressContent?.setVisibility(View.VISIBLE)
            findViewById<PaymentSelectView>(R.id.cl_payment_select)?.hideCover()
            layoutPaymentSelect.addressFilled()
            name.text = data.receiver.toString()
            address.text = "${data.mobile_number}\n${data.display_address}"
            ImageLoaderManager
                .getInstance()
                .imageLoader
                .loadImage(
                    this, GlideImageConfig
                        .builder()
                        .url(data.display_icon_url)
                        .imageView(region)
                        .build()
                )
            region.visibility = View.VISIBLE
            AddressUtil.setChooseAddress(data)
        } else {
            name.text = getString(R.string.home_page_me_address)
            address.text = getString(R.string.choose_address_title_cart_checkout)

            RouterUtils.getInstance().build("/user/edit_address")
                .withBoolean("intent_is_choose_address_from_pay", true)
                .withBoolean("intent_is_auto_add_address", true)
                .withBoolean("intent_no_address", true)
                .withBoolean("intent_is_new_address", true)
                .navigation()
        }
    }

    /**
     * When initPaymentMethod is true, addresses are reloaded and the flag is passed on to
     * setPaymentMethods; the repricing calls in doEvent pass false.
     */
    override fun showCalPrice(data: CalPriceEntity, entries: List<OrderSummaryEntity>?, initPaymentMethod: Boolean) {

        if (initPaymentMethod) {
            getAddress()
        }

        // Summary prices come from the first mall, with tax from that mall's first channel; an
        // empty or missing list leaves those fields null.
        val prices = Prices(
            cash = data.cash?.cash_can_use_2,
            discount = data.discount_sum,
            price = data.malls?.takeIf { it.isNotEmpty() }?.get(0)?.amount,
            shipping = data.malls?.takeIf { it.isNotEmpty() }?.get(0)?.shipping,
            tax = data.malls?.takeIf { it.isNotEmpty() }?.get(0)?.channels?.takeIf { it.isNotEmpty() }?.get(0)?.tax,
            total = data.final
        )
        orderSummaryDialog?.setContent(prices, entries)

        mCalPriceEntity = data
        totalCartPlaceOrder?.text = data.final.str()
        showCountDesc(data.final)

        // The coupon code is taken from the pricing result, so it becomes blank when the result
        // carries no coupon, and the next created order then has none.
        mCouponCode = data.coupon?.coupon?.code ?: ""

        findViewById<TextView>(R.id.tv_discount)?.let {
            // The discount row is rewritten only when there is a saving; otherwise it keeps its
            // previous text, such as the available count set by updateSelectedCoupon.
            if (data.coupon?.coupon?.saving_cm.str().isNotBlank()) {
                it.text = "-" + data.coupon?.coupon?.saving_cm.str()
            }
        }
        findViewById<View>(R.id.layout_order_prices)?.visibility = View.VISIBLE
        var total = 0.0
        var count = 0
        // Counts and sums only entries with itemType 2. Quantities 2 and 1 with total prices 1999
        // and 500 give count 3 and total 2499, and 2499/100 = 24.99 is passed as the argument to
        // str for the subtotal.
        entries?.forEach {
            if (it.itemType == 2) {
                count += it.quantity
                total += it.total_price?.v?.toDoubleOrNull() ?: 0.0
            }
        }

        findViewById<TextView>(R.id.items_order_summary)?.text =
            "$count ${getString(R.string.order_detail_order_logistics8)}"
        findViewById<TextView>(R.id.tv_order_subtotal)?.text = prices.price.str((total / 100).toString())

        findViewById<TextView>(R.id.tv_order_shipping)?.let {
            // A missing, non-numeric or zero shipping value shows the free-shipping label in the
            // theme color.
            if ((prices.shipping?.v?.toDoubleOrNull() ?: 0.0) > 0) {
                it.text = prices.shipping.str()
                it.setTextColor(ContextCompat.getColor(this, R.color.cm_p3_4c))
            } else {
                it.text = getString(R.string.shipping_free)
                it.setTextColor(ContextCompat.getColor(this, R.color.cm_theme))
            }
        }

        findViewById<TextView>(R.id.tv_order_discount)?.let {
            val value = prices.discount?.v?.toDoubleOrNull()
            // A non-zero discount is shown from its absolute value with a leading minus, so -500
            // becomes minus plus str of 500.0. Zero or missing shows a zero amount in the
            // discount's currency, or in the user's currency when that is blank.
            if (value != null && value != 0.0) {
                it.setTextColor(ContextCompat.getColor(this, R.color.cm_price))
                it.text = "-" + prices.discount.str(abs(value).toString())
            } else {
                val currency = prices.discount?.c?.takeIf { c -> c.isNotBlank() }
                    ?: RouterUtils.getInstance().navigation(UserInfoService::class.java).getCurrency()

                it.setTextColor(ContextCompat.getColor(this, lib.base.business.R.color.cm_p3_4c))
                it.text = OldPrice(currency, "0").str()
            }
        }

        findViewById<TextView>(R.id.tv_order_total)?.text = prices.total.str()

        val couponCid = data.coupon?.coupon?.cid

        // 查询优惠券明细
        mPresenter.getCouponDetail(couponCid, mEntries)

        // Replaced only when malls are present; a repeated mall key keeps the last channel.
        data.malls?.takeIf { it.isNotEmpty() }?.let { mallList ->
            val mallsMap = hashMapOf<String, String>()
            mallList.forEach {
                mallsMap[it.mall] = it.selected_channel
            }
            mMallChannels = mallsMap
        }

        data.payment?.let {
            layoutPaymentSelect.setPaymentMethods(it, initPaymentMethod)
        }
    }

    /**
     * For a newly created order, the payment status is checked straight away. For an unpaid order,
     * the methods are shown and the user must press Continue, which then uses mPayment.
     */
    override fun showPayment(payment: Payment) {
        mPayment = payment

        if (mUnPaidOrderId.isBlank()) {
            mPresenter.checkOrderPaymentStatus(mOrder.id, payment)
        } else {
            LogUtils.e("已经存在订单2 $mUnPaidOrderId")
            hideLoading()
            btnContinue?.isEnabled = true
            layoutPaymentSelect.setPaymentMethods(payment, true)
        }
    }

    /**
     * Every failure, cancel and hand-off to an external page ends here: loading hides and Continue
     * is enabled again. The generic error shows only when showMsg is true, and any message is
     * logged with its throwable.
     */
    override fun doPayInterrupt(showMsg: Boolean, msg: String?, e: Throwable?) {
        hideLoading()
        btnContinue?.isEnabled = true
        if (showMsg) {
            showError(R.string.common_error_tips)
        }
        msg?.let { LogEventUtils.getInstance().log_cm_custom_msg(it, e) }
    }

    override fun paySuccess() {
        LogUtils.e("订单支付成功了")
        // Set before finish so the fallback navigation is skipped.
        isPaySuccess = true
        mPresenter.log_paid_order(mPresenter.getPaymentMethodName(layoutPaymentSelect.getSelectedPaymentMethod()), mOrder)

        // Guests keep the paid order locally, and initCountView reads that stored guest order when
        // deciding whether to show the countdown.
        if (!mUserService.isLogin()) {
            GuestUtils.setGuestOrderSP(mOrder)
        }

        ExpressCheckoutUtils.init()

        // PayEvent carries the paid entries, and the success page then receives the order id.
        RxBus.getDefault().post(PayEvent(0, mEntries))
        RouterUtils.getInstance().build("/cart/pay_success")
            .withString("intent_order_id", mOrder.id)
            .navigation()
        finish()
    }

    /**
     * A Stripe client secret arrives for the old-style card form. If the form is already open, the
     * card is confirmed with the new secret at once; otherwise a new form opens showing the order
     * total. A confirm that is not the first pay presses Continue again, which restarts the
     * Continue flow.
     */
    override fun stripeApplyV1(clientSecret: String, paymentReference: PaymentReference?) {
        // 重置按钮状态
        doPayInterrupt()

        // 弹出新的支付框
        if (mStripePayDialog?.isShow() == true) {
            StripeUtils.getInstance()
                .confirm(mStripePayDialog?.creditCardData(), clientSecret, paymentReference)
        } else {
            mStripePayDialog = StripeCardFormDialog(this, object : OnStripePayCallBack {
                override fun onConfirm(isFirstPay: Boolean) {
                    if (isFirstPay) {
                        showLoading()
                        StripeUtils.getInstance()
                            .confirm(mStripePayDialog?.creditCardData(), clientSecret, paymentReference)
                    } else {
                        btnContinue?.performClick()
                    }
                }
            })
            mStripePayDialog?.show(mOrder.prices?.total.str())
        }
    }

    /**
     * The approval page opens in a Custom Tab when Chrome is supported, otherwise in a browser.
     * The UI is reset because the PayPal result comes back through onNewIntent.
     */
    override fun paypalApprove(url: String) {
        CustomTabsIntent.Builder().build().also {
            if (mPresenter.isChromeSupported(this)) {
                it.launchUrl(this, Uri.parse(url))
            } else {
                // 备选方案
                LogEventUtils.getInstance()
                    .log_cm_custom_msg("PaypalCreateOrder approve use mobile browser", null)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        doPayInterrupt()
    }

    override fun adyenApply(adyenApplyOrPaymentReply: AdyenApplyOrPaymentReply) {
        // RedirectShopper means the shopper leaves for an external page, so the UI is reset before
        // the action is handled; for other codes, loading stays up while AdyenUtils handles the
        // action.
        if (adyenApplyOrPaymentReply.result_code == "RedirectShopper") {
            doPayInterrupt()
        }
        adyenUtils?.handleAction(adyenApplyOrPaymentReply)
    }

    override fun adyenPayment(adyenApplyOrPaymentReply: AdyenApplyOrPaymentReply) {
        if (adyenApplyOrPaymentReply.result_code == "RedirectShopper") {
            doPayInterrupt()
        }
        adyenUtils?.handleAction(adyenApplyOrPaymentReply)
    }

    // 开始支付
    override fun continueToDoPay(payment: Payment) {
        doPay(payment)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.d("CartPlaceOrderActivity onNewIntent")

        // 从外部支付页面返回
        val token = intent?.getStringExtra("intent_payment_paypal_token") ?: ""
        if (token.isNotBlank()) {
            val payerID = intent?.getStringExtra("intent_payment_paypal_payerid")
            if (!payerID.isNullOrBlank()) {
                btnContinue?.isEnabled = false
                showLoading()
                mPresenter.paypalPayment()
            }
        } else {
            if (intent?.data?.toString()?.startsWith("adyencheckout://") == true) {
                btnContinue?.isEnabled = false
                showLoading()
                adyenUtils?.handleRedirectResponse(intent)
            }
        }
    }

    /**
     * Clears the stored cart entries and destroys the Stripe and Google Pay services before
     * closing. Without a successful payment, a logged-in user whose new checkout already created
     * an order goes to the order list with no animation; a page opened from buy-it-now returns to
     * the cart instead.
     */
    override fun finish() {
        CartUtil.setCartEntries("")

        val gPayService = RouterUtils.getInstance().navigation(StripeGPayService::class.java)
        gPayService?.destroy()
        StripeUtils.getInstance().destroy()
        super.finish()
        if (!isPaySuccess) {
            if (!mIsUnPaidPage &&
                mUserService.isLogin() &&
                !mOrder.id.isNullOrBlank()
            ) {
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
                IntentUtils.onHome(-1, "${SchemeAddress.SCHEME}webViewCordova?url=/account/order")?.navigation()
            } else if (intent.getBooleanExtra("intent_from_buy_it_now", false)) {
                RouterUtils.getInstance().build("/cart/container").navigation()
            }
        }
    }

    override fun paypalCheckoutSuccess(token: String?) {
        mPresenter.paidFromClient(mOrder.id)
    }

    override fun paypalCheckoutError(errorMsg: String) {
        doPayInterrupt(msg = errorMsg)
    }

    override fun paypalCheckoutCanceled() {
        doPayInterrupt(msg = "PaypalCheckout Canceled")
    }

    /* ============================ 支付 ============================ */

    private fun doPay(payment: Payment) {
        // 开始正式下单动作
        mPresenter.isFirstDoPay = false

        // 使用支付方式开始支付
        val selectedPaymentMethod = layoutPaymentSelect.getSelectedPaymentMethod()
        // Branches by type: 3 PayPal, 1 saved Adyen card, 2 new Adyen card, 4 Klarna, 5 and 6
        // Stripe, 7 Stripe Google Pay; any other type does nothing. With no selection, only the
        // submit log below runs.
        selectedPaymentMethod?.let { curPaymentMethod ->
            when {
                // paypal
                curPaymentMethod.type == 3 -> {
                    // 先校验paypal相关字段是否可用
                    var custom = ""
                    var desc = ""
                    var purchaseAmount: OldPrice? = null
                    // Takes the first method named PAYPAL_CHECKOUT or PAYPAL_SERVER and reads its
                    // custom field, description and amount; missing values stay blank or null.
                    payment.payment_methods?.takeIf { it.isNotEmpty() }?.firstOrNull {
                        it.name == PAYPAL_CHECKOUT || it.name == PAYPAL_SERVER
                    }?.let {
                        custom = it.data?.custom ?: ""
                        desc = it.data?.description ?: ""
                        purchaseAmount = it.data?.amount
                    }

                    // The early returns here and in the express path leave doPay entirely, so the
                    // submit log at its end is skipped for them.
                    if (custom.isBlank() || desc.isBlank()) {
                        showError(R.string.paypal_checkout_error_toast)
                        doPayInterrupt(
                            false,
                            "Paypal doPay fail:custom or desc blank",
                            ApiException(payment.payment_methods?.let { it.obj2Json() })
                        )
                        return
                    }

                    if (purchaseAmount == null) {
                        showError(R.string.paypal_checkout_error_toast)
                        doPayInterrupt(
                            false,
                            "Paypal doPay fail:amount is null",
                            ApiException(purchaseAmount.toString())
                        )
                        return
                    }

                    // When express checkout already holds both a payment id and a payer id, the
                    // order is applied with them and logged as EC_Paypal instead of opening a new
                    // PayPal flow.
                    val token = ExpressCheckoutUtils.paymentID
                    val payerID = ExpressCheckoutUtils.payerID

                    if (!payerID.isNullOrBlank() &&
                        !token.isNullOrBlank()
                    ) {
                        mPresenter.log_submit_payment(
                            EC_Paypal,
                            mOrder
                        )
                        // express checkout apply
                        mPresenter.expressCheckoutApply(
                            mOrder.id,
                            curPaymentMethod,
                            token,
                            payerID,
                            desc
                        )
                        return
                    } else {
                        if (curPaymentMethod.name == PAYPAL_CHECKOUT) {
                            // The in-app checkout takes the amount value and currency, blank when
                            // absent; results arrive through paypalCheckoutSuccess,
                            // paypalCheckoutError and paypalCheckoutCanceled.
                            PayPalUtils.instance.startPayPalCheckout(
                                this,
                                purchaseAmount?.run {
                                    v ?: ""
                                } ?: "",
                                purchaseAmount?.run {
                                    c ?: ""
                                } ?: "",
                                desc,
                                mOrder.compatOrderId,
                                custom,
                                this
                            )
                        } else {
                            // paypal apply
                            mPresenter.paypalApply(
                                mOrder.id,
                                curPaymentMethod,
                                PaypalApplyParam(
                                    PaypalCheckoutApplyParam(
                                        "${SchemeAddress.SCHEME}paypal_pay",
                                        "${SchemeAddress.SCHEME}paypal_cancel",
                                        desc
                                    )
                                )
                            )
                        }
                    }
                }

                // adyen 已保存的卡
                curPaymentMethod.type == 1 -> {
                    mPresenter.log_adyen_save_card_click()
                    // A saved card that asks for a CVC goes through 3DS apply with no new card
                    // data, and only when it has a recurring reference; otherwise nothing is sent.
                    if (curPaymentMethod.recurring_with_cvc) {
                        curPaymentMethod.recurringCard?.let {
                            if (it.recurring_reference != null) {
                                // 如果前端输入的是cvc，以新卡走3ds
                                mPresenter.adyen3DSApply(
                                    this,
                                    mOrder.id,
                                    curPaymentMethod,
                                    null,
                                    RedirectComponent.getReturnUrl(this)
                                )
                            }
                        }
                    } else {
                        // A saved card without a CVC pays directly with its recurring reference. A
                        // null parameter stops payment and resets the button.
                        curPaymentMethod.recurringCard?.let {
                            LogUtils.d("旧卡支付")
                            mPresenter.createAdyenApplyParam(it.recurring_reference, null)?.let { param ->
                                mPresenter.adyenApply(
                                    mOrder.id,
                                    curPaymentMethod,
                                    param
                                )
                            } ?: doPayInterrupt(true, "Adyen create recurring card info fail")
                        }
                    }
                }

                // adyen 新卡
                curPaymentMethod.type == 2 -> {
                    mPresenter.log_adyen_save_card_click()
                    // is3DS cards go through 3DS apply with the form data. Other cards build an
                    // apply parameter, and a null parameter shows the card-problem toast and
                    // resets the UI.
                    if (curPaymentMethod.is3DS) {
                        mPresenter.adyen3DSApply(
                            this,
                            mOrder.id,
                            curPaymentMethod,
                            layoutPaymentSelect.creditCardData(),
                            RedirectComponent.getReturnUrl(this)
                        )
                    } else {
                        mPresenter.createAdyenApplyParam(null, layoutPaymentSelect.creditCardData())?.let { param ->
                            mPresenter.adyenApply(
                                mOrder.id,
                                curPaymentMethod,
                                param
                            )
                        } ?: let {
                            LogUtils.e("信用卡有问题")
                            ToastUtil.show(this, getString(R.string.cart_checkout_card_popup_content))
                            doPayInterrupt(msg = "Adyen create card info fail")
                        }
                    }
                }

                // klarna
                curPaymentMethod.type == 4 -> {
                    // The Klarna dialog is created once and reused. Dismissing it resets the UI,
                    // and success reports the order id the dialog returns.
                    if (mKlarnaPayDialog == null) {
                        mKlarnaPayDialog = KlarnaPayDialog(this, object : OnKlarnaPayCallBack() {
                            override fun onDismiss() {
                                doPayInterrupt()
                            }

                            override fun onSuccess(orderId: String) {
                                mPresenter.paidFromClient(orderId)
                            }
                        })
                    }
                    mKlarnaPayDialog?.show(mOrder.id, mOrder.prices?.total.str(), curPaymentMethod)
                }

                // stripe
                curPaymentMethod.type == 5 -> {
                    // Under the V1 style, no card data is sent with the apply; otherwise the
                    // selector's card data is.
                    if (GwUtils.paymentMethodStripeStyleV1()) {
                        // 老样式
                        mPresenter.stripeApply(mOrder.id, curPaymentMethod, null)
                    } else {
                        // 最新样式
                        mPresenter.stripeApply(
                            mOrder.id,
                            curPaymentMethod,
                            findViewById<PaymentSelectView>(R.id.cl_payment_select).creditCardData()
                        )
                    }
                }

                // stripe
                curPaymentMethod.type == 6 -> {
                    mPresenter.stripeApply(mOrder.id, curPaymentMethod, null)
                }

                // stripe google pay
                curPaymentMethod.type == 7 -> {
                    mPresenter.stripeGooglePayApply(mOrder.id, curPaymentMethod)
                }
                else -> {}
            }
        }
        // Logged for every path that did not return early, including a null selection.
        mPresenter.log_submit_payment(mPresenter.getPaymentMethodName(selectedPaymentMethod), mOrder)
    }

    override fun loadingViewBuild(): LoadingPopupView {
        // Back presses and outside taps cannot dismiss the processing spinner, so it stays up
        // until hideLoading.
        return XPopup.Builder(mContext)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asLoading(
                null, R.layout.cart_view_processing_payment, LoadingPopupView.Style.Spinner
            )
    }

    /**
     * Method names compared against payment method entries; EC_Paypal is used only as a log label.
     */
    companion object {
        const val EC_Paypal = "EC_Paypal"
        const val PALPAY = "PAYPAL"
        const val PAYPAL_SERVER = "PAYPAL_SERVER"
        const val PAYPAL_CHECKOUT = "PAYPAL_CHECKOUT"
        const val ADYEN = "ADYEN"
        const val ADYEN_RECURRING = "ADYEN_RECURRING"
        const val ADYEN3_CARD_RECURRING = "ADYEN3_CARD_RECURRING"
        const val ADYEN3_CARD = "ADYEN3_CARD"
        const val STRIPE_CARD = "STRIPE_CARD"
        const val STRIPE_RECURRING = "STRIPE_RECURRING"
        const val KLARNA_OVER_TIME = "KLARNA_OVER_TIME"
        const val STRIPE_GOOGLE_PAY = "STRIPE_GOOGLE_PAY"
    }

    // 获取地址
    private fun getAddress() {
        // Results arrive in showAddress.
        mPresenter.getUserAddresses()
    }

    private fun initCountView() {
        val userService = mUserService
        // Countdown deadlines are keyed by user id when logged in, otherwise by the service's aid.
        val aid = if (userService.isLogin()) {
            userService.getUserInfo()?.user?.id ?: ""
        } else {
            userService.aid()
        }

        //获取第一次进入页面时间，然后存进sp
        if (!(userService.isLogin() || GuestUtils.getGuestOrderSP() != null) ||
            userService.getUserInfo()?.user?.is_new_customer == true
        ) {
            var cartFirstOrderHashMap = CartUtil.getCartFirstOrderCount()
            var cart2DaysHashMap = CartUtil.getCart2DaysCount()

            var firstOrderCount = cartFirstOrderHashMap[aid] ?: 0L
            var daysCount = cart2DaysHashMap[aid] ?: 0L

            // Deadlines reset when none is stored or the two-day window has passed: 10*60*1000 =
            // 600000 ms and 2*24*60*60*1000 = 172800000 ms from now. A first visit at time T
            // counts down to T+600000, later visits within two days reuse that deadline, and after
            // two days a new ten minutes start.
            if (firstOrderCount == 0L || daysCount < TimeUtils.getNowMills()) {
                firstOrderCount = TimeUtils.getNowMills() + 10 * 60 * 1000
                daysCount = TimeUtils.getNowMills() + 2 * 24 * 60 * 60 * 1000
                cartFirstOrderHashMap[aid] = firstOrderCount
                CartUtil.setCartFirstOrderCount(cartFirstOrderHashMap)

                cart2DaysHashMap[aid] = daysCount
                CartUtil.setCart2DaysCount(cart2DaysHashMap)
            }

            val countOrder = findViewById<CountdownView>(R.id.count_order)
            val couponTimeOut = findViewById<View>(R.id.tv_expired)
            // Once the ten minutes are over, the section is not made visible; when a running
            // countdown ends, the expired text replaces it.
            if (TimeUtils.getNowMills() < firstOrderCount) {
                couponTimeOut?.visibility = View.INVISIBLE
                countOrder?.visibility = View.VISIBLE
                countOrder?.start(firstOrderCount - TimeUtils.getNowMills())
                countOrder?.setOnCountdownEndListener {
                    LogUtils.e("倒计时结束")
                    couponTimeOut?.visibility = View.VISIBLE
                    countOrder?.visibility = View.INVISIBLE
                }
                layoutCouponCountDown?.visibility = View.VISIBLE
            }
        }
    }

    private fun initLoginView() {
        // The sign-up banner shows only for guests and only when GwUtils.isGuestPayLoginOff
        // returns false. Its click logs and opens login, and the new-user coupon text is checked.
        if (!mUserService.isLogin() &&
            !GwUtils.isGuestPayLoginOff()
        ) {
            findViewById<View>(R.id.cl_signup)?.let {
                it.visibility = View.VISIBLE
                it.setSingleClickListener {
                    mPresenter.log_checkout_login()
                    IntentUtils.onLogin()?.navigation()
                }
            }
            checkNewUserCoupon()
        }
    }

    // 展示新用户优惠券说明
    private fun checkNewUserCoupon() {
        // Reads the stored new-user coupon JSON; blank data shows nothing. The description is
        // visible only when the remaining amount has a value; otherwise it is INVISIBLE and keeps
        // its space, but its text is still set.
        SPUtils.getInstance().getString(SPConstants.SP_NEW_USER_COUPON, "")
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(NewUserCoupon::class.java) }
            ?.let { coupon ->
                val signupDesc = findViewById<TextView>(R.id.tv_signup_desc)
                coupon.remain?.let { remain ->
                    if (!remain.v.isNullOrBlank()) {
                        signupDesc?.visibility = View.VISIBLE
                    } else {
                        signupDesc?.visibility = View.INVISIBLE
                    }
                    signupDesc?.text = getString(R.string.guest_checkout_manage_address_page1) + " " +
                            remain.str() + " " +
                            getString(R.string.guest_checkout_manage_address_page2)
                }
            }
    }

    private fun initNoticeView() {
        // Runs only when config supplies a notice. The text plus a colored View More link is
        // shown, the close button hides it, and tapping the notice opens its title and content in
        // an HtmlPopup.
        CMConfigUtils.getPlaceOrderNotice()?.let {
            val noticeLayout = findViewById<View>(R.id.notice_layout_order)
            val title = it.title ?: ""
            val content = it.content ?: ""
            val htmlPopup = HtmlPopup(mContext, title, content)
            val html = HtmlBuilder().apply {
                append(it.notice)
                append(" ")
                font(ContextCompat.getColor(mContext, R.color.cm_t3_blue), "View More")
            }

            findViewById<TextView>(R.id.content_notice_order)?.text = html.build()

            findViewById<View>(R.id.close_notice_order)?.setOnClickListener {
                noticeLayout?.visibility = View.GONE
            }
            noticeLayout?.setSingleClickListener {
                XPopup.Builder(mContext)
                    .asCustom(htmlPopup)
                    .show()
            }
            noticeLayout?.visibility = View.VISIBLE
        }
    }

    private fun showCountDesc(total: OldPrice?) {
        // The total is floored before display, so 1999.5 becomes 1999.0 in the same currency; a
        // missing total shows 0.0.
        val couponPrice = OldPrice(
            total?.c,
            floor(total?.v?.toDouble() ?: 0.0).toString()
        )

        val couponHtml = HtmlBuilder().apply {
            append(getString(R.string.submit_order_coupon_activity_invied1))
            append(" ")
            b().font(
                ContextCompat.getColor(mContext, R.color.cm_theme),
                couponPrice.str()
            ).close("b")
            append(" ")
            append(getString(R.string.submit_order_coupon_activity_invied2))
        }
        findViewById<TextView>(R.id.tv_count_desc)?.text =
            couponHtml.build()
    }

    // 初始化事件
    private fun doEvent() {
        (RxBus.getDefault().toFlowable(CouponEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .subscribe { couponEvent ->
                // 重新查询
                if (mCouponCode != couponEvent.code || mCouponCid != couponEvent.cid) {
                    // A different code or cid drops the current order, updates the coupon row and
                    // reprices with the coupon and false for initPaymentMethod; the same coupon
                    // again is ignored.
                    mOrder = Order()
                    updateSelectedCoupon(couponEvent)
                    mPresenter.getCalPrice(CalPriceParam(coupon_code = couponEvent.code, entries = mEntries), false)
                }
            }).addTo(mCompositeDisposable)

        (RxBus.getDefault().toFlowable(RedeemCouponEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .subscribe { event ->

                mOrder = Order()
                // Redeeming always drops the current order, hides the coupon detail and reprices,
                // using the redeemed code when present.
                mPresenter.isCouponDetailDisplay = false
                if (!event.code.isNullOrBlank()) {
                    mPresenter.getCalPrice(CalPriceParam(coupon_code = event.code, entries = mEntries), false)
                } else {
                    mPresenter.getCalPrice(CalPriceParam(entries = mEntries), false)
                }
            }).addTo(mCompositeDisposable)

        (
            RxBus.getDefault().toFlowable(ChooseAddressEvent::class.java)
                .observeOn(SchedulerUtils.mainThread())
                .subscribe { event ->
                    mOrder = Order()
                    // A chosen address also drops the current order, so the next Continue creates
                    // one with the new address.
                    showAddress(event.address)
                }).addTo(mCompositeDisposable)

        (RxBus.getDefault().toFlowable(LoginEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .filter { it.status == 0 }
            .subscribe {
                // After login the page reloads the banner, countdown, address and pricing or the
                // unpaid order as if newly opened.
                initLoginView()
                initCountView()
                getAddress()
                getOrderID()
            }).addTo(mCompositeDisposable)
    }

}
