/*
 * Reports each item's visibility by position, and when the parent view becomes invisible.
 */
package lib.base.business.utils

/**
 * 遍历 当前可见item位置 回调
 */
interface OnGoodsItemExposeListener {
    fun onItemViewVisible(visible: Boolean, position: Int)
    fun onParentViewInVisible()
}
