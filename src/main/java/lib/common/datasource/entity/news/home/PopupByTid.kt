/*
 * Wraps one optional Popup under data, which is null when absent.
 */
package lib.common.datasource.entity.news.home

data class PopupByTid(
    val data: Popup? = null
)
