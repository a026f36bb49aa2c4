/*
 * Callbacks for the report and share actions of a more-options menu.
 */
package lib.component.insta.dialog

interface OnInstaMoreClickListener {

    /** 举报 */
    fun onReport()

    /** 分享 */
    fun onShare()
}
