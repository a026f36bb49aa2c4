/*
 * Maps order status codes, given as English keys, to display labels read from the app's string
 * resources, so callers can look up a status label by its code.
 */
package lib.base.business.utils.user

import android.content.Context
import lib.base.business.R

object UserUtil {

    /**
     * A new HashMap is built from the given context on every call, so the labels come from that
     * context's resources. A code outside the seven keys gets null from the map.
     */
    fun getPackageStatusMap(context: Context): Map<String, String> {
        return HashMap<String, String>().apply {
            put(
                "Unpaid",
                context.getString(R.string.order_list_order_statu1)
            )//待支付
            put(
                "Processing",
                context.getString(R.string.order_list_order_statu8)
            )//待出库
            put(
                "Completed",
                context.getString(R.string.order_list_order_statu9)
            )//已完成
            put(
                "ReadyToShip",
                context.getString(R.string.order_list_order_statu12)
            )//待发货
            put(
                "Delivered",
                context.getString(R.string.order_list_order_statu14)
            )//已收货
            put(
                "InTransit",
                context.getString(R.string.order_list_order_statu13)
            )//运输途中
            put(
                "Refunded",
                context.getString(R.string.order_list_order_statu10)
            )//已退款
        }

    }
}
