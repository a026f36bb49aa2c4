/*
 * Shows a bottom popup that offers a sign-up coupon, and logs each user action as a JSON event
 * through LogEventUtils. onCreate records the start time, logs the show event, adds the app name
 * and paints the content with a gradient. It also wires the clicks: close, view all and continue
 * each log, dismiss and, for the last two, navigate. The icon views only log. onDismiss logs how
 * long the popup was open.
 */
package lib.component.user.message

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lxj.xpopup.core.BottomPopupView

import java.util.Locale

import lib.base.business.base.widget.RoundTextView
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

import org.json.JSONObject

import utils.AppInfo

class SignupCouponPop(ctx: Context) : BottomPopupView(ctx) {

    override fun getImplLayoutId(): Int {
        return R.layout.user_pop_signup_coupon
    }

    fun log_sign_up_popup() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "sign_up_popup")
        })
    }

    fun log_sign_up_popup_close_click() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "sign_up_popup_close_click")
        })
    }

    fun log_sign_up_popup_continue_click() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "sign_up_popup_continue_click")
        })
    }

    /**
     * icon_type is the fixed label that each icon's click handler passes: Exclusive, Discount or
     * Service.
     */
    fun log_sign_up_popup_icon_click(icon_type: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "sign_up_popup_icon_click")
            put("icon_type", icon_type)
        })
    }

    /**
     * The duration is in nanoseconds and is measured from the monotonic System.nanoTime value
     * stored in startNanoTime.
     */
    fun log_sign_up_popup_impress() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "sign_up_popup_impress")
            put("duration", System.nanoTime() - startNanoTime)
        })
    }

    fun log_sign_up_popup_view_all_click() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "sign_up_popup_view_all_click")
        })
    }

    /**
     * This is set in onCreate and read in onDismiss, so the logged duration is a real span only
     * when onCreate has run first.
     */
    private var startNanoTime: Long = 0

    override fun onCreate() {
        super.onCreate()
        startNanoTime = System.nanoTime()
        log_sign_up_popup()
        // append keeps the layout's label text and adds a space, the app name and an exclamation
        // mark.
        findViewById<TextView>(R.id.label_sign_up_coupon).append(" ${AppInfo.getAppName(context)}!")

        val tv_content = findViewById<TextView>(R.id.content_sign_up_coupon)
        // The gradient ends at textSize times the character count divided by two, a rough text
        // width. For example, 40px text with 10 characters ends at 200px, and CLAMP holds the end
        // color past that point.
        val shader = LinearGradient(
            0f, 0f, tv_content.paint.textSize * tv_content.text.length / 2, 0f,
            ContextCompat.getColor(tv_content.context, R.color.user_sign_up_coupon_start),
            ContextCompat.getColor(tv_content.context, R.color.user_sign_up_coupon_end),
            Shader.TileMode.CLAMP
        )
        tv_content.paint.shader = shader
        tv_content.invalidate()

        findViewById<View>(R.id.close_sign_up_coupon).setSingleClickListener {
            log_sign_up_popup_close_click()
            dismiss()
        }
        findViewById<View>(R.id.view_all_sign_up_coupon).setSingleClickListener {
            log_sign_up_popup_view_all_click()
            dismiss()
            // If onCoupon returns null, the popup still closes but no navigation happens.
            IntentUtils.onCoupon()?.navigation()
        }
        findViewById<RoundTextView>(R.id.goshopping_sign_up_coupon).run {
            // The button text is uppercased with the device locale, so case rules follow the
            // user's language.
            text = context.getString(R.string.coupon_cant_get_button).uppercase(Locale.getDefault())
            setSingleClickListener {
                log_sign_up_popup_continue_click()
                dismiss()
                IntentUtils.onHome()?.navigation()
            }
        }

        findViewById<View>(R.id.exclusive_sign_up_coupon).setSingleClickListener {
            log_sign_up_popup_icon_click("Exclusive")
        }

        findViewById<View>(R.id.discount_sign_up_coupon).setSingleClickListener {
            log_sign_up_popup_icon_click("Discount")
        }

        findViewById<View>(R.id.service_sign_up_coupon).setSingleClickListener {
            log_sign_up_popup_icon_click("Service")
        }
    }

    override fun onDismiss() {
        // The impression is logged before super.onDismiss, so the duration covers the time up to
        // the start of dismissal.
        log_sign_up_popup_impress()
        super.onDismiss()
    }
}
