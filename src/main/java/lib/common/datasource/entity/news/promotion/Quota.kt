package lib.common.datasource.entity.news.promotion

/**
 * The quota of a promotion; the callers read no field of it.
 */
class Quota
