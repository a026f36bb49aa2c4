/*
 * Callbacks that report whether a delete request succeeded or failed.
 */
package lib.component.insta.dialog

interface OnInstaMyShareDeleteListener {
    /** 删除成功 */
    fun onDeleteSuccess()

    /** 删除失败 */
    fun onDeleteFail()
}
