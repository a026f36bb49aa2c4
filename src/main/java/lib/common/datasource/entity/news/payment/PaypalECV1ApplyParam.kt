/*
 * Request data carrying payment id, payer id and description, all three required and non-null.
 */
package lib.common.datasource.entity.news.payment

data class PaypalECV1ApplyParam(

    val payment_id: String,                                         //支付id

    val payer_id: String,                                           //支付人id

    val description: String                                         //描述
)
