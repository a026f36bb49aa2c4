/*
 * An attached popup that slides and fades in from the bottom, offering a checkout button that logs
 * a "float_jump_to_cart" event with item_id and then routes to "/cart/container". The caller sets
 * isFreeShipping and then calls update(), which switches the title text and the free-shipping
 * label. Setting the field alone changes nothing on screen. Touches on the popup are forwarded to
 * the hosting activity, so the page underneath keeps reacting while the popup is visible.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation

import lib.base.business.base.widget.RoundTextView
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.component.goods.R

import org.json.JSONObject

import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.TranslateAlphaAnimator

class FreeShippingPop(
    private val mContext: Context,
    private val item_id: String? = null
) : AttachPopupView(mContext) {

    /**
     * Read only by update(), so a change shows up only after update() is called again.
     */
    var isFreeShipping = false

    /**
     * A null item_id is logged as an empty string, so the "item_id" key is always present in the
     * event.
     */
    private fun log_float_jump_to_cart(item_id: String?) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "float_jump_to_cart")
            put("item_id", item_id ?: "")
        })
    }

    override fun getImplLayoutId() = R.layout.goods_pop_free_shipping

    /**
     * Uses the same bottom scroll-and-fade animation as the review report popup.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return TranslateAlphaAnimator(
            popupContentView,
            animationDuration,
            PopupAnimation.ScrollAlphaFromBottom
        )
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RoundTextView>(R.id.tv_checkout).setSingleClickListener {
            log_float_jump_to_cart(item_id)
            RouterUtils.getInstance().build("/cart/container").navigation()
        }

    }

    // Pass touches through to the hosting activity
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns the activity's dispatch result, or false when there is no content view or its
        // context is not an Activity.
        return if (popupContentView != null && popupContentView.context is Activity) {
            (popupContentView.context as Activity).dispatchTouchEvent(event)
        } else false
    }

    fun update() {
        // When true, the title becomes price_reduction_dp1 and the label is shown. When false, the
        // title becomes dp_page_shipping_window and the label is GONE, so it takes no space.
        if (isFreeShipping) {
            findViewById<TextView> (R.id.tv_title).text = mContext.getString(R.string.price_reduction_dp1)
            findViewById<TextView> (R.id.tv_free_shipping).visibility = View.VISIBLE
        } else {
            findViewById<TextView> (R.id.tv_title).text = mContext.getString(R.string.dp_page_shipping_window)
            findViewById<TextView> (R.id.tv_free_shipping).visibility = View.GONE
        }
    }
}
