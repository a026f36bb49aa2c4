/*
 * Attach-style popup that shows the compare-price description layout, enters with a
 * translate-and-fade from the right over a duration of 400, and passes its touches through to the
 * activity underneath.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import lib.component.goods.R
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAlphaAnimator

class ComparePriceDescPop(mContext: Context) : AttachPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.goods_pop_compare_price_desc
    }

    override fun getPopupAnimator(): PopupAnimator {
        return TranslateAlphaAnimator(popupContentView, 400, PopupAnimation.TranslateAlphaFromRight)
    }

    override fun onCreate() {
        super.onCreate()
    }

    // Touches on the popup are passed on to the host activity
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (popupContentView != null &&
            popupContentView.context is Activity
        ) {
            (popupContentView.context as Activity).dispatchTouchEvent(event)
        } else {
            // When the content view's context is not an Activity, the touch is reported as not
            // handled.
            false
        }
    }

}
