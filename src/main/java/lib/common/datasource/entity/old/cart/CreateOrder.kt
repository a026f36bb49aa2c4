package lib.common.datasource.entity.old.cart

/**
 * The order created from the cart.
 */
data class CreateOrder(
    val order_short_id: String = ""
)
