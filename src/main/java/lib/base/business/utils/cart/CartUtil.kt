package lib.base.business.utils.cart

import com.google.gson.reflect.TypeToken
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json

/**
 * Checkout state kept across app starts: the entries of a checkout in progress (a JSON array of
 * "spu-sku-qty", empty when none, so MainActivity can reopen it after a restart), and, per user or
 * guest id, the first-order countdown deadline and the end of its two-day window (epoch millis).
 */
object CartUtil {

    fun getCartEntries(): ArrayList<String> = SPUtils.getInstance().getString("cart_checkout_entries", "")?.takeIf { it.isNotBlank() }
        ?.json2Obj<ArrayList<String>>(object : TypeToken<ArrayList<String>>() {}.type) ?: ArrayList()

    fun setCartEntries(entries: String) {
        SPUtils.getInstance().putString("cart_checkout_entries", entries)
    }

    fun getCartFirstOrderCount(): HashMap<String, Long> = readMap("cart_first_order_count")

    fun setCartFirstOrderCount(counts: HashMap<String, Long>) {
        SPUtils.getInstance().putString("cart_first_order_count", counts.obj2Json())
    }

    fun getCart2DaysCount(): HashMap<String, Long> = readMap("cart_2days_count")

    fun setCart2DaysCount(counts: HashMap<String, Long>) {
        SPUtils.getInstance().putString("cart_2days_count", counts.obj2Json())
    }

    private fun readMap(key: String): HashMap<String, Long> =
        SPUtils.getInstance().getString(key, "")?.takeIf { it.isNotBlank() }
            ?.json2Obj<HashMap<String, Long>>(object : TypeToken<HashMap<String, Long>>() {}.type) ?: HashMap()
}
