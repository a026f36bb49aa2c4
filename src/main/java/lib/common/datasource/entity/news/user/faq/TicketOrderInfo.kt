package lib.common.datasource.entity.news.user.faq

/**
 * The order a ticket is about.
 */
data class TicketOrderInfo(
    val order_id: Long? = null,
    val order_primary_image: String? = null,
    val status: String? = null,
    val evaluation_exist: Boolean? = null
)
