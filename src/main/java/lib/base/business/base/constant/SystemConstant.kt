/*
 * Holds app-wide values: the page size for item requests, the cache folder root, a map API key,
 * and popup re-show intervals in milliseconds. The map key is decrypted once, when the companion
 * is first initialized. For the intervals, 12*60*60*1000 gives 43,200,000 ms (12 hours) and 24
 * hours gives 86,400,000, both within Int range.
 */
package lib.base.business.base.constant

import utils.CryptoUtils

class SystemConstant {
    companion object {
        // 每页最大请求的商品数量
        const val MAX_REQUEST_ITEM_COUNT = 20
        // 缓存文件夹
        const val pathRoot = "/ShopFront"
        // 谷歌请求Key
        val GOOGLE_MAP_API_KEY = if ("haffprice" == "haffprice") {
            // If decryptAES returns null, the ?: fallback leaves the key as an empty string rather
            // than null.
            CryptoUtils.decryptAES(
                "3IoP0dX/50lomM4jHtpqSTn/FYmVwubA9C2EOWpUwbsXRyYGlxpmoCZfn9fA9H1M",
                "YOUR_AES_KEY_16B",
                "YOUR_AES_KEY_16B"
            ) ?: ""
        } else {
            CryptoUtils.decryptAES(
                "+z3eCiI6RUeeNBCX3VsQ4QoKdL6ZNzIwQDXHtIcchB+NAns5JB6Zc6ePhP10ffHo",
                "YOUR_AES_KEY_16B",
                "YOUR_AES_KEY_16B"
            ) ?: ""
        }
        // Paging Endless set id in yml
        const val PAGING_ENDLESS_SET_ID_YML = "you_may_like"

        // 用户类别
        @JvmStatic
        val USER_TYPE_NEW = "New"

        // popup 再次显示的时间间隔
        const val TIME_TO_RE_POPUP = 12 * 60 * 60 * 1000

        // 首页 popup 再次显示的时间间隔
        const val TIME_TO_RE_HOME_POPUP = 12 * 60 * 60 * 1000

        // 首页 assign popup 再次显示的时间间隔
        const val TIME_TO_RE_ASSIGN_POPUP = 24 * 60 * 60 * 1000
    }
}
