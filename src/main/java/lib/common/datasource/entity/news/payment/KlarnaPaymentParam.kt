/*
 * Carries one required, non-null authorization token with no default value.
 */
package lib.common.datasource.entity.news.payment

data class KlarnaPaymentParam(
    val authorization_token: String
)
