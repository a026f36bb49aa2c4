/*
 * Gives the place-order screen its network calls for pricing, order creation, payment and payment
 * status. Each method takes a service interface (CartService or PaymentService) from the injected
 * ServiceManager, calls one endpoint, and passes the Flowable it gets back through
 * SchedulerUtils.handleFlowableResult. The class keeps no state of its own besides the manager,
 * and it sets no order of calls. Any sequencing, such as quoting a price before placing the order,
 * is left to whoever uses the PlaceOrderContract.Model interface.
 */
package lib.component.cart.page

import mvp.BaseModel
import io.reactivex.Flowable
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.payment.PaymentApplyParam
import lib.common.datasource.entity.news.payment.PaymentApplyReply
import lib.common.datasource.entity.news.payment.PaymentParam
import lib.common.datasource.entity.news.payment.PaymentReply
import lib.common.datasource.entity.news.payment.PaymentState
import lib.common.datasource.entity.old.cart.CalPriceEntity
import lib.common.datasource.entity.old.cart.CalPriceParam
import lib.common.datasource.entity.old.cart.CommonEntity
import lib.common.datasource.entity.old.cart.CreateOrder
import lib.common.datasource.entity.old.cart.Payment
import lib.component.cart.api.CartService
import lib.component.payment.api.PaymentService

/**
 * Under ActivityScope, Dagger reuses one instance within each component that is built with that
 * scope.
 */
@ActivityScope
class PlaceOrderModel @Inject constructor(repositoryManager: ServiceManager) :
    BaseModel(repositoryManager), PlaceOrderContract.Model {

    /**
     * Takes the same CalPriceParam type as getCalPrice, so a parameter object built for a price
     * quote can also be used to place the order.
     */
    override fun createOrder(params: CalPriceParam): Flowable<CreateOrder> {
        return mRepositoryManager
            .getService(CartService::class.java)
            .createOrder(params)
            .compose(SchedulerUtils.handleFlowableResult())
    }

    override fun getCalPrice(params: CalPriceParam): Flowable<CalPriceEntity> {
        return mRepositoryManager
            .getService(CartService::class.java)
            .getCalPrice(params)
            .compose(SchedulerUtils.handleFlowableResult())
    }

    /**
     * Order payment status is read from PaymentService rather than CartService, even though the
     * order was created through CartService.
     */
    override fun getOrderPaymentStatus(order_id: String): Flowable<PaymentState> {
        return mRepositoryManager
            .getService(PaymentService::class.java)
            .getOrderPaymentState(order_id)
            .compose(SchedulerUtils.handleFlowableResult())
    }

    /**
     * Needs only the order id; what the server records is decided by the CartService endpoint.
     */
    override fun paidFromClient(order_id: String): Flowable<CommonEntity> {
        return mRepositoryManager
            .getService(CartService::class.java)
            .paidFromClient(order_id)
            .compose(SchedulerUtils.handleFlowableResult())
    }

    /**
     * Goes through CartService and, like paidFromClient, is keyed only by order id, unlike the
     * parameter-object payment calls below.
     */
    override fun payCM(order_id: String): Flowable<Payment> {
        return mRepositoryManager
            .getService(CartService::class.java)
            .payCM(order_id)
            .compose(SchedulerUtils.handleFlowableResult())
    }

    /**
     * payment and paymentApply send full parameter objects to PaymentService and wrap their
     * replies in the same scheduler transformer as the cart calls.
     */
    override fun payment(params: PaymentParam): Flowable<PaymentReply> {
        return mRepositoryManager
            .getService(PaymentService::class.java)
            .payment(params)
            .compose(SchedulerUtils.handleFlowableResult())
    }

    override fun paymentApply(params: PaymentApplyParam): Flowable<PaymentApplyReply> {
        return mRepositoryManager
            .getService(PaymentService::class.java)
            .paymentApply(params)
            .compose(SchedulerUtils.handleFlowableResult())
    }

}
