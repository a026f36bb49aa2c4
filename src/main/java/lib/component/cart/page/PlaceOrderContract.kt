/*
 * Declares the checkout page's model and view. The model covers pricing and order creation from a
 * CalPriceParam, requests keyed by order id for paying and payment status, and payment and
 * payment-apply calls that take their own parameter objects, all as Flowables. The view reacts to
 * each stage. It shows the price, address, payment, saved cards and order detail, and hands off to
 * Stripe, Adyen or PayPal approval flows. It also reports success, an interrupted payment, an
 * Adyen failure or a failed required call.
 */
package lib.component.cart.page

import io.reactivex.Flowable
import mvp.IModel
import mvp.PageView
import lib.base.business.bus.CouponEvent
import lib.common.datasource.entity.news.payment.AdyenApplyOrPaymentReply
import lib.common.datasource.entity.news.payment.PaymentApplyParam
import lib.common.datasource.entity.news.payment.PaymentApplyReply
import lib.common.datasource.entity.news.payment.PaymentParam
import lib.common.datasource.entity.news.payment.PaymentReference
import lib.common.datasource.entity.news.payment.PaymentReply
import lib.common.datasource.entity.news.payment.PaymentState
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.old.cart.AdyenRecurringDetailEntity
import lib.common.datasource.entity.old.cart.CalPriceEntity
import lib.common.datasource.entity.old.cart.CalPriceParam
import lib.common.datasource.entity.old.cart.CommonEntity
import lib.common.datasource.entity.old.cart.CreateOrder
import lib.common.datasource.entity.old.cart.Payment
import lib.common.datasource.entity.old.user.Order
import lib.component.cart.entity.OrderSummaryEntity
import retrofit2.http.Body

interface PlaceOrderContract {

    interface Model : IModel {

        // 请求订单相关
        fun createOrder(@Body params: CalPriceParam): Flowable<CreateOrder>

        /**
         * This takes the same CalPriceParam type as createOrder, so one parameter object can serve
         * both pricing and order creation.
         */
        fun getCalPrice(params: CalPriceParam): Flowable<CalPriceEntity>

        fun payCM(order_id: String): Flowable<Payment>
        fun paidFromClient(order_id: String): Flowable<CommonEntity>

        /**
         * Takes the same order_id string used by payCM and paidFromClient.
         */
        fun getOrderPaymentStatus(order_id: String): Flowable<PaymentState>

        fun payment(params: PaymentParam): Flowable<PaymentReply>

        fun paymentApply(params: PaymentApplyParam): Flowable<PaymentApplyReply>

    }

    interface View : PageView {

        // 请求订单相关
        fun continueToDoPay(payment: Payment)

        /**
         * paymentReference may be null, but clientSecret may not.
         */
        fun stripeApplyV1(clientSecret: String, paymentReference: PaymentReference?)
        fun paySuccess()

        /**
         * Every argument has a default, so a bare call interrupts without a message or an error.
         */
        fun doPayInterrupt(
            showMsg: Boolean = false,
            msg: String? = null,
            e: Throwable? = null
        )

        fun updateSelectedCoupon(couponEvent: CouponEvent)

        fun adyenPayment(adyenApplyOrPaymentReply: AdyenApplyOrPaymentReply)
        fun adyenApply(adyenApplyOrPaymentReply: AdyenApplyOrPaymentReply)


        fun showAddress(data: Address)

        fun payAdyenFail()
        fun paypalApprove(url: String)

        /**
         * When callers leave them out, entries is null and initPaymentMethod is true.
         */
        fun showCalPrice(data: CalPriceEntity, entries:List<OrderSummaryEntity>? = null, initPaymentMethod:Boolean = true)
        fun showPayment(payment:Payment)
        /**
         * data may be null, so the view must handle having no saved cards.
         */
        fun showCreditCards(data: AdyenRecurringDetailEntity?)
        fun showOrderDetail(data: Order)

        fun requiredApiFail()

    }
}
