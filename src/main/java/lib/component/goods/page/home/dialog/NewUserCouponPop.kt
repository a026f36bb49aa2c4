/*
 * Centered new-user coupon popup built from goods_pop_new_user_coupon, with width capped at 90% of
 * the app width. On creation it plays the goods_pop_new_user_coupon_in animation on the coupon
 * layout. No click handling is set up here.
 */
package lib.component.goods.page.home.dialog

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.component.goods.R

class NewUserCouponPop(private val mContext: Context) : CenterPopupView(mContext) {


    override fun getImplLayoutId(): Int {
        return R.layout.goods_pop_new_user_coupon
    }

    /**
     * Width is capped at 0.9 times XPopupUtils.getAppWidth(context), truncated to Int.
     */
    override fun getMaxWidth() = (XPopupUtils.getAppWidth(context) * .9f).toInt()

    override fun onCreate() {
        super.onCreate()
        // The view is looked up after super.onCreate() so the layout is already in place when the
        // animation starts.
        val view = findViewById<View>(R.id.layout_coupon_pop)
        val animation =
            AnimationUtils.loadAnimation(mContext, R.anim.goods_pop_new_user_coupon_in)
        view.startAnimation(animation)
    }
}
