/*
 * An attached popup, animated in from the bottom, that carries the spuId and reviewSign of one
 * review. Tapping the report entry opens the "/goods/review/report" route with both values as
 * string extras and then dismisses the popup.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.content.Context
import android.view.View

import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation

import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.component.goods.R

import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAlphaAnimator

class ReviewReportContent(
    private val mContext: Context,
    private val spuId: String,
    private val reviewSign: String,
) : AttachPopupView(mContext) {

    override fun getImplLayoutId() = R.layout.goods_dialog_review_report

    override fun getPopupAnimator(): PopupAnimator {
        return TranslateAlphaAnimator(
            popupContentView,
            animationDuration,
            PopupAnimation.ScrollAlphaFromBottom
        )
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.go_review_report).setSingleClickListener {
            RouterUtils.getInstance().build("/goods/review/report")
                .withString("intent_goods_item_id", spuId)
                .withString("intent_goods_review_sign", reviewSign)
                .navigation()
            // Dismissing after navigation is started means the popup is no longer showing when the
            // user comes back from the report page.
            dismiss()
        }
    }

}
