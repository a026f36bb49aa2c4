package lib.common.datasource.entity.old.cart

/**
 * A reply whose body the callers do not read.
 */
class CommonEntity
