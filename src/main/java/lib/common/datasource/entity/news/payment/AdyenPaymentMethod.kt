/*
 * Holds card fields, holder name and stored method id as nullable strings, each defaulting to
 * null.
 */
package lib.common.datasource.entity.news.payment

data class AdyenPaymentMethod(
    val encrypted_card_number: String? = null,
    val encrypted_expiry_month: String? = null,
    val encrypted_expiry_year: String? = null,
    val encrypted_security_code: String? = null,
    val holder_name: String? = null,
    val stored_payment_method_id: String? = null
)
