/*
 * Holds the app's link scheme, the web host that deep links are rewritten from, and the page names
 * used as scheme paths. It also persists one restart scheme string in shared preferences.
 * DeepLinkUtils uses SCHEME_HOST and WEB_HOST to turn web URLs into app-scheme URIs.
 */
package lib.base.business.utils.scheme

import lib.base.common.utils.SPUtils

object SchemeAddress {
    /** The app's link scheme, set here once and read by all. */
    const val SCHEME_HOST = "haffprice"
    const val SCHEME = "$SCHEME_HOST://"
    /**
     * Links on this host are rewritten by DeepLinkUtils into SCHEME_HOST links, with the host
     * segment dropped.
     */
    const val WEB_HOST = "www.shop.example"
    /**
     * The restart path with a json query key left open; callers append the JSON value after
     * "json=".
     */
    const val RESTART_TEMPLATE = "$SCHEME_HOST://restart?json="

    /*
    * 公共
    */
    const val WEBVIEWFINISH = "webViewFinish"

    const val LOGEVENT = "logEvent"

    /**
     * native 跳转 h5页面
     */
    const val WEBVIEW = "webView"

    /**
     * native 跳转 h5页面使用 corodve
     */
    const val WEBVIEWCORDOVA = "webViewCordova"

    const val WEBVIEWREADY = "webViewReady"
    const val ANDROID_WEBVIEW_READY = "AndroidWebViewReady"

    /**
     * 重启app，固定头加json
     */
    const val RESTART = "restart"
    /**
     * Returns an empty string when nothing has been stored, rather than null.
     */
    fun getRestartSchemeSP(): String {
        return SPUtils.getInstance()
            .getString("app_restart_scheme", "") ?: ""
    }

    /**
     * Overwrites any previously stored restart scheme under the same key.
     */
    fun setRestartSchemeSP(json: String) {
        SPUtils.getInstance()
            .putString("app_restart_scheme", json)
    }

    var restartSchemeSP: String
        @JvmName("restartSchemeSPProperty") get() = getRestartSchemeSP()
        @JvmName("setRestartSchemeSPProperty") set(value) = setRestartSchemeSP(value)

    /**
     * 刷新cart
     */
    const val REFRESHCART = "refreshCart"

    /**
     * 打开相册
     */
    const val OPENGALLERY = "openGallery"

    /*
    * 网址
    */
    /** 隐私政策 */
    const val WEB_PAGE_PRIVACY = "doc/app-privacy"

    /** 使用条款 */
    const val WEB_PAGE_TERMS = "doc/app-terms-of-use"

    /** FAQ */
    const val WEB_PAGE_FAQ = "faq"

    /** 关于我们 */
    const val WEB_PAGE_ABOUT_US = "doc/about-us"


    /*
    * 首页
    */
    const val HOME = "home"
    const val MESSAGE = "message"

    /*
    * 分类
    */
    const val CATEGORY = "category"
    const val FLASH_SALE = "flash_sale"


    /*
    * 购物车
    */
    const val CART = "cart"

    const val NAVI_CART = "navi_cart"
    const val LOGIN = "login"
    /**
     * OLD_ constants sit beside current names for the same areas, such as LOGIN/OLD_LOGIN,
     * PAGING/OLD_PAGING, SEARCH_RESULT/OLD_SEARCH and COUPON/OLD_COUPON.
     */
    const val OLD_LOGIN = "auth"

    /*
    * 设置 账户
    */
    const val PAGING = "paging"
    const val OLD_PAGING = "elements"
    const val OLD_ACCOUNT = "account"

    /**
     * 设置 account
     */
    const val NOTIFICATION_SETTING = "notification_setting"
    const val SETREGION = "setRegion"

    /**
     * order_list paypal
     */
    const val PAYPAL_RETURN = "paypal_pay"
    const val PAYPAL_CANCEL = "paypal_cancel"

    const val CHECKIN = "checkin"//CHECKIN
    const val FLASHCOUPONS = "flashcoupons"
    const val LUCKYSPIN = "luckyspin"
    const val WALLET = "wallet"


    /*
    * 列表 search
    */
    const val SEARCH_RESULT = "search_result"
    const val OLD_SEARCH = "search"


    /*
    * 收藏
    */
    const val FAVORITE = "favorite"

    /*
    * 订单
    */
    const val ORDER_LIST = "order_list"
    const val ORDER = "order"
    const val ORDER_PAYSUCCESS = "order_paySuccess"
    const val PAYMENT_ORDER = "payment_order"
    const val LOGISTICS = "logistics"
    const val GUEST_PAYMENT_ORDER = "guest_payment_order"

    /*
    * 评论
    */
    const val REVIEW = "review"
    const val REVIEW_DETAIL = "review_detail"

    /**
     * item 跳转 短视频
     */
    const val INSTA = "insta"
    const val ITEM = "item"
    const val ITEM_CARD = "item_card"
    const val ITEM_LANDING = "item_landing"

    /**
     * insta 跳转 相关商品
     */
    const val INSTA_RELATED_POST = "related_post"
    const val INSTA_SETTING = "insta_setting"

    /**
     * 发帖insta
     */
    const val POSTINSTA = "postInsta"

    const val SHARE = "share"

    /*
    * 地址
    */
    const val ADDRESS_LIST = "address_list"
    const val OLD_ADDRESS_LIST = "address"
    const val ADDRESS_ADD = "address_add"
    const val LIST = "list"
    /**
     * This holds the same "faq" string as WEB_PAGE_FAQ; one is in the web page path group and this
     * one is in the page name list.
     */
    const val FAQ = "faq"
    const val CONTACT_US = "contact_us"
    const val EXPLORER = "explorer"
    const val FROM_WEB_ACTIVITY_PAGE = "activitypage"
    const val ACTIVITY_RANKING = "activity_ranking"
    const val ACTIVITY_OUTER = "activity_outer"
    const val ACTIVITY_INNER = "activity_inner"
    const val KOL = "kol"

    const val COUPON = "coupon"
    const val OLD_COUPON = "coupons"

}
