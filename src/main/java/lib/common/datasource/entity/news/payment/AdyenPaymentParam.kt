/*
 * Pairs two optional strings that default to null when omitted.
 */
package lib.common.datasource.entity.news.payment

data class AdyenPaymentParam constructor(
    val payment_data: String? = null,
    val details: String? = null
)
