/*
 * Stores guest state in shared preferences: one guest order serialized as JSON under
 * "guest_order", and a flag recording whether the guest coupon popup has been shown. It also logs
 * a track-order click event.
 */
package lib.base.business.utils.guest

import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.old.user.Order

import org.json.JSONObject

object GuestUtils {

    /**
     * 游客订单本地存储
     */
    fun getGuestOrderSP(): Order? {
        // Returns null when the key has never been written.
        return SPUtils.getInstance().getString("guest_order", null)
                ?.json2Obj(Order::class.java)
    }

    /**
     * Passing null writes an empty string, so the key stays present instead of being removed.
     */
    fun setGuestOrderSP(data: Order?) {
        SPUtils.getInstance().putString("guest_order",
                data?.obj2Json().orEmpty())
    }


    /**
     * 游客优惠券弹窗是否已展示
     */
    fun isGuestCouponPopShowed(): Boolean {
        return SPUtils.getInstance().getBoolean("guest_coupon_pop", false)
    }

    fun setGuestCouponPopShowed(showed: Boolean) {
        SPUtils.getInstance().putBoolean("guest_coupon_pop", showed)
    }


    /**
     * Sends a JSON object holding the event name and the order id to the shared logger.
     */
    fun log_cm_click_trackorder(orderId: String) {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event", "cm_click_trackorder")
            put("order_id", orderId)
        })
    }
}
