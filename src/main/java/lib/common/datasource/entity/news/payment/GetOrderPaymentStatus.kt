/*
 * Carries an order id and its status string, both optional.
 */
package lib.common.datasource.entity.news.payment

data class GetOrderPaymentStatus constructor(

    val order_id: String? = null,
    val status: String? = null
)
