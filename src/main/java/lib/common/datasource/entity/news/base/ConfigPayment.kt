/*
 * Payment channel settings; stripe defaults to null when the config omits it.
 */
package lib.common.datasource.entity.news.base

data class ConfigPayment(
    val stripe: ConfigPaymentStripe? = null,
)
