/*
 * Drives the cart's place-order page, from price calculation through order creation to a confirmed
 * payment, and reports every result to the view. Requests go through the model or routed services,
 * run on the schedulers from SchedulerUtils, and are tied to the presenter's disposables. A
 * checkout usually runs getCalPrice, then createOrder (which chains getOrderDetail), then
 * getPayment, then one channel-specific apply call. When a reply's state is 50 or more, the apply
 * call ends in paidFromClient. Adyen 3DS, Stripe, Stripe Google Pay and PayPal can also need a
 * second step. For those, the apply call stores curPaymentReference, and adyen3DSPayment or
 * paypalPayment reads it back, so the apply call must succeed first. Analytics events are built as
 * JSON and sent through LogEventUtils.
 */
package lib.component.cart.page.order

import android.content.Context
import android.content.Intent
import com.adyen.checkout.cse.CardEncrypter
import com.adyen.checkout.cse.UnencryptedCard
import java.util.Date
import javax.inject.Inject
import lib.base.business.base.constant.TimeConstant
import lib.base.business.bus.CouponEvent
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.discount
import lib.base.business.utils.utcFormat
import lib.base.business.utils.ec.ExpressCheckoutUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.http.ApiException
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.item.Sku
import lib.common.datasource.entity.news.payment.AdyenApplyParam
import lib.common.datasource.entity.news.payment.AdyenBrowserInfo
import lib.common.datasource.entity.news.payment.AdyenPaymentMethod
import lib.common.datasource.entity.news.payment.AdyenPaymentParam
import lib.common.datasource.entity.news.payment.PaymentApplyParam
import lib.common.datasource.entity.news.payment.PaymentApplyReply
import lib.common.datasource.entity.news.payment.PaymentParam
import lib.common.datasource.entity.news.payment.PaymentReference
import lib.common.datasource.entity.news.payment.PaymentReply
import lib.common.datasource.entity.news.payment.PaymentState
import lib.common.datasource.entity.news.payment.PaypalApplyParam
import lib.common.datasource.entity.news.payment.PaypalECV1ApplyParam
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.old.cart.CalPriceEntity
import lib.common.datasource.entity.old.cart.CalPriceParam
import lib.common.datasource.entity.old.cart.CommonEntity
import lib.common.datasource.entity.old.cart.CreateOrder
import lib.common.datasource.entity.old.cart.NewCreditCard
import lib.common.datasource.entity.old.cart.OrderCoupon
import lib.common.datasource.entity.old.cart.Payment
import lib.common.datasource.entity.old.cart.PaymentMethod
import lib.common.datasource.entity.old.user.Order
import lib.component.cart.R
import lib.component.cart.entity.OrderSummaryEntity
import lib.component.cart.page.PlaceOrderContract
import lib.component.payment.utils.StripeUtils
import lib.payment.stripe.googlepay.StripeGPayService
import adyen.com.adyencse.encrypter.exception.EncrypterException
import org.json.JSONArray
import org.json.JSONObject
import adyen.com.adyencse.pojo.Card

/**
 * A Dagger presenter scoped to the activity, so one instance and its fields live as long as the
 * activity scope. The mutable fields below carry payment and coupon state from one request
 * callback to the next call.
 */
@ActivityScope
class CartPlaceOrderPresenter @Inject constructor(model: PlaceOrderContract.Model, view: PlaceOrderContract.View) : BasePresenter<PlaceOrderContract.Model, PlaceOrderContract.View>(model, view) {

    /**
     * Holds the last coupon reply from getOrderCoupon. It is stored even when that reply has no
     * coupons or no coupon matches the requested cid.
     */
    var curOrderCoupon: OrderCoupon? = null
    /**
     * Set by adyen3DSApply, stripeApply, stripeGooglePayApply and paypalApply when a reply needs a
     * further step, and read by adyen3DSPayment and paypalPayment. This class only assigns new
     * references, never null. A reference left over from an earlier attempt therefore stays
     * readable until the next apply call replaces it.
     */
    var curPaymentReference: PaymentReference? = null
    /**
     * When true, getCouponDetail returns at once, and a getOrderCoupon reply is stored but not
     * shown. Nothing in this class sets it; it is controlled from outside.
     */
    var isCouponDetailDisplay = false
    /**
     * Resolved through the router once, when the presenter is built. It may be null, so every call
     * through it uses a safe call, and a missing service means the request is simply not made.
     */
    private val mUserService = RouterUtils.getInstance().navigation(UserInfoService::class.java)
    /**
     * Cleared by the first successful getCalPrice, so the pageload event is sent only once per
     * presenter, however often prices are recalculated.
     */
    var isFirstCalPrice = true
    /**
     * While true, checkOrderPaymentStatus skips the status request and goes straight to
     * continueToDoPay. No code in this class sets it to false.
     */
    var isFirstDoPay = true

    /**
     * Builds an Adyen client-side-encryption Card from the new card's fields and serialises it
     * with a key chosen by environment. It returns an empty string if building the card throws. An
     * EncrypterException from serialize is declared instead of caught, so it reaches the caller,
     * where createAdyenApplyParam catches it.
     */
    @Throws(EncrypterException::class)
    private fun getCardEncryptedJson(creditCard: NewCreditCard? = null): String {
        // EnvUtils.isPaymentAlive picks which of the two key constants is used. The same choice is
        // repeated in adyen3DSApply.
        val publicKey = if (EnvUtils.isPaymentAlive()) "ADYEN_PUBLIC_KEY_PAYMENT_ALIVE"
        else "ADYEN_PUBLIC_KEY_DEFAULT"
        LogUtils.e("publicKey = $publicKey")
        // A null creditCard passes nulls to every builder setter. Any exception from the builder
        // is logged and reported as a custom event, and the method then returns an empty string
        // rather than throwing.
        val encryptCard = try {
            Card.Builder().setHolderName(creditCard?.holderName)
                .setCvc(creditCard?.cvc)
                .setExpiryMonth(creditCard?.expiryMonth?.toString())
                .setExpiryYear(creditCard?.expiryYear?.toString())
                .setGenerationTime(Date(TimeUtils.getNowMills()))
                .setNumber(creditCard?.number)
                .build()
        } catch (e: Exception) {
            LogUtils.e("信用卡异常 ${e.message}")
            LogEventUtils.getInstance().log_cm_custom_msg("Adyen getCardEncryptedJson fail", e)
            return ""
        }
        // If the builder returned null, the result is an empty string. Either way the caller gets
        // a String and checks it for blankness.
        val encryptedCard = encryptCard?.serialize(publicKey) ?: ""
        LogUtils.e("encryptedCard = $encryptedCard")
        return encryptedCard
    }

    /**
     * Returns the Adyen payload for a non-3DS card payment, or null. Null comes back when the
     * encrypted card is blank or when anything inside throws, and the throwable is logged, not
     * rethrown. A non-null recurringDetailReference wins over creditCard. For example, reference
     * "r1" gives AdyenApplyParam(AdyenPaymentMethod(stored_payment_method_id = "r1")) and the card
     * is not encrypted at all.
     */
    fun createAdyenApplyParam(recurringDetailReference: String? = null, creditCard: NewCreditCard? = null): AdyenApplyParam? {
        var result: AdyenApplyParam? = null
        try {
            // a saved card reference is used as is, otherwise the new card data is encrypted
            result = if (recurringDetailReference != null) {
                AdyenApplyParam(AdyenPaymentMethod(stored_payment_method_id = recurringDetailReference))
            } else {
                // takeIf turns the empty-string failure of getCardEncryptedJson into null. That
                // null becomes the method's result instead of a param carrying an empty encrypted
                // card.
                getCardEncryptedJson(creditCard).takeIf { it.isNotBlank() }?.let {
                    AdyenApplyParam(null, null, null, it)
                }
            }
            LogUtils.d("信用卡信息 = ${result?.obj2Json()}")
        } catch (e: Throwable) {
            LogEventUtils.getInstance().log_cm_custom_msg("Adyen createAdyenParam fail", e)
        }
        return result
    }

    /**
     * Loads one order through the user service, logs payment_get_order, then hands the order to
     * showOrderDetail. onNext does not call hideLoading, so the loading state shown here stays up
     * for whatever the view does next. A failure reports doPayInterrupt with its first argument
     * true.
     */
    fun getOrderDetail(id: String) {
        mView?.showLoading()
        val j = mUserService?.userOrderDetail(id)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<Order>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("orderApi/detail 失败 = ${e.message}")
                        mView?.hideLoading()
                        mView?.doPayInterrupt(true, "get order detail fail", e)
                        super.onError(e)
                    }

                    override fun onNext(data: Order) {
                        log_payment_get_order()
                        mView?.showOrderDetail(data)
                    }
                })
        addSubscribe(j)
    }

    /**
     * Fetches the payment data for an order through payCM and logs payment_get_payments before
     * showPayment. A failure also calls requiredApiFail, as getCalPrice and getUserAddresses do,
     * in addition to interrupting the pay flow.
     */
    fun getPayment(order_id: String) {
        mView?.showLoading()
        val j = mModel?.payCM(order_id)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<Payment>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("pay_cm 失败 = ${e.message}")
                        mView?.hideLoading()
                        mView?.doPayInterrupt(true, "/pay_cm api fail", e)
                        mView?.requiredApiFail()
                        super.onError(e)
                    }

                    override fun onNext(data: Payment) {
                        log_payment_get_payments()
                        mView?.showPayment(data)
                    }
                })
        j.addTo(mCompositeDisposable)
    }

    /**
     * Applies a PayPal express-checkout payment using the payment_id and payer_id already
     * obtained. For a type-3 method, the transact mode comes from getPaymentMethodName, which
     * gives "EC_Paypal" when ExpressCheckoutUtils holds both ids. A state of 50 or more goes on to
     * paidFromClient. Any lower state hides loading and interrupts with that state in the message.
     * No reference is stored, so no second step follows.
     */
    fun expressCheckoutApply(orderId: String, selectedPaymentMethod: PaymentMethod?, payment_id: String, payer_id: String, description: String) {
        mView?.showLoading()
        val paymentMethodName = getPaymentMethodName(selectedPaymentMethod)
        // Positional arguments: the order id becomes order_short_id, which paidFromClient later
        // receives. The express-checkout data goes into the PayPal slot of the param.
        val paymentApplyParam = PaymentApplyParam(
                orderId, "TC_PAYPAL", paymentMethodName, selectedPaymentMethod?.payment_method_id
                ?: "",
                selectedPaymentMethod?.extension,
                PaypalApplyParam(null, PaypalECV1ApplyParam(payment_id, payer_id, description)))
        val j = mModel?.paymentApply(paymentApplyParam)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<PaymentApplyReply>(mView) {
                override fun onError(e: Throwable) {
                    mView?.hideLoading()
                    mView?.doPayInterrupt(false, "paypal/execute api fail", e)
                    LogUtils.e("expressCheckoutPay 失败 = ${e.message}")
                    super.onError(e)
                }

                override fun onNext(paypalExecute: PaymentApplyReply) {
                    LogUtils.e("支付确认成功")
                    if (paypalExecute.state >= 50){
                        paidFromClient(paymentApplyParam.order_short_id)
                    } else {
                        mView?.hideLoading()
                        mView?.doPayInterrupt(false,"expressCheckout fail,result:${paypalExecute.state}")
                    }
                }
            })
        j?.addTo(mCompositeDisposable)
    }

    /**
     * Submits a non-3DS Adyen payment with a payload already built, for instance by
     * createAdyenApplyParam. A state of 50 or more leads to paidFromClient. Both a lower state and
     * a request error call payAdyenFail before doPayInterrupt, so the view can reset its card
     * input. No reference is stored because this path has no second step.
     */
    fun adyenApply(orderId: String, selectedPaymentMethod: PaymentMethod?, adyenApplyParam: AdyenApplyParam) {
        mView?.showLoading()
        val paymentMethodName = getPaymentMethodName(selectedPaymentMethod)
        val paymentApplyParam = PaymentApplyParam(orderId, "TC_ADYEN", paymentMethodName,
                selectedPaymentMethod?.payment_method_id ?: "",
                selectedPaymentMethod?.extension,null,adyenApplyParam)
        val j = mModel?.paymentApply(paymentApplyParam)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<PaymentApplyReply>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("Adyen----adyenAuthorise error= ${e.message}")
                        mView?.hideLoading()
                        mView?.payAdyenFail()
                        mView?.doPayInterrupt(false, "adyen/authorise api fail", e)
                        super.onError(e)
                    }

                    override fun onNext(adyenAuthorise: PaymentApplyReply) {
                        LogUtils.d("Adyen----adyenAuthorise:$adyenAuthorise")
                        if (adyenAuthorise.state >= 50){
                            paidFromClient(paymentApplyParam.order_short_id)
                        } else {
                            mView?.hideLoading()
                            mView?.payAdyenFail()
                            mView?.doPayInterrupt(false,"adyen/authorise fail,result:${adyenAuthorise.state}")
                        }

                    }
                })
        j.addTo(mCompositeDisposable)
    }

    /**
     * Starts an Adyen 3DS payment. It encrypts the card with CardEncrypter, attaches browser
     * details and return_url, and branches on the reply state: 50 or more is paid, 30 fails, and
     * anything else needs a further action. For that further action, the reference is stored and
     * adyen_apply_reply goes to the view, and adyen3DSPayment later completes it with the stored
     * reference. Any throwable raised while building or sending is caught below and reported as a
     * generic fill-in error.
     */
    fun adyen3DSApply(ctx: Context, orderId: String, selectedPaymentMethod: PaymentMethod?, creditCard: NewCreditCard? = null, return_url: String) {
        mView?.showLoading()
        try {
            // Uses the same environment switch as getCardEncryptedJson to pick the encryption key.
            val publicKey = if (EnvUtils.isPaymentAlive()) "ADYEN_PUBLIC_KEY_PAYMENT_ALIVE"
                else "ADYEN_PUBLIC_KEY_DEFAULT"
            // a saved card only needs its cvc encrypted; without a result the new card data is used
            val cardData3DS = (if (selectedPaymentMethod != null && selectedPaymentMethod.recurringCard?.recurring_reference != null) {
                val cvc = selectedPaymentMethod.recurringCard?.cvc ?: ""
                CardEncrypter.encryptFields(UnencryptedCard.Builder()
                        .setCvc(cvc)
                        .build(), publicKey)
            } else null) ?: CardEncrypter.encryptFields(UnencryptedCard.Builder()
                        .setExpiryMonth(creditCard?.expiryMonth.toString())
                        .setExpiryYear(creditCard?.expiryYear.toString())
                        .setCvc(creditCard?.cvc ?: "")
                        .setNumber(creditCard?.number ?: "")
                        .build(), publicKey)
            // The same recurring reference that chose the cvc-only encryption above also decides
            // the payload. A stored card sends only the encrypted security code plus its
            // reference. A new card sends the encrypted number, expiry, cvc and the holder name.
            val recurringReference = selectedPaymentMethod?.recurringCard?.recurring_reference
            val encryptedCard = if (recurringReference != null) {
                AdyenPaymentMethod(null, null, null, cardData3DS.encryptedSecurityCode, stored_payment_method_id = recurringReference)
            } else {
                AdyenPaymentMethod(cardData3DS.encryptedCardNumber, cardData3DS.encryptedExpiryMonth, cardData3DS.encryptedExpiryYear, cardData3DS.encryptedSecurityCode, creditCard?.holderName)
            }
            val paymentMethodName = getPaymentMethodName(selectedPaymentMethod)
            val paymentApplyParam = PaymentApplyParam(orderId, "TC_ADYEN", paymentMethodName,
                    selectedPaymentMethod?.payment_method_id ?: "",
                    selectedPaymentMethod?.extension,null, AdyenApplyParam(encryptedCard,
                    AdyenBrowserInfo(mUserService?.getUserAgent(), "*/*", mUserService?.getLanguage(), ScreenUtils.getScreenWidth(ctx), ScreenUtils.getScreenHeight(ctx)),
                    return_url))
            val j = mModel?.paymentApply(paymentApplyParam)
                    ?.compose(SchedulerUtils.applySchedulers())
                    ?.subscribeWith(object : CommonSubscriber<PaymentApplyReply>(mView) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            LogUtils.d("Adyen 3DS----adyenSubmitPayment error:${e.message}")
                            mView?.doPayInterrupt(false, "adyen/payments api fail", e)
                            mView?.payAdyenFail()
                        }

                        override fun onNext(adyenPayment: PaymentApplyReply) {
                            LogUtils.d("Adyen 3DS----adyenSubmitPayment:$adyenPayment")
                            // Worked cases: state 60 goes to paidFromClient, and state 30 reports
                            // a failure through payAdyenFail. State 10 stores curPaymentReference
                            // and passes adyen_apply_reply to the view, or interrupts if that
                            // reply is missing.
                            if (adyenPayment.state >= 50) {
                                paidFromClient(paymentApplyParam.order_short_id)
                            } else if (adyenPayment.state == 30 || adyenPayment.state >= 50) {
                                mView?.doPayInterrupt(false, "adyen/payments api fail,${adyenPayment.state}")
                                mView?.payAdyenFail()
                            } else {
                                val adyen_apply_reply = adyenPayment.adyen_apply_reply
                                if (adyen_apply_reply != null){
                                    // The reference copies the order id, channel, mode, payment
                                    // method id and extension from this request, plus the server's
                                    // reference. adyen3DSPayment rebuilds its request from exactly
                                    // these values.
                                    curPaymentReference = PaymentReference(paymentApplyParam.order_short_id, adyenPayment.reference, paymentApplyParam.transact_channel,
                                            paymentApplyParam.transact_mode, paymentApplyParam.payment_method_id, paymentApplyParam.extension)
                                    mView?.adyenApply(adyen_apply_reply)
                                } else {
                                    mView?.doPayInterrupt(true,"payment apply reply is null")
                                }
                            }
                        }
                    })
            j?.addTo(mCompositeDisposable)
        } catch (e: Throwable) {
            e.printStackTrace()
            mView?.doPayInterrupt(false, "adyenSubmitPayment function fail", Throwable("fill in error"))
            mView?.payAdyenFail()
        }
    }

    /**
     * Second step of the Adyen 3DS flow. It sends paymentData and the action details, serialised
     * with toString, together with the values stored in curPaymentReference. A reply carrying
     * adyen_payment_reply is passed to view.adyenPayment; this method does not call paidFromClient
     * itself.
     */
    fun adyen3DSPayment(details: JSONObject? = null, paymentData: String?) {
        mView?.showLoading()
        // Copying the field into a local gives a stable non-null value for the smart cast, even
        // though curPaymentReference is a mutable public var.
        val curAdyenReference = curPaymentReference
        if (curAdyenReference != null) {
            val paymentParam = PaymentParam(curAdyenReference.order_short_id,
                    curAdyenReference.transact_channel,
                    curAdyenReference.transact_mode,
                    curAdyenReference.reference,
                    curAdyenReference.payment_method_id,
                    curAdyenReference.extension,
                    null,
                    AdyenPaymentParam(paymentData, details.toString()))
            val j = mModel?.payment(paymentParam)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<PaymentReply>(mView) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtils.d("Adyen 3DS----adyenSubmitPaymentDetails error:${e.message}")
                        mView?.doPayInterrupt(false, "adyen/payments_details api fail", e)
                        mView?.payAdyenFail()
                    }

                    override fun onNext(adyenPayment: PaymentReply) {
                        LogUtils.d("Adyen 3DS----adyenSubmitPaymentDetails:$adyenPayment")
                        val adyen_payment_reply = adyenPayment.adyen_payment_reply
                        if (adyen_payment_reply != null) {
                            mView?.adyenPayment(adyen_payment_reply)
                        } else {
                            mView?.doPayInterrupt(true,"payment reply is null")
                        }
                    }
                })
            // The early return keeps a started request from also triggering the failure report
            // below. That report is reached when there is no stored reference, or when mModel is
            // null and no request was made.
            if (j != null) {
                j.addTo(mCompositeDisposable)
                return
            }
        }
        mView?.doPayInterrupt(false,"Adyen 3DS payment reference is null")
        mView?.payAdyenFail()
    }

    /**
     * Applies a Stripe card payment and, when the server does not complete it at once, confirms
     * the returned client_secret. A state of 50 or more means paid and 30 means failure. Otherwise
     * the secret is required, the reference is stored, and one of three confirmation routes runs.
     * A missing secret interrupts with its first argument true.
     */
    fun stripeApply(orderId: String, selectedPaymentMethod: PaymentMethod?, cardData: NewCreditCard? = null) {
        mView?.showLoading()
        val paymentMethodName = getPaymentMethodName(selectedPaymentMethod)
        val paymentParam = PaymentApplyParam(orderId, "TC_STRIPE", paymentMethodName,
                selectedPaymentMethod?.payment_method_id ?: "",
                selectedPaymentMethod?.extension)
        val j = mModel?.paymentApply(paymentParam)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<PaymentApplyReply>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("stripe----SubmitPayment error= ${e.message}")
                        mView?.hideLoading()
                        mView?.payAdyenFail()
                        mView?.doPayInterrupt(false, "stripe apply api fail", e)
                        super.onError(e)
                    }

                    override fun onNext(stripeApply: PaymentApplyReply) {
                        LogUtils.d("stripe----SubmitPayment:$stripeApply")
                        if (stripeApply.state >= 50) {
                            paidFromClient(paymentParam.order_short_id)
                        } else if (stripeApply.state == 30 || stripeApply.state >= 50) {
                            mView?.doPayInterrupt(false, "stripe apply api fail,${stripeApply.state}")
                            mView?.payAdyenFail()
                        } else {
                            val stripeApplyReply = stripeApply.stripe_apply_reply
                            val clientSecret = stripeApplyReply?.client_secret
                            if (clientSecret != null) {
                                // Stored before confirmation starts, so the later Stripe result
                                // handling has the order, channel, mode and server reference at
                                // hand.
                                curPaymentReference = PaymentReference(paymentParam.order_short_id, stripeApply.reference, paymentParam.transact_channel,
                                        paymentParam.transact_mode, paymentParam.payment_method_id, paymentParam.extension)
                                val recurringCardInfo = selectedPaymentMethod?.recurringCard
                                val shopperReference = recurringCardInfo?.recurring_reference
                                // A saved card with a recurring_reference is confirmed against
                                // that reference. Otherwise GwUtils.paymentMethodStripeStyleV1
                                // decides whether the view confirms the payment itself, or
                                // StripeUtils confirms with the new card data and the stored
                                // reference.
                                if (selectedPaymentMethod != null && shopperReference != null) {
                                    StripeUtils.getInstance().confirm(shopperReference, clientSecret)
                                } else if (GwUtils.paymentMethodStripeStyleV1()) {
                                    mView?.stripeApplyV1(clientSecret, curPaymentReference)
                                } else {
                                    StripeUtils.getInstance().confirm(cardData, clientSecret, curPaymentReference)
                                }

                            } else {
                                mView?.doPayInterrupt(true,"stripe apply client_secret is null")
                            }
                        }

                    }
                })
        j.addTo(mCompositeDisposable)
    }

    /**
     * Applies a Stripe Google Pay payment with a fixed transact mode instead of
     * getPaymentMethodName. States of 50 or more are paid. For states other than 30, the
     * client_secret is passed to the routed StripeGPayService to confirm. Every failure here
     * interrupts with its first argument true, and none calls payAdyenFail.
     */
    fun stripeGooglePayApply(orderId: String, selectedPaymentMethod: PaymentMethod?) {
        mView?.showLoading()
        val paymentMethodName = "STRIPE_GOOGLE_PAY"
        val paymentParam = PaymentApplyParam(orderId, "TC_STRIPE", paymentMethodName,
                selectedPaymentMethod?.payment_method_id ?: "",
                selectedPaymentMethod?.extension)
        val j = mModel?.paymentApply(paymentParam)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<PaymentApplyReply>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("stripe google pay----SubmitPayment error= ${e.message}")
                        mView?.hideLoading()
                        mView?.doPayInterrupt(true, "stripe google pay apply api fail", e)
                        super.onError(e)
                    }

                    override fun onNext(stripeApply: PaymentApplyReply) {
                        LogUtils.d("stripe google pay----SubmitPayment:$stripeApply")
                        if (stripeApply.state >= 50) {
                            paidFromClient(paymentParam.order_short_id)
                        } else if (stripeApply.state == 30 || stripeApply.state >= 50) {
                            mView?.doPayInterrupt(true, "stripe google pay apply api fail,${stripeApply.state}")
                        } else {
                            // Unlike stripeApply, the reference is stored before the client_secret
                            // is checked. It is therefore replaced even when the secret turns out
                            // to be missing.
                            curPaymentReference = PaymentReference(paymentParam.order_short_id, stripeApply.reference, paymentParam.transact_channel,
                                    paymentParam.transact_mode, paymentParam.payment_method_id, paymentParam.extension)
                            val stripeApplyReply = stripeApply.stripe_apply_reply
                            val clientSecret = stripeApplyReply?.client_secret
                            if (clientSecret != null) {
                                val service = RouterUtils.getInstance().navigation(StripeGPayService::class.java)
                                if (service != null) {
                                    service.confirm(clientSecret)
                                    // Returning after confirm skips the interrupt below. That
                                    // interrupt is reached when the secret is null or the
                                    // StripeGPayService cannot be resolved.
                                    return
                                }
                            }
                            mView?.doPayInterrupt(true,"stripe google pay apply client_secret is null")
                        }

                    }
                })
        j.addTo(mCompositeDisposable)
    }

    /**
     * Creates a PayPal order for the given apply payload. States of 50 or more are paid. State 30
     * shows the checkout-error toast and interrupts. Any other state must carry an approved_url,
     * which is handed to view.paypalApprove after the reference is stored, and paypalPayment then
     * captures the order with that reference.
     */
    fun paypalApply(orderId: String, selectedPaymentMethod: PaymentMethod?, paypalApplyParam: PaypalApplyParam) {
        mView?.showLoading()
        val paymentMethodName = getPaymentMethodName(selectedPaymentMethod)
        val paymentApplyParam = PaymentApplyParam(orderId, "TC_PAYPAL", paymentMethodName,
                selectedPaymentMethod?.payment_method_id ?: "",
                selectedPaymentMethod?.extension,paypalApplyParam)
        val j = mModel?.paymentApply(paymentApplyParam)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<PaymentApplyReply>(mView) {
                    override fun onError(e: Throwable) {
                        mView?.hideLoading()
                        mView?.doPayInterrupt(false, "PaypalCreateOrder api fail", e)
                        super.onError(e)
                    }

                    override fun onNext(paypalApply: PaymentApplyReply) {
                        LogUtils.e("PaypalCreateOrder success:$paypalApply")
                        if (paypalApply.state >= 50){
                            paidFromClient(paymentApplyParam.order_short_id)
                        } else if (paypalApply.state == 30 || paypalApply.state >= 50) {
                            mView?.showError(R.string.paypal_checkout_error_toast)
                            mView?.doPayInterrupt(true, "PaypalCreateOrder unknown status", ApiException(paypalApply.toString()))
                        } else {
                            val paypalApplyReply = paypalApply.paypal_apply_reply
                            val checkOutUrl = paypalApplyReply?.paypal_checkout_apply_reply?.approved_url
                            // A null, empty or whitespace-only approval URL counts as missing. The
                            // whole reply is wrapped in an ApiException so it appears in the
                            // interrupt report.
                            if (checkOutUrl.isNullOrBlank()) {
                                mView?.doPayInterrupt(true, "PaypalCreateOrder not contain approve link", ApiException(paypalApply.toString()))
                            } else {
                                curPaymentReference = PaymentReference(paymentApplyParam.order_short_id, paypalApply.reference, paymentApplyParam.transact_channel,
                                        paymentApplyParam.transact_mode, paymentApplyParam.payment_method_id, paymentApplyParam.extension)
                                mView?.paypalApprove(checkOutUrl)
                            }
                        }
                    }
                })
        j.addTo(mCompositeDisposable)
    }

    /**
     * Captures a PayPal order that was approved after paypalApply. It builds a PaymentParam only
     * from the stored reference, with no extra channel payload. A state of 50 or more calls
     * paidFromClient with the stored order id; any other state interrupts and includes the reply.
     */
    fun paypalPayment() {
        mView?.showLoading()
        val curAdyenReference = curPaymentReference
        if (curAdyenReference != null) {
            val paymentParam = PaymentParam(curAdyenReference.order_short_id, curAdyenReference.transact_channel,
                    curAdyenReference.transact_mode, curAdyenReference.reference,
                    curAdyenReference.payment_method_id, curAdyenReference.extension)
            val j = mModel?.payment(paymentParam)
                    ?.compose(SchedulerUtils.applySchedulers())
                    ?.subscribeWith(object : CommonSubscriber<PaymentReply>(mView) {
                        override fun onError(e: Throwable) {
                            mView?.hideLoading()
                            mView?.doPayInterrupt(true, "PaypalCaptureOrder api fail", e)
                            super.onError(e)
                        }

                        override fun onNext(paypalPayment: PaymentReply) {
                            LogUtils.e("PaypalCaptureOrder success:$paypalPayment")
                            // Loading is hidden before the state check. On the paid path,
                            // paidFromClient shows it again at once for its own request.
                            mView?.hideLoading()
                            if (paypalPayment.state >= 50){
                                paidFromClient(curAdyenReference.order_short_id)
                            } else {
                                mView?.doPayInterrupt(true, "PaypalCaptureOrder fail,state:${paypalPayment.state}", ApiException(paypalPayment.toString()))
                            }
                        }
                    })
            j.addTo(mCompositeDisposable)
        } else {
            mView?.doPayInterrupt(true, "PaypalCaptureOrder payment reference is null")
        }
    }

    /**
     * Final step of every successful payment path in this class. It reports the order as paid from
     * the client side, and only its success calls view.paySuccess. A failure here interrupts with
     * its first argument false, even though the channel has already accepted the payment.
     */
    fun paidFromClient(order_id: String) {
        mView?.showLoading()
        val j = mModel?.paidFromClient(order_id)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<CommonEntity>(mView) {
                    override fun onError(e: Throwable) {
                        mView?.hideLoading()
                        LogUtils.e("paid_from_client 失败 = ${e.message}")
                        mView?.doPayInterrupt(false, "/paid_from_client api fail", e)
                        super.onError(e)
                    }

                    override fun onNext(data: CommonEntity) {
                        LogUtils.e("支付确认成功")
                        mView?.hideLoading()
                        mView?.paySuccess()
                    }
                })
        j.addTo(mCompositeDisposable)
    }

    // maps the payment type code of the selected method to the transact mode sent to the server
    fun getPaymentMethodName(selectedPaymentMethod: PaymentMethod?): String {
        // A null method falls back to type 2. With is3DS not true, that gives "ADYEN", the same
        // string as the else branch. For example, type 1 with recurring_with_cvc true gives
        // "ADYEN3_CARD_RECURRING", and type 2 with is3DS true gives "ADYEN3_CARD".
        return when (selectedPaymentMethod?.type ?: 2){
            // Type 3 gives "EC_Paypal" only when ExpressCheckoutUtils holds both a non-blank
            // payerID and paymentID. Otherwise it gives the method's own name, or "UnKnown" when
            // that is null.
            3 -> {
                val payerID = ExpressCheckoutUtils.payerID
                if (!payerID.isNullOrBlank() && !ExpressCheckoutUtils.paymentID.isNullOrBlank()) "EC_Paypal"
                else selectedPaymentMethod?.name ?: "UnKnown"
            }
            1 -> if (selectedPaymentMethod?.recurring_with_cvc == true) "ADYEN3_CARD_RECURRING" else "ADYEN_RECURRING"
            2 -> if (selectedPaymentMethod?.is3DS == true) "ADYEN3_CARD" else "ADYEN"
            6 -> "STRIPE_RECURRING"
            5 -> "STRIPE_CARD"
            4 -> "KLARNA_OVER_TIME"
            7 -> "STRIPE_GOOGLE_PAY"
            else -> "ADYEN"
        }
    }

    /**
     * Requests the price calculation and turns its entries into the summary list in the map step,
     * before delivering both to the view. initPaymentMethod is only passed through to
     * showCalPrice. Success also refreshes ExpressCheckoutUtils with the PayPal client info and
     * the final price. Failure resets ExpressCheckoutUtils and calls requiredApiFail.
     */
    fun getCalPrice(params: CalPriceParam, initPaymentMethod: Boolean = true) {
        mView?.showLoading()
        val j = mModel?.getCalPrice(params)
                ?.map { calPriceEntity ->
                    // groups the entries by mall, each group led by a header row of type 1
                    val array = mutableMapOf<String, MutableList<OrderSummaryEntity>>()
                    // Worked example: entries A (mall m1), B (mall m2) and C (mall m1) group as
                    // m1:[A, C] and m2:[B]. mutableMapOf keeps insertion order, so the flattened
                    // list is [header m1, A, C, header m2, B]. Entries without a mall id share the
                    // "" group, whose header has a null name.
                    calPriceEntity.entries?.forEach {
                        val summary = OrderSummaryEntity(itemType = 2, name = it.title,
                                data = Sku(images = listOf(it.sku_image ?: ""), sku_id = it.sku_id, spu_id = it.spu_id, attributes = it.attributes),
                                mall = it.mall,
                                total_price = it.total_price,
                                quantity = it.quantity?.toInt() ?: 1)
                        val list = array[summary.mall?.id ?: ""]
                        if (list != null) {
                            list.add(summary)
                        } else {
                            array[summary.mall?.id ?: ""] = mutableListOf(summary)
                        }
                    }
                    val value = mutableListOf<OrderSummaryEntity>().apply {
                        array.values.forEach {
                            it.forEachIndexed { index, orderSummaryEntity ->
                                if (index == 0) add(OrderSummaryEntity(itemType = 1, name = orderSummaryEntity.mall?.name))
                                add(orderSummaryEntity)
                            }
                        }
                    }
                    Pair(calPriceEntity, value)
                }
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<Pair<CalPriceEntity, List<OrderSummaryEntity>>>(mView) {
                    override fun onError(e: Throwable) {
                        // Express checkout state is reset on any failure, so stale client info or
                        // a stale final price from an earlier calculation is not reused. Only
                        // ApiException messages are shown to the user.
                        ExpressCheckoutUtils.init()
                        LogUtils.e("shopping/cal_price/v4_4 失败 = ${e.message}")
                        super.onError(e)
                        if (e is ApiException){
                            mView?.showError(e.message ?: "")
                        }
                        mView?.hideLoading()
                        mView?.requiredApiFail()
                    }

                    override fun onNext(calPriceEntity: Pair<CalPriceEntity, List<OrderSummaryEntity>>) {
                        if (isFirstCalPrice){
                            isFirstCalPrice = false
                            log_pageload(calPriceEntity.first, false)
                        }
                        // The extension of the first PayPal method, whether named PAYPAL_CHECKOUT
                        // or PAYPAL_SERVER, configures ExpressCheckoutUtils. If neither method is
                        // present, the previous client info is left as it was.
                        calPriceEntity.first.payment?.payment_methods?.firstOrNull {
                            it.name == "PAYPAL_CHECKOUT" || it.name == "PAYPAL_SERVER"
                        }?.let {
                            ExpressCheckoutUtils.setClientInfo(it.extension)
                        }
                        ExpressCheckoutUtils.finalPrice = calPriceEntity.first.final
                        mView?.hideLoading()
                        mView?.showCalPrice(calPriceEntity.first, calPriceEntity.second,initPaymentMethod)
                    }
                })
        j?.addTo(mCompositeDisposable)
    }

    /**
     * Decides whether a payment attempt may go ahead. The first attempt proceeds without asking
     * the server. Later attempts fetch the order's payment state: 100 calls paySuccess, 50 to 99
     * (and anything above 100) show state_desc or a default tip and interrupt, and below 50
     * continues to pay. For example, state 70 with no state_desc shows order_being_paid_tips.
     */
    fun checkOrderPaymentStatus(order_id: String, payment: Payment) {
        if (isFirstDoPay) {
            LogUtils.d("checkOrderPaymentStatus isFirstDoPay")
            mView?.continueToDoPay(payment)
            return
        }
        mView?.showLoading()
        val j = mModel?.getOrderPaymentStatus(order_id)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<PaymentState>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.d("checkOrderPaymentStatus fail = ${e.message}")
                        mView?.hideLoading()
                        mView?.doPayInterrupt(true, "payment/get_order_payment_status api fail", e)
                        super.onError(e)
                    }

                    override fun onNext(data: PaymentState) {
                        LogUtils.d("checkOrderPaymentStatus success:${data.state}")
                        if (data.state == 100){
                            mView?.paySuccess()
                        } else if (data.state >= 50) {
                            val stateDesc = data.state_desc
                            if (stateDesc != null) {
                                mView?.showError(stateDesc)
                            } else {
                                mView?.showError(R.string.order_being_paid_tips)
                            }
                            mView?.doPayInterrupt(false,"getOrderPaymentStatus[$order_id]:" + data.state, null)
                        } else {
                            mView?.continueToDoPay(payment)
                        }
                    }
                })
        j.addTo(mCompositeDisposable)
    }

    /**
     * Creates the order from the price parameters. On success it logs place_order and chains
     * straight into getOrderDetail with the new order_short_id, so loading stays shown across both
     * requests.
     */
    fun createOrder(params: CalPriceParam) {
        mView?.showLoading()
        val j = mModel?.createOrder(params)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<CreateOrder>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("shopping/cart/checkout/entries 失败 = ${e.message}")
                        mView?.hideLoading()
                        mView?.doPayInterrupt(true, "createOrder fail", e)
                        super.onError(e)
                    }

                    override fun onNext(data: CreateOrder) {
                        log_place_order()
                        getOrderDetail(data.order_short_id)
                    }
                })
        addSubscribe(j)
    }

    /**
     * Loads the user's addresses on the io scheduler and delivers one address on the main thread.
     * That is the first address, or an empty Address when the list is null or empty, so the view
     * always receives a non-null value.
     */
    fun getUserAddresses() {
        mView?.showLoading()
        val j = mUserService?.getAddresses()
                ?.subscribeOn(SchedulerUtils.io())
                ?.flatMap {
                    val address: Address = it.addresses?.takeIf { list -> list.isNotEmpty() }?.get(0) ?: Address()
                    // Only an address with a non-blank id, meaning a real one rather than the
                    // empty placeholder, goes through AddressUtil.getRuleAddress before being
                    // emitted.
                    if (!address.id.isNullOrBlank()) AddressUtil.getRuleAddress(address)
                    SchedulerUtils.createData(address)
                }
                ?.observeOn(SchedulerUtils.mainThread())
                ?.subscribeWith(object : CommonSubscriber<Address>(mView) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView?.hideLoading()
                        mView?.requiredApiFail()
                    }

                    override fun onNext(data: Address) {
                        mView?.showAddress(data)
                        mView?.hideLoading()
                    }
                })
        addSubscribe(j)
    }

    /**
     * Fetches coupon details only when the view is not already showing them and a non-blank coupon
     * id was given. entries is forwarded unchanged as the request parameters.
     */
    fun getCouponDetail(cid: String?, entries: List<String>) {
        if (isCouponDetailDisplay) return
        if (cid.isNullOrBlank()) return
        getOrderCoupon(cid, entries)
    }

    /**
     * Loads the coupons usable for the given entries through the routed CartInfoService. It then
     * selects the first coupon that is available and has the requested cid for the view. Errors
     * are only logged: the base CommonSubscriber.onError is not called, so no error reaches the
     * view.
     */
    fun getOrderCoupon(cid: String, params: List<String>) {
        val j = RouterUtils.getInstance().navigation(CartInfoService::class.java)
                .getOrderCoupon(params)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<OrderCoupon>(mView) {
                    override fun onError(e: Throwable) {
                        LogUtils.e("cart place order:shopping/user_coupons_for_order 失败 = ${e.message}")
                    }

                    override fun onNext(data: OrderCoupon) {
                        curOrderCoupon = data
                        if (data.coupons == null || data.coupons?.isEmpty() == true) return

                        val coupon = data.coupons?.firstOrNull {
                            it.is_available == true && cid == it.cid
                        } ?: return
                        // Checked again because the flag may have changed while the request was in
                        // flight. The reply is still kept in curOrderCoupon.
                        if (isCouponDetailDisplay) return
                        // The last field is a validity range written as "effective - expire". Both
                        // dates are formatted with utcFormat in the local time format from
                        // TimeConstant.
                        mView?.updateSelectedCoupon(CouponEvent(
                                coupon.code,
                                coupon.cid,
                                coupon.name,
                                coupon.discount(),
                                "${coupon.effective_date.utcFormat(TimeConstant.localTimeFormat())} - ${coupon.expire_date.utcFormat(TimeConstant.localTimeFormat())}"))
                    }
                })
        j.addTo(mCompositeDisposable)
    }

    /**
     * Sends the pageload event for the checkout, or for the unpaid-order page when isUnPaid is
     * true. Each entry is split into a promotional row and a regular row. subtotal_value adds up
     * each entry's total_price through DataTransUtils.toNormalPrice. Missing or non-numeric
     * amounts are sent as 0.0.
     */
    fun log_pageload(calPriceEntity: CalPriceEntity?, isUnPaid: Boolean){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")
            put("app_event", "pageload")
            put("fb_page_type", "product")
            put("page_type", if (isUnPaid) "pay_order" else "checkout")
            var totalPrice = 0.0
            val array = JSONArray().apply {
                calPriceEntity?.entries?.forEach {
                    totalPrice += DataTransUtils.toNormalPrice(it.total_price?.v)
                    // Worked split: quantity 5 with promotion_quantity 2 gives a row of 2 at the
                    // promotion price with is_promotional 1. It also gives a row of 3 at the SKU
                    // price with is_promotional 0. A row whose quantity comes out to zero or less
                    // is left out.
                    val promoQuantity = it.promotion_quantity ?: 0
                    if (promoQuantity > 0) {
                        put(JSONObject().apply {
                            put("id", it.spu_id ?: "")
                            put("sku_id", it.sku_id ?: "")
                            put("item_price", DataTransUtils.toNormalPrice(it.promotion_price?.v))
                            put("original_price", DataTransUtils.toNormalPrice(it.sku_price?.v))
                            put("quantity", promoQuantity)
                            put("is_promotional", 1)
                            put("promotion_id", it.promo_id)
                        })
                    }
                    val skuQuantity = (it.quantity ?: 0) - promoQuantity
                    if (skuQuantity > 0) {
                        put(JSONObject().apply {
                            put("id", it.spu_id ?: "")
                            put("sku_id", it.sku_id ?: "")
                            put("item_price", DataTransUtils.toNormalPrice(it.sku_price?.v))
                            put("original_price", DataTransUtils.toNormalPrice(it.sku_origin_price?.v))
                            put("quantity", skuQuantity)
                            put("is_promotional", 0)
                            put("promotion_id", it.promo_id)
                        })
                    }
                }
            }
            put("product_content", array)
            put("subtotal_value", totalPrice)
            // subtotal_price and shipping are read from the first mall only, so in a multi-mall
            // checkout the other malls are not counted in these two fields.
            put("subtotal_price", calPriceEntity?.malls?.takeIf { it.isNotEmpty() }?.get(0)?.amount?.v?.toDoubleOrNull() ?: 0.0)
            put("discount", calPriceEntity?.discount_sum?.v?.toDoubleOrNull() ?: 0.0)
            put("shipping", calPriceEntity?.malls?.takeIf { it.isNotEmpty() }?.get(0)?.shipping?.v?.toDoubleOrNull() ?: 0.0)
            put("total_price", calPriceEntity?.final?.v?.toDoubleOrNull() ?: 0.0)
        })
    }

    /**
     * Returns true when Chrome provides a Custom Tabs service. The check resolves the Custom Tabs
     * service intent restricted to the com.android.chrome package through PackageManager, with no
     * flags.
     */
    fun isChromeSupported(ctx: Context): Boolean {
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        serviceIntent.setPackage("com.android.chrome")
        val resolveInfos = ctx.packageManager.queryIntentServices(serviceIntent, 0)
        return resolveInfos.isNotEmpty()
    }

    fun log_choosed_address(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "choosed_address")
            put("app_event", "choosed_address")
            put("page_type", "checkout")
        })
    }

    fun log_payment_get_payments(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "payment_get_payments")
            put("app_event", "payment_get_payments")
        })
    }

    fun log_payment_get_order(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "payment_get_order")
            put("app_event", "payment_get_order")
        })
    }

    fun log_place_order(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "place_order")
            put("app_event", "cm_submit_order_create")
            put("page_type", "place_order")
        })
    }

    /**
     * Sends the purchase event for a paid order. It walks every entry of every package and splits
     * quantities into promotional and regular rows, like log_pageload. Prices here are read
     * straight from the order's string values rather than through DataTransUtils.
     */
    fun log_paid_order(payment_method: String, order: Order){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "paid_order")
            put("app_event", "ecommerce_purchase")
            put("page_type", "checkout")
            put("payment_method", payment_method)
            put("order_id", order.id)
            put("order_subtotal_value", order.prices?.total?.v?.toDouble())
            put("product_content", JSONArray().apply {
                order.packages?.forEach{
                    it.entries?.forEach {
                        // Same split as log_pageload. For example, quantity 4 with
                        // promotionQuantity 1 gives a promotional row of 1 and a regular row of 3.
                        val promoQuantity = it.promotionQuantity ?: 0
                        if (promoQuantity > 0){
                            put(JSONObject().apply {
                                put("id", it.spec?.itemId ?: "")
                                put("sku_id", it.spec?.sku ?: "")
                                put("item_price", it.promotionPrice?.v?.toDoubleOrNull())
                                put("original_price", it.price?.v?.toDoubleOrNull())
                                put("quantity", promoQuantity)
                                put("is_promotional", 1)
                                put("promotion_id", it.promotionId)
                            })
                        }
                        val skuQuantity = (it.quantity ?: 0) - promoQuantity
                        if (skuQuantity > 0){
                            put(JSONObject().apply {
                                put("id", it.spec?.itemId ?: "")
                                put("sku_id", it.spec?.sku ?: "")
                                put("item_price", it.price?.v?.toDoubleOrNull())
                                put("original_price", it.originalPrice?.v?.toDoubleOrNull())
                                put("quantity", skuQuantity)
                                put("is_promotional", 0)
                                put("promotion_id", it.promotionId)
                            })
                        }
                    }
                }
            })
            put("subtotal_value", order.prices?.total?.v?.toDouble())
        })
    }

    /**
     * Records the submit-order click with the chosen payment method, the order id and the order's
     * total, but without the product rows.
     */
    fun log_cm_submit_order_click(payment_method: String, order: Order){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_submit_order_click")
            put("app_event", "cm_submit_order_click")
            put("page_type", "place_order")
            put("payment_method", payment_method)
            put("order_id", order.id)
            put("order_subtotal_value", order.prices?.total?.v?.toDouble())
        })
    }


    /**
     * Records add_payment_info for the pay-order page. The payment method is sent in both
     * payment_method and payment_info, together with the same per-entry product rows as
     * log_paid_order.
     */
    fun log_submit_payment(payment_method: String, order: Order){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "submit_payment")
            put("app_event", "add_payment_info")
            put("page_type", "pay_order")
            put("payment_method", payment_method)
            put("order_id", order.id)
            put("payment_info", payment_method)
            put("product_content", JSONArray().apply {
                order.packages?.forEach{
                    it.entries?.forEach {
                        val promoQuantity = it.promotionQuantity ?: 0
                        if (promoQuantity > 0){
                            put(JSONObject().apply {
                                put("id", it.spec?.itemId ?: "")
                                put("sku_id", it.spec?.sku ?: "")
                                put("item_price", it.promotionPrice?.v?.toDoubleOrNull())
                                put("original_price", it.price?.v?.toDoubleOrNull())
                                put("quantity", promoQuantity)
                                put("is_promotional", 1)
                                put("promotion_id", it.promotionId)
                            })
                        }
                        val skuQuantity = (it.quantity ?: 0) - promoQuantity
                        if (skuQuantity > 0){
                            put(JSONObject().apply {
                                put("id", it.spec?.itemId ?: "")
                                put("sku_id", it.spec?.sku ?: "")
                                put("item_price", it.price?.v?.toDoubleOrNull())
                                put("original_price", it.originalPrice?.v?.toDoubleOrNull())
                                put("quantity", skuQuantity)
                                put("is_promotional", 0)
                                put("promotion_id", it.promotionId)
                            })
                        }
                    }
                }
            })
            put("subtotal_value", order.prices?.total?.v?.toDouble())
        })
    }

    /**
     * This and the click loggers that follow send fixed event names with no order or price data.
     * Some also send an app_event, and some a page_type.
     */
    fun log_order_cart_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "order_cart_click")
        })
    }

    fun log_order_summary_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "order_summary_click")
        })
    }

    fun log_order_shipping_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "order_shipping_click")
        })
    }

    fun log_checkout_login(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "checkout_login")
            put("app_event", "checkout_login")
        })
    }

    fun log_cm_checkout_coupons_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkout_coupons_click")
            put("app_event", "cm_checkout_coupons_click")
        })
    }

    fun log_cm_submit_order_back_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_submit_order_back_click")
        })
    }

    fun log_cm_submit_order_back_confirm_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_submit_order_back_confirm_click")
        })
    }

    fun log_cm_submit_order_back_cancel_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_submit_order_back_cancel_click")
        })
    }

    /**
     * The save-card click events for Adyen and for Stripe are separate events, both tagged with
     * the checkout page type.
     */
    fun log_adyen_save_card_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "adyen_save_card_click")
            put("app_event", "adyen_save_card_click")
            put("page_type", "checkout")
        })
    }

    fun log_stripe_save_card_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "stripe_save_card_click")
            put("app_event", "stripe_save_card_click")
            put("page_type", "checkout")
        })
    }
}
