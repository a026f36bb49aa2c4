package lib.common.datasource.entity.news.user

/**
 * The user's messages; the callers read no field of it.
 */
class Messages
