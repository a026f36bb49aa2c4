package lib.common.datasource.entity.news.item

/**
 * The brand of an item; the callers read no field of it.
 */
class Brand
