/*
 * Event object carrying a nullable payment method, set either through the secondary constructor or
 * the mutable property.
 */
package lib.component.cart.page.order.bus

import lib.common.datasource.entity.old.cart.PaymentMethod

/**
 * 选择支付方式
 */
class PayChooseEvent() {
    var paymentMethod: PaymentMethod? = null

    constructor(paymentMethod: PaymentMethod?) : this() {
        this.paymentMethod = paymentMethod
    }
}
