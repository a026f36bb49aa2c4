/*
 * Shows a centered popup with a coupon worth the order total rounded down, its validity dates and
 * a five-minute countdown. All views are filled in onCreate from the order passed to the
 * constructor. The coupon button opens the order list page, passing the order's email along.
 */
package lib.component.cart.page.payment.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.iwgang.countdownview.CountdownView
import com.lxj.xpopup.core.CenterPopupView
import java.text.SimpleDateFormat
import java.util.Date
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.widget.HtmlBuilder
import lib.base.common.utils.setSingleClickListener
import lib.base.business.utils.str
import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.old.user.Order
import lib.component.cart.R

/**
 * Target: 购物车模块-Guest 优惠券弹框
 */

class GuestCouponPop(private val mContext: Context, private val order: Order?) : CenterPopupView(mContext) {
    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_giveup).setSingleClickListener { dismiss() }
        // A missing order, price or total leaves the amount at 0.0.
        val code = order?.prices?.total?.c
        val money = order?.prices?.total?.v?.toDouble()
        // The amount is rounded down before formatting, so a total of 59.99 becomes "59.0", and no
        // total gives "0.0".
        val discount = Math.floor(money ?: 0.0).toString()
        val discountStr = OldPrice(code, discount).toNew().str(toInt = true)
        // The title is built from two text pieces, then the amount in the price color, then a
        // closing piece, all separated by spaces.
        findViewById<TextView>(R.id.tv_title).text = HtmlBuilder().apply {
            append(mContext.getString(R.string.guest_checkout_paid_success_page_coupon_window1))
            append(" ")
            append(mContext.getString(R.string.guest_checkout_paid_success_page_coupon_window01))
            append(" ")
            font(ContextCompat.getColor(mContext, R.color.cm_price), discountStr)
            append(" ")
            append(mContext.getString(R.string.guest_checkout_paid_success_page_coupon_window2))
            append(" ")
        }.build()
        findViewById<TextView>(R.id.tv_discount).text = discountStr
        // Dates are formatted in the locale of the language stored in the app settings, not the
        // device default.
        val sdf = SimpleDateFormat("yyyy.MM.dd", LocalManageUtil.getLanguageSP().locale)
        // The range runs from today to 2,592,000,000 ms (30 days) later, both taken from the
        // current time when the popup is created.
        findViewById<TextView>(R.id.tv_date).text =
            "${sdf.format(Date(TimeUtils.getNowMills()))} - ${sdf.format(Date(TimeUtils.getNowMills() + 2592000000))}"
        // The countdown starts at 300 × 1000 = 300,000 ms, which is five minutes.
        findViewById<CountdownView>(R.id.count).start(300 * 1000L)
        // If goCordovaIfLogin returns null, the safe calls skip both the extra and the navigation,
        // so nothing opens.
        findViewById<View>(R.id.btn_coupon).setSingleClickListener {
            IntentUtils.goCordovaIfLogin("haffprice://webViewCordova?url=/account/order", "order")
                ?.withString("intent_user_email", order?.address?.email)?.navigation()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.cart_guest_coupon_pop
    }

}
