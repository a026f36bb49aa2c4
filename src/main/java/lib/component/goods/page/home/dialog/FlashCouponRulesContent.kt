/*
 * Centered popup listing seven flash-coupon rules taken from string resources, with an OK button
 * that closes it. Its layout is goods_pop_flash_coupon_rules, and its height is capped so long
 * rule text stays within part of the screen.
 */
package lib.component.goods.page.home.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.base.common.utils.setSingleClickListener
import lib.component.goods.R

class FlashCouponRulesContent(private val mContext: Context) : CenterPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.goods_pop_flash_coupon_rules
    }


    /**
     * Height is capped at 0.6 times XPopupUtils.getScreenHeight(context), truncated to Int.
     */
    override fun getMaxHeight() = (XPopupUtils.getScreenHeight(context) * .6f).toInt()
    override fun onCreate() {
        super.onCreate()
        // The text is built as "1."+rule1+"\n\n2."+rule2 … "\n\n7."+rule7+"\n". Rules are numbered
        // 1 to 7, separated by a blank line, and end with one newline.
        findViewById<TextView>(R.id.rule_flash_coupons).text = "1." + context.getString(R.string.daily_coupon_rule_1) + "\n\n2." +
                context.getString(R.string.daily_coupon_rule_2) + "\n\n3." +
                context.getString(R.string.daily_coupon_rule_3) + "\n\n4." +
                context.getString(R.string.daily_coupon_rule_4) + "\n\n5." +
                context.getString(R.string.daily_coupon_rule_5) + "\n\n6." +
                context.getString(R.string.daily_coupon_rule_6) + "\n\n7." +
                context.getString(R.string.daily_coupon_rule_7) + "\n"
        // Tapping OK, through the single-click listener, is the only dismissal this class sets up.
        findViewById<View>(R.id.ok_flash_coupons)
            .setSingleClickListener { _: View? ->
                dismiss()
            }
    }

}
