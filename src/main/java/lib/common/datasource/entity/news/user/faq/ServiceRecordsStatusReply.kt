package lib.common.datasource.entity.news.user.faq

/**
 * The reply to the service records status query: whether any ticket has a reply not yet read.
 */
class ServiceRecordsStatusReply(val unread_exist: Boolean = false)
