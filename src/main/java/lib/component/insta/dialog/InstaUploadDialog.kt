/*
 * Shows an upload result popup anchored to a given view, with a success or failure text and the
 * latest primary image. showFail and showSuccess store the text and the flag, then show the popup.
 * The beforeShow callback copies the stored values into InstaUploadPop just before it appears. The
 * back key does not dismiss it.
 */
package lib.component.insta.dialog

import android.view.View
import com.lxj.xpopup.core.BasePopupView
import lib.base.common.base.SimpleActivity
import lib.commom.router.RouterUtils
import lib.commom.router.service.InstaService
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

class InstaUploadDialog(
    private val mActivity: SimpleActivity,
    private val attachView: View
) {
    private var instaUploadContent: InstaUploadPop = InstaUploadPop(mActivity)
    private var instaUploadDialog: BasePopupView =
        XPopup.Builder(mActivity)
            .dismissOnBackPressed(false)
            .hasShadowBg(false)
            .atView(attachView)
            .setPopupCallback(object : SimpleCallback() {
                // Pushes the latest image and result text into the popup right before it appears
                override fun beforeShow(popupView: BasePopupView?) {
                    primaryImg?.let {
                        instaUploadContent?.setPrimaryImg(it)
                    }
                    instaUploadContent?.setContent(content, isSuccess)
                }
            })
            .asCustom(instaUploadContent)

    /**
     * These are declared after the popup builder but are read only inside beforeShow, which runs
     * at show time, after they have been set.
     */
    private var content: String? = null
    private var isSuccess: Boolean = true
    private var primaryImg: String? = null

    fun setPrimaryImg(primaryImg: String) {
        this.primaryImg = primaryImg
    }

    fun showFail(tips: String?) {
        this.content = tips
        this.isSuccess = false
        instaUploadDialog.show()
    }

    fun showSuccess(postId: String?) {

        // Nothing is shown when the insta service or a non-blank user id is missing. For example,
        // post p1 and user u9 give the content p1,u9, and the popup is dismissed 5000 ms later.
        RouterUtils.getInstance()
            .navigation(InstaService::class.java)
            ?.getInstaUserId()
            ?.takeIf{ it.isNotBlank() }
            ?.let {
                this.content = "$postId,$it"
                this.isSuccess = true
                instaUploadDialog.show().delayDismiss(5000)
            }
    }
}
