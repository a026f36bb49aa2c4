/*
 * Event pairing a fragment's visibility status with a context string; the default status -1
 * matches neither constant.
 */
package lib.base.common.bus

/**
 * Fragment显示或隐藏时的事件
 */
class FragmentEvent(
    var status: Int = -1,
    var ctx: String)
{
    companion object {
        const val VISIBLE = 0
        const val INVISIBLE = 1
    }
}
