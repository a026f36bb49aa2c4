package lib.common.datasource.entity.news.user.faq

/**
 * A service ticket; times are in seconds.
 */
data class TicketInfo(
    val ticket_id: Long? = null,
    val status: String? = null,
    val first_tag: String? = null,
    val update_time: Long? = null,
    var unread_status: Boolean? = null,
    val submitter_id: Long? = null,
    val order: TicketOrderInfo? = null
)
