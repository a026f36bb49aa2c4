/*
 * Callbacks for the delete and share actions of the my-share dialog.
 */
package lib.component.insta.dialog

interface OnInstaMyShareClickListener {
    /** 删除 */
    fun onDelete()

    /** 分享 */
    fun onShare()
}
