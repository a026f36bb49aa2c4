/*
 * Wraps one required, non-null order id with no default value.
 */
package lib.common.datasource.entity.news.payment

data class GetOrderPaymentStatusParam constructor(

    val order_id: String
)
