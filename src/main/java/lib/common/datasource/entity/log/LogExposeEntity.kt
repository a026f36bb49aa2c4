package lib.common.datasource.entity.log

/**
 * Base of the list items whose impressions are logged: how long the item has been on screen,
 * and whether its impression was already reported. Neither is part of the JSON.
 */
open class LogExposeEntity {
    @Transient
    var showTime: Long = 0L

    @Transient
    var isImp: Boolean = false
}
