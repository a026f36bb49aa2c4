package lib.common.datasource.entity.news.user.faq

/**
 * The reply to the service records status query; the callers read no field of it.
 */
class ServiceRecordsStatusReply
