/*
 * Stripe settings nested under ConfigPayment; public_key defaults to null when absent.
 */
package lib.common.datasource.entity.news.base

data class ConfigPaymentStripe(
    val public_key: String? = null,
)
