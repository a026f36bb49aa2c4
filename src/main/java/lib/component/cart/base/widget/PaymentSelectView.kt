/*
 * A cart checkout view where the user picks how to pay, either a saved card from a recurring-info
 * request or one row per payment method sent by the server. setPaymentMethods maps each method
 * name to a numeric type, builds or reuses one row per type inside cl_payment, and removes rows
 * for types that are no longer offered. mPaymentItemView (rows keyed by type), mRecurringCardList
 * and mCurPaymentMethod are the shared state that onPaymentChoose updates to mark exactly one
 * choice. A default choice is made only after both addressFilled and the saved-card load have run,
 * and isPaymentValid2Pay and creditCardData then read that choice.
 */
package lib.component.cart.base.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.base.dialog.TextPopup
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.ec.ExpressCheckoutUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.KeyboardUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.cart.NewCreditCard
import lib.common.datasource.entity.old.cart.Payment
import lib.common.datasource.entity.old.cart.PaymentMethod
import lib.component.cart.R
import lib.component.cart.api.CartService
import lib.component.cart.page.order.adapter.CartCreditCardAdapter
import lib.component.payment.base.IPaymentInputViewListener
import lib.component.payment.base.widget.AdyenCardFormView
import lib.component.payment.base.widget.IPaymentView
import lib.component.payment.base.widget.StripeCardFormView
import lib.component.payment.utils.PayPalUtils
import lib.component.payment.utils.StripeUtils
import lib.payment.stripe.googlepay.IStripeGPayReadyCallback
import lib.payment.stripe.googlepay.StripeGPayService
import utils.CryptoUtils

class PaymentSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Passed to each IPaymentView row when initPaymentItemView runs, so rows built before
     * setPaymentInputViewListener keep the value that was set at that moment.
     */
    private var listener: IPaymentInputViewListener? = null

    private val mUserService = RouterUtils.getInstance()
        .navigation(UserInfoService::class.java)

    /**
     * Shows the saved cards. It is created in init, so later methods can use it without a lateinit
     * check.
     */
    private lateinit var mRecurringCardAdapter: CartCreditCardAdapter

    /**
     * Holds the saved-card request. It is disposed on ON_DESTROY, and RxJava disposes any request
     * added to it after that at once.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Null until a payment is chosen. While it is non-null, onPaymentDefaultChoose does nothing,
     * so the default is applied only once.
     */
    private var mCurPaymentMethod: PaymentMethod? = null

    /**
     * With isRecurringCartLoaded, gates the default choice: both must be true before
     * onPaymentDefaultChoose picks anything.
     */
    private var isAddressFilled: Boolean = false

    private var isRecurringCartLoaded: Boolean = false

    /**
     * Row views keyed by type (2 Adyen card, 3 PayPal, 4 Klarna, 5 Stripe card, 7 Google Pay).
     * Insertion order matters because the fallbacks pick the first value.
     */
    private var mPaymentItemView: LinkedHashMap<Int, View> = LinkedHashMap()

    /**
     * Saved cards, Adyen ones first and Stripe ones after. Cleared before each reload.
     */
    private var mRecurringCardList = ArrayList<PaymentMethod>()

    private var klarnaPopup: TextPopup? = null

    init {
        mRecurringCardAdapter = CartCreditCardAdapter(ImageLoaderManager.getAppComponent().getImageLoader())
        LayoutInflater.from(context).inflate(R.layout.cart_view_payment_select, this, true)
        findViewById<RecyclerView>(R.id.rcv_old_credit_card).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcv_old_credit_card).adapter = mRecurringCardAdapter
        // With no item animator, the payload refresh in onPaymentChoose redraws card rows without
        // change animations.
        findViewById<RecyclerView>(R.id.rcv_old_credit_card).itemAnimator = null
        // Tapping a card first clears focus and hides the keyboard. It selects the card only if it
        // is not already chosen, so tapping the selected card again does nothing.
        mRecurringCardAdapter.setOnItemClickListener { adapter, view, position ->
            (context as? Activity)?.let {
                it.window?.let { window ->

                    window.currentFocus?.clearFocus()

                    KeyboardUtils.hideSoftInput(window)
                }
            }
            val item = adapter.getItemOrNull(position)
            if (item is PaymentMethod && !item.isChoose) {
                onPaymentChoose(item)
            }
        }
        // The empty listener makes the cover take every tap, so the rows beneath cannot be tapped
        // until hideCover hides it.
        findViewById<View>(R.id.cover_payment_select)?.setOnClickListener {}
        // Only an AppCompatActivity context gets the lifecycle hooks; with any other context,
        // onDestroy and onResume never run by themselves.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }
    }

    private var is3DS: Boolean = true

    private var recurring_with_cvc: Boolean = false

    /**
     * Reads the 3DS flags from the Adyen method's name and writes is3DS back onto that method.
     * "ADYEN3_CARD" gives is3DS true and copies recurring_with_cvc. Plain "ADYEN" gives is3DS
     * false but leaves recurring_with_cvc as it was. Null clears both.
     */
    private fun check3DSConfig(adyenPaymentMethod: PaymentMethod?) {
        if (adyenPaymentMethod != null) {
            is3DS = adyenPaymentMethod.name == "ADYEN3_CARD"

            if (is3DS) {
                recurring_with_cvc = adyenPaymentMethod.recurring_with_cvc
            }

            adyenPaymentMethod.is3DS = is3DS
        } else {
            is3DS = false
            recurring_with_cvc = false
        }
    }

    /**
     * Requests saved cards for the current payment environment and turns each one into a
     * PaymentMethod: type 1 for Adyen cards and type 6 for Stripe cards, each carrying its reply's
     * payment_method_id and extension. If the repository or service is null, nothing subscribes,
     * showCreditCards never runs, and no default is ever chosen.
     */
    private fun getRecurringDetails() {
        ImageLoaderManager.getAppComponent().getRepositoryManager()?.getService(CartService::class.java)
            ?.getRecurringInfo(EnvUtils.paymentEnv())
            ?.compose(SchedulerUtils.applySchedulers())
            ?.map { data ->
                val methodList = ArrayList<PaymentMethod>()

                // A null reply or an empty card list adds nothing, so a reply with no cards yields
                // an empty list rather than an error.
                data.adyen_recurring_reply?.let { reply ->
                    reply.adyen_recurring_cards?.takeIf { it.isNotEmpty() }
                        ?.forEach { recurringCardInfo ->
                            methodList.add(
                                PaymentMethod(
                                    payment_method_id = reply.payment_method_id,
                                    extension = reply.extension,
                                    recurringCard = recurringCardInfo,
                                    type = 1
                                )
                            )
                        }
                }
                data.stripe_recurring_reply?.let { reply ->
                    reply.stripe_recurring_cards?.takeIf { it.isNotEmpty() }
                        ?.forEach { recurringCardInfo ->
                            methodList.add(
                                PaymentMethod(
                                    payment_method_id = reply.payment_method_id,
                                    extension = reply.extension,
                                    recurringCard = recurringCardInfo,
                                    type = 6
                                )
                            )
                        }
                }

                methodList
            }?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(
                object : CommonSubscriber<List<PaymentMethod>>(context) {
                    // Still calls showCreditCards so that a failed request marks the cards as
                    // loaded and does not block the default choice.
                    override fun onError(e: Throwable) {
                        LogUtils.e("payment/adyen/recurring_details 失败 = " + e.message)
                        super.onError(e)
                        showCreditCards()
                    }

                    override fun onNext(t: List<PaymentMethod>) {
                        // Inserts the loaded cards at the head of the list, ahead of anything
                        // already there.
                        mRecurringCardList.addAll(0, t)
                        showCreditCards()
                    }
                }
            ).addTo(mCompositeDisposable)
    }

    /**
     * Registers a row under item.type, replacing any earlier row of that type. It tags the view
     * with its method so onPaymentDefaultChoose, onResume and the later fallbacks can recover the
     * method from the view, and a click on the row selects it.
     */
    internal fun initPaymentItemView(rootLayout: View, item: PaymentMethod) {
        val iPaymentView = rootLayout as? IPaymentView
        iPaymentView?.registerIPaymentInputViewListener(listener)
        mPaymentItemView[item.type] = rootLayout
        val iv_logo: ImageView? = rootLayout.findViewById(R.id.iv_logo)
        iv_logo?.let {
            ImageLoaderManager.getAppComponent().getImageLoader().loadImage(
                context, GlideImageConfig.builder().url(item.logo).imageView(iv_logo).build()
            )
        }
        rootLayout.tag = item
        rootLayout.setSingleClickListener {
            onPaymentChoose(item)
        }
    }

    /**
     * Makes paymentMethod the only choice. The row whose key equals its type gets the checked icon
     * and shows its content, and every other row is cleared. Saved cards have types 1 or 6, which
     * no row uses, so choosing a card unchecks every row, and choosing a row clears isChoose on
     * every card.
     */
    private fun onPaymentChoose(paymentMethod: PaymentMethod) {
        mCurPaymentMethod = paymentMethod

        // klarna
        mPaymentItemView[4]?.let {
            val klarna_content = it.findViewById<TextView>(R.id.klarna_content)
            val klarna_help = it.findViewById<View>(R.id.klarna_help)
            // The Klarna row shows its inline content only while it is chosen, and otherwise shows
            // the help link instead.
            if (paymentMethod.type == 4) {
                klarna_content.visibility = View.VISIBLE
                klarna_help.visibility = View.GONE
            } else {
                klarna_content.visibility = View.GONE
                klarna_help.visibility = View.VISIBLE
            }
        }

        mPaymentItemView.forEach { map ->
            val iPaymentView = map.value as? IPaymentView
            val iv_check: ImageView? = map.value.findViewById(R.id.iv_check)
            if (map.key == paymentMethod.type) {
                iv_check?.setImageResource(R.mipmap.ic_cb_check)
                iPaymentView?.showContent()
            } else {
                iv_check?.setImageResource(R.mipmap.ic_cb_empty)
                iPaymentView?.hideContent()
            }

        }

        mRecurringCardList.forEach {
            // Compares with PaymentMethod's equals, so the result follows how that class defines
            // equality.
            it.isChoose = it == paymentMethod
        }

        // Refreshes every card row, passing the payload through to the adapter's partial bind.
        mRecurringCardAdapter.notifyItemRangeChanged(0, mRecurringCardList.size, 222)
    }

    /**
     * Runs only when the address is filled, the cards have loaded and nothing is chosen yet. It
     * prefers the adapter's first card, then the first row in map order. For example, with no
     * cards and rows inserted as 5 then 3, it picks the Stripe card row.
     */
    private fun onPaymentDefaultChoose() {
        if (!isAddressFilled) return
        if (!isRecurringCartLoaded) return
        if (mCurPaymentMethod != null) return

        mRecurringCardAdapter.data.firstOrNull()?.let {
            onPaymentChoose(it)
            return
        }
        (mPaymentItemView.values.firstOrNull()?.tag as? PaymentMethod)?.let {
            onPaymentChoose(it)
            return
        }
    }

    /**
     * "ADYEN" and "ADYEN3_CARD" both map to 2, and the two PayPal names both map to 3, so each
     * pair shares one row. Any unknown name gives -1, for which no view is built.
     */
    private fun paymentMethod2Type(pmName: String): Int = when (pmName) {
        "STRIPE_CARD" -> {
            5
        }
        "STRIPE_GOOGLE_PAY" -> {
            7
        }
        "ADYEN" -> {
            2
        }
        "PAYPAL_SERVER" -> {
            3
        }
        "ADYEN3_CARD" -> {
            2
        }
        "PAYPAL_CHECKOUT" -> {
            3
        }
        "KLARNA_OVER_TIME" -> {
            4
        }
        else -> {
            -1
        }
    }

    /**
     * Marks the cards as loaded even when the list is empty, then gives the adapter the current
     * 3DS flags together with the cards, and finally tries the default choice.
     */
    private fun showCreditCards() {
        isRecurringCartLoaded = true
        if (mRecurringCardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rcv_old_credit_card).visibility = View.GONE
        } else {
            mRecurringCardAdapter.setList(mRecurringCardList, is3DS, recurring_with_cvc)
            findViewById<RecyclerView>(R.id.rcv_old_credit_card).visibility = View.VISIBLE
        }
        onPaymentDefaultChoose()
    }

    /**
     * When focused, it sets the focus background, hides the error and stops there. When not
     * focused, it sets the error background and shows the error if the field is empty, and sets
     * the normal background otherwise.
     */
    private fun updateInputLayoutBg(
        layout: TextInputLayout, editText: View, isEmpty: Boolean, isFocusable: Boolean
    ) {
        layout.endIconDrawable = null
        if (isFocusable) {
            editText.setBackgroundResource(lib.component.payment.R.drawable.bg_textinput_focus)
            val tvError = layout.findViewById<View>(lib.component.payment.R.id.til_new_credit_card_error)
            tvError?.visibility = View.INVISIBLE
            return
        }

        if (isEmpty) {
            editText.setBackgroundResource(lib.component.payment.R.drawable.bg_textinput_error)
            val tvError = layout.findViewById<View>(lib.component.payment.R.id.til_new_credit_card_error)
            tvError?.visibility = View.VISIBLE
        } else {
            editText.setBackgroundResource(lib.component.payment.R.drawable.bg_textinput_normal)
            layout.endIconDrawable = null
            val tvError = layout.findViewById<View>(lib.component.payment.R.id.til_new_credit_card_error)
            tvError?.visibility = View.INVISIBLE
        }
    }

    /**
     * Called once the address exists, which may trigger the default choice if the cards have
     * already loaded.
     */
    fun addressFilled() {
        isAddressFilled = true
        onPaymentDefaultChoose()
    }

    /**
     * Looks up the row for the chosen type, using -1 when nothing is chosen. With nothing chosen,
     * or with a saved card of type 1 or 6, there is no row and the result is null.
     */
    fun creditCardData(): NewCreditCard? =
        (mPaymentItemView[mCurPaymentMethod?.type
            ?: -1] as? IPaymentView)?.creditCardData()

    fun getSelectedPaymentMethod(): PaymentMethod? = mCurPaymentMethod

    fun hideCover() {
        findViewById<View>(R.id.cover_payment_select)?.visibility = View.GONE
    }

    /**
     * Shows a toast and returns false when nothing is chosen. Type 1 (Adyen saved card) goes
     * through the CVC check. Any other type asks its row, and returns true when there is no row or
     * the row is not an IPaymentView, as with a type-6 saved card.
     */
    fun isPaymentValid2Pay(): Boolean {
        if (mCurPaymentMethod == null) {
            ToastUtil.show(context, context.getString(R.string.choose_payment_title_cart))
            return false
        }
        mCurPaymentMethod?.let {
            if (it.type == 1) {
                return update3DSOldCardInfoValidView()
            } else {
                return (mPaymentItemView[mCurPaymentMethod?.type] as? IPaymentView)
                    ?.isPaymentValid2Pay() ?: true
            }
        }
        return true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    /**
     * Does nothing unless ExpressCheckoutUtils holds both a payer ID and a payment ID. When it
     * does, it reselects the PayPal row if one exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val payerId = ExpressCheckoutUtils.payerID
        val paymentId = ExpressCheckoutUtils.paymentID
        if (payerId.isNullOrBlank() || paymentId.isNullOrBlank()) return

        (mPaymentItemView[3]?.tag as? PaymentMethod)?.let {
            onPaymentChoose(it)
        }
    }

    fun setPaymentInputViewListener(l: IPaymentInputViewListener) {
        listener = l
        // Also hands the listener to the card adapter, so saved cards report input as rows do.
        mRecurringCardAdapter.setPaymentInputViewListener(l)
    }

    /**
     * Runs in three steps: build one method per type, then add, reuse or remove rows, then choose
     * a payment. initPaymentMethod true means a first load, which sets up PayPal and reloads the
     * saved cards; false means a refresh that keeps the current choice where it can.
     */
    fun setPaymentMethods(payment: Payment, initPaymentMethod: Boolean) {
        LogUtils.d("PaymentSelectView setPaymentMethods:$initPaymentMethod")

        val payments = LinkedHashMap<Int, PaymentMethod>()
        payment.payment_methods?.forEachIndexed { index, paymentMethod ->
            paymentMethod.index = index
            paymentMethod.type = paymentMethod2Type(paymentMethod.name)

            // For type 2 the first "ADYEN" wins, but "ADYEN3_CARD" falls to the last branch and
            // overwrites. For example, [ADYEN, ADYEN3_CARD] keeps ADYEN3_CARD, while [ADYEN3_CARD,
            // ADYEN] also keeps ADYEN3_CARD because the key already exists when ADYEN arrives.
            if (paymentMethod.name == "ADYEN") {
                if (!payments.containsKey(paymentMethod.type)) {
                    payments[paymentMethod.type] = paymentMethod
                }
            } else if (paymentMethod.name == "PAYPAL_CHECKOUT") {
                if (!payments.containsKey(paymentMethod.type)) {
                    // PayPal checkout is set up only on a first load, using the client id from the
                    // extension after AES decryption. A missing client id is logged instead.
                    if (initPaymentMethod) {
                        val client_id: String? = paymentMethod.extension?.get("client_id")
                        if (client_id != null) {
                            PayPalUtils.instance
                                .initPayPalCheckoutConfig(
                                    CryptoUtils.decryptAES(
                                        client_id,
                                        "YOUR_AES_KEY_16B",
                                        "YOUR_AES_IV_16B_"
                                    )
                                )
                        } else {
                            LogEventUtils.getInstance()
                                .log_cm_custom_msg("PaypalCheckout init fail,client id is null")
                        }
                    }

                    payments[paymentMethod.type] = paymentMethod
                }
            } else {
                payments[paymentMethod.type] = paymentMethod
            }
        }

        // Collects every type offered this time, so rows for any other type can be removed
        // afterwards.
        val visibleIds = HashSet<Int>()
        payments.forEach { (key, value) ->
            visibleIds.add(key)

            var view = mPaymentItemView[key]
            // An existing row is kept. For type 2 the 3DS flags are refreshed, and on a refresh a
            // chosen Adyen method is replaced by the new object.
            if (view != null){
                if(key == 2){
                    check3DSConfig(value)
                    if (!initPaymentMethod){
                        if (mCurPaymentMethod?.type == 2){
                            mCurPaymentMethod = value
                        }
                    }
                }
                // Removing and re-adding the row moves it to the end, so reused and new rows line
                // up in the order of the types map.
                this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).removeView(view)
                this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).addView(view)
                return@forEach
            }

            when (key) {
                2 -> {
                    check3DSConfig(value)
                    view = AdyenCardFormView(context)
                    view.let {
                        this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).addView(it)
                        initPaymentItemView(it, value)
                    }
                }
                3 -> {
                    view =
                        LayoutInflater.from(this@PaymentSelectView.context).inflate(
                            R.layout.cart_view_paypal_pay,
                            this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment),
                            false
                        )
                    view.let {
                        this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).addView(it)
                        initPaymentItemView(it, value)
                    }
                }
                4 -> {
                    view =
                        LayoutInflater.from(this@PaymentSelectView.context).inflate(
                            R.layout.cart_view_klarna_pay,
                            this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment),
                            false
                        )
                    view.let {
                        this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).addView(it)

                        it.findViewById<TextView>(R.id.klarna_title).text = value.title
                        it.findViewById<TextView>(R.id.klarna_subtitle).text = value.sub_title
                        // Splits the description at the first CRLF: the part before it is the
                        // popup title and the rest is the body. For example, "T\r\nA\r\n\r\nB"
                        // shows "A\r\nB" inline, and the popup gets the title "T" with the body
                        // "A\r\n\r\nB". With no CRLF, neither the inline text nor the help click
                        // is set.
                        value.desc?.let { desc ->
                            val split = desc.split("\r\n", limit = 2) ?: emptyList()
                            if (split.size >= 2) {
                                it.findViewById<TextView>(R.id.klarna_content).text =
                                    split[1].replace("\r\n\r\n", "\r\n")
                                val itle = split[0]
                                val content = split[1]
                                klarnaPopup = TextPopup(context, itle, content)
                                it.findViewById<View>(R.id.klarna_help).setSingleClickListener {
                                    com.lxj.xpopup.XPopup.Builder(context)
                                        .asCustom(klarnaPopup)
                                        .show()
                                }
                            }
                        }
                        initPaymentItemView(it, value)
                    }
                }
                5 -> {
                    view = StripeCardFormView(context).apply {
                        // Fills the new form with card data that was saved when a Stripe row was
                        // last removed, so the entered details survive the round trip.
                        fillInWithCardData(StripeUtils.getInstance().stripeCardData)
                    }
                    this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).addView(view)
                    initPaymentItemView(view, value)
                }
                7 -> {
                    // Captures the row count now and adds the Google Pay row only once the service
                    // reports ready, inserting it at that index so it sits before rows appended
                    // later. Until then the row is not in mPaymentItemView, and if the service is
                    // absent the row is never added.
                    val insertIndex =
                        this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).childCount
                    RouterUtils.getInstance().navigation(StripeGPayService::class.java)
                        ?.registerStripeGPayReady(object : IStripeGPayReadyCallback {
                            override fun onReady(isReady: Boolean) {
                                LogUtils.d(" StripeGPay add view index:$insertIndex")
                                if (isReady) {
                                    val rootLayout =
                                        LayoutInflater.from(this@PaymentSelectView.context)
                                            .inflate(
                                                R.layout.cart_view_google_pay,
                                                this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment),
                                                false
                                            )
                                    this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).addView(
                                        rootLayout,
                                        insertIndex
                                    )
                                    initPaymentItemView(rootLayout, value)
                                }
                            }
                        })
                }
                else -> {

                }
            }
        }
        // Removes rows whose types are not offered this time. A Stripe card form's data is saved
        // first so it can be refilled later.
        mPaymentItemView.keys.subtract(visibleIds).forEach { key ->
            mPaymentItemView[key]?.let { view ->
                if (key == 5) {
                    if (view is StripeCardFormView) {
                        StripeUtils.getInstance().stripeCardData =
                            view.creditCardData()
                    }
                }
                this@PaymentSelectView.findViewById<LinearLayout>(R.id.cl_payment).removeView(view)
            }
            mPaymentItemView.remove(key)
        }

        // With no rows at all, the method stops here, so it neither reloads cards nor chooses
        // anything.
        if (mPaymentItemView.size <= 0) return
        // A first load clears and refetches the cards, and the default choice then comes from
        // showCreditCards. A refresh updates the card adapter's 3DS flags and, if the address is
        // filled, re-applies a choice.
        if (initPaymentMethod) {
            mRecurringCardList.clear()
            getRecurringDetails()
        } else {
            mRecurringCardAdapter.update3DSStatus(is3DS, recurring_with_cvc)
            if (!isAddressFilled) return
            if (mCurPaymentMethod == null) {
                // With nothing chosen, takes the first offered method, which may have no row yet
                // (type -1, or Google Pay before it is ready) and then goes to the fallbacks
                // below.
                mCurPaymentMethod = payments.values.firstOrNull()
            }
            mCurPaymentMethod?.let {
                // Keeps the current type's row if it still exists. Otherwise it prefers the card
                // marked chosen, then the first card, then the first row in map order.
                if (mPaymentItemView.containsKey(it.type)) {
                    onPaymentChoose(it)
                } else if (mRecurringCardAdapter.data.size > 0) {
                    mRecurringCardAdapter.data.forEach {
                        if (it.isChoose) {
                            onPaymentChoose(it)
                            // This return leaves setPaymentMethods itself, because forEach is
                            // inline, so the first-card fallback below does not run.
                            return
                        }
                    }
                    onPaymentChoose(mRecurringCardAdapter.data[0])
                } else {
                    mPaymentItemView.values.firstOrNull()?.let {
                        (it.tag as? PaymentMethod)?.let {
                            onPaymentChoose(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when a CVC is not required. Otherwise it finds the chosen card's row, and
     * returns false if the adapter gives no CVC layout or field for that position.
     */
    fun update3DSOldCardInfoValidView(): Boolean {
        if (!recurring_with_cvc) return true

        val itemPosition = mRecurringCardAdapter.getItemPosition(mCurPaymentMethod)

        val layout =
            mRecurringCardAdapter.getViewByPosition(itemPosition, R.id.til_new_credit_card_code) as? TextInputLayout
                ?: run {
                    LogUtils.d("is3DSOldCardInfoValid UNKNOWN!")
                    return false
                }
        val editText =
            mRecurringCardAdapter.getViewByPosition(itemPosition, R.id.tie_new_credit_card_code) as? EditText
                ?: run {
                    LogUtils.d("is3DSOldCardInfoValid UNKNOWN!")
                    return false
                }

        // Needs more than one character: "1" fails and "12" passes. A valid value is stored on the
        // card's cvc for payment.
        return if (editText.text.length > 1) {// CVV
            mCurPaymentMethod?.recurringCard?.cvc = editText.text.toString()
            true
        } else {
            // Marks the field as empty with the error background, puts the cursor back in it and
            // tells the user a field is incomplete.
            updateInputLayoutBg(layout, editText, true, false)
            editText.clearFocus()
            editText.requestFocus()
            ToastUtil.show(context, context.getString(R.string.adyen_incomplete_field))
            false
        }
    }

}
