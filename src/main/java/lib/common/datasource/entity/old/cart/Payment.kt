package lib.common.datasource.entity.old.cart

/**
 * The payment methods offered for an order.
 */
data class Payment(
    val payment_methods: List<PaymentMethod>? = null
)
