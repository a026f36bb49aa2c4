/*
 * Builds a shadowless bottom popup for one post and shows it on demand. The popup closes on an
 * outside tap and is destroyed on dismiss. Share passes the post's content, id and author id to
 * InstaUtils.share, with empty strings for missing values. Report opens the report page with the
 * post id.
 */
package lib.component.insta.dialog

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.utils.InstaUtils
import com.lxj.xpopup.XPopup

class InstaMoreDialog(
    private val mContext: Context,
    private val mPost: Post
) {
    private var mDialog: BasePopupView? = null

    init {
        mDialog = XPopup.Builder(mContext)
            .hasShadowBg(false)
            .dismissOnTouchOutside(true)
            .isDestroyOnDismiss(true)
            .asCustom(InstaMoreContent(mContext, object : OnInstaMoreClickListener {
                override fun onShare() {
                    InstaUtils.share(mContext,
                        mPost.content ?: "",
                        mPost.id ?: "",
                        mPost.author?.id ?: "",
                        mPost.logParams
                    )
                }

                override fun onReport() {
                    // No navigation happens when the post has no id.
                    mPost.id?.let {
                        RouterUtils.getInstance().build("/insta/post/report")
                            .withString("insta_post_id", it).navigation()
                    }
                }
            }))
    }

    fun show() {
        mDialog?.show()
    }
}
