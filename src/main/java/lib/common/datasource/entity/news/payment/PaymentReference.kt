package lib.common.datasource.entity.news.payment

/**
 * What a started payment is continued with.
 */
data class PaymentReference(
    val order_short_id: String = "",
    val reference: String? = null,
    val transact_channel: String = "",
    val transact_mode: String = "",
    val payment_method_id: String = "",
    val extension: Map<String, String>? = null
)
