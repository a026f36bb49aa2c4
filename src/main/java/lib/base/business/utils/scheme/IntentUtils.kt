/*
 * Turns in-app scheme links into ARouter Postcards and runs the side effects some links carry,
 * such as event-bus posts, analytics logging, sharing, restarts and opening the browser or store.
 * jump() checks the scheme, reads the login flag, picks a handler by host, then adds the login
 * flag, the "tid" popup id and any page_source to the returned Postcard. Handlers read their
 * arguments from the path through getSchemePathParam or from query parameters. Several handlers
 * build a new scheme string and pass it back through jump(), or through goCordovaIfLogin, which
 * sends guests to login with the link to resume. A handler that returns null makes jump() return
 * null, so the caller navigates nowhere.
 */
package lib.base.business.utils.scheme

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.hjq.permissions.XXPermissions
import lib.base.business.bus.PayEvent
import lib.base.business.bus.UpdateCartEvent
import lib.base.business.bus.WebViewEvent
import lib.base.business.http.CMHttpManager
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.guest.GuestUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.share
import lib.base.business.utils.toCompatUrl
import lib.base.common.bus.RxBus
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.decode
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.item.PreviewItemData
import lib.common.datasource.entity.old.goods.Filters
import lib.common.datasource.entity.old.goods.ShareInfo
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.webview.JumpUrlInfo
import lib.common.datasource.entity.webview.WebJumpParam
import org.json.JSONArray
import org.json.JSONObject

/**
 * Scheme
 */
object IntentUtils {

    /**
     * Written by each jump() call, including nested ones that handlers start, so it only holds the
     * value from the most recent call.
     */
    private var needLogin: Boolean = false

    /**
     * Resolved once, when the object is first used. Every login check in this object asks this
     * service.
     */
    private val mUserService: UserInfoService =
        RouterUtils.instance.build("/user/service/userinfo").navigation() as UserInfoService

    /**
     * 指定跳转的url
     */
    fun jump(url: String): Postcard? {
        // Any scheme other than the app's own makes jump() return null, so callers can handle
        // outside links another way.
        val uri = Uri.parse(url.toCompatUrl())
        if (uri.scheme != SchemeAddress.SCHEME_HOST) {
            // 仅处理自己的scheme
            return null
        }
        val host = uri.host ?: ""
        // Copied into a local straight away because handlers such as onCheckin call jump() again
        // and overwrite the field. The outer Postcard must carry the flag from its own link.
        needLogin = uri.getBooleanQueryParameter("login", false)
        val login = needLogin

        // Handlers that only cause side effects return null, so the safe calls below skip the
        // extras. Any host not listed goes to oldSchemeJump, which strips two path segments and
        // dispatches again.
        val postcard = when (host) {
            "item_card" -> onItemCard(getSchemePathParam(uri))
            "webView" -> onWebActivity(uri)
            "item" -> onItem(uri)
            "item_landing" -> onItemLanding(uri)
            "home" -> onHome()
            "logistics" -> onLogistics(uri)
            "navi_cart" -> onNaviCart()
            "category" -> onCategory()
            "restart" -> onRestart(uri)
            "checkin" -> onCheckin()
            "cart" -> onCart()
            "contact_us" -> onContactUs(uri.getQueryParameter("click_source"))
            "share" -> onShare(uri)
            "favorite" -> onFavorite()
            "wallet" -> onWallet()
            "coupons" -> onCoupon()
            "insta" -> onInsta()
            "auth", "login" -> onLogin()
            "kol" -> onInstaKOL(uri)
            "order_list" -> onOrderList()
            "order" -> onOrder(uri)
            "message" -> onMessage()
            "faq" -> onFAQ()
            "coupon" -> onCoupon()
            "address_list" -> onAddressList()
            "address" -> onAddressList()
            "address_add" -> onAddressAdd()
            "luckyspin" -> onLuckyspin()
            "postInsta" -> onPostInsta(uri)
            "payment_order" -> onPlaceOrder(uri)
            "order_paySuccess" -> onOrderPaySuccess(uri)
            "refreshCart" -> onRefreshCart()
            "webViewFinish" -> onWebViewEvent(host)
            "guest_payment_order" -> onGuestPlaceOrder(uri)
            "flash_sale" -> onFlashSale()
            "search" -> oldSearchResult(uri)
            "paypal_cancel" -> onPaypalReturn(uri)
            "paypal_pay" -> onPaypalReturn(uri)
            "openGallery" -> onOpenGallery()
            "insta_setting" -> RouterUtils.instance.build("/insta/set")
            "explorer" -> onExplorer(uri)
            "webViewCordova" -> goCordova(uri)
            "notification_setting" -> goNotificationSetting()
            "logEvent" -> onLogEvent(uri)
            "webViewReady" -> onWebViewEvent(host)
            "search_result" -> onSearchResult(uri)
            "activitypage" -> onPgPage(uri, uri.getQueryParameter("is_rank") == "1")
            "activity_ranking" -> onPgPage(uri, true)
            "activity_inner" -> onPgPage(uri, false, true)
            "activity_outer" -> onPgPage(uri, uri.getQueryParameter("is_rank") == "1")
            "related_post" -> onInstaRelatedPost(uri)
            "review_detail" -> onReviewDetail(uri)
            "flashcoupons" -> onFlashCoupons()//代金卷活动页
            "review" -> onReview(uri)
            "account" -> onOldAcount(uri)
            "paging" -> onPaging(uri)
            "elements" -> onPaging(uri)
            "list" -> onPaging(uri)
            else -> oldSchemeJump(uri) //识别不了的host按老Scheme处理

        }
            ?.withBoolean("intent_need_login", login)
            ?.withString("intent_popup_id", uri.getQueryParameter("tid"))

        // Added after the handler runs, so for "item" links a non-blank page_source query value
        // replaces the one onItem may have taken from its json parameter.
        uri.getQueryParameter("page_source")?.takeIf { it.isNotBlank() }?.let {
            postcard?.withString("page_source", it)
        }

        return postcard
    }


    /**
     * 获取 path对应的（非scheme,非host）的参数数组
     */
    private fun getArrayParam(uri: Uri): Array<String> {
        // Works on the path text after the host. Example: "123/abc" gives ["123","abc"], but a
        // single segment "123" with no slash gives an empty array, not ["123"].
        val param = getSchemePathParam(uri)
        return if (param.contains("/")) {
            param.split("/").toTypedArray()
        } else {
            arrayOf()//如果没有分割的参数，则返回数组为空的
        }
    }

    /**
     * 获取 path 对应的（非scheme,非host）的参数串
     *
     */
    private fun getSchemePathParam(uri: Uri): String {
        // Offsets are counted against the string SCHEME + host + "/", so the result assumes the
        // link text starts with exactly that prefix.
        val prefix = "${SchemeAddress.SCHEME}" + uri.host + "/"
        val uriStr = uri.toString()
        // The cut ends at the first "?" in the link. Example: "<SCHEME>item/123?login=1" gives
        // "123", and "<SCHEME>item?x=1" gives "" because the "?" falls before the end of the
        // prefix.
        return when (uriStr.contains("?")) {
            true -> {
                if (uriStr.indexOf("?") > prefix.length) {
                    uriStr.substring(prefix.length, uriStr.indexOf("?"))
                } else {
                    ""
                }
            }
            else -> {
                // With no query, everything after the prefix is returned. A link no longer than
                // the prefix gives "".
                if (uriStr.length > prefix.length) {
                    uriStr.substring(prefix.length)
                } else {
                    ""
                }
            }
        }
    }

    /**
     * 设置guestToken
     */
    private fun setGuestToken(guestToken: String) {
        // Logged-in users keep their session, so a guest token is never set for them.
        if (mUserService.isLogin()) {
            return
        }
        // The token is stored only when it is non-blank and TimeUtils.isfilterRepeat() returns
        // true. Otherwise nothing changes.
        val token = if (guestToken.isNotBlank() && TimeUtils.isfilterRepeat()) guestToken else null
        token?.let {
            LogUtils.e("设置 guestToken")
            mUserService.guestToken = it
        }
    }

    /**
     * 打开系统浏览器
     */
    fun go2Browser(url: String?): Boolean {
        LogUtils.e("打开浏览器")
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The activity is started from the application context, not an activity, so NEW_TASK is
        // needed.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Returns false only when no app can handle the URL. Other exceptions are not caught here.
        return try {
            ImageLoaderManager.getApp().startActivity(browserIntent)
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        }

    }

    fun go2GooglePlayByCM(context: Context) {
        // Falls back to a fixed package name when the context reports a blank one.
        val packageName = context.packageName?.takeIf { it.isNotBlank() } ?: "com.haffprice.android"
        try {
            val builder = StringBuilder()
            builder.append("market://details?id=")
            builder.append(packageName)

            val uri = Uri.parse(builder.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Limits the intent to the Play Store app. If that fails for any reason, the catch
            // block opens the same listing as an https page in any handler. That second start is
            // not guarded.
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()
            val builder = StringBuilder()
            builder.append("https://play.google.com/store/apps/details?id=")
            builder.append(packageName)

            val uri = Uri.parse(builder.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    /**
     * 打开应用市场
     */
    fun go2Market(packageName: String): Boolean {
        val uri = "market://details?id=$packageName"
        // Unlike go2GooglePlayByCM, no target package is set, so any app that handles market links
        // may open it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            ImageLoaderManager.getApp().startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        }

    }

    /**
     * 打开Web Url页面
     */
    fun goByWebUrl(title: String, target: String) {
        val url = StringBuilder()
        url.append("https://")
        url.append(CMHttpManager.getInstance().webHost())
        url.append("/")
        url.append(RegionManageUtil.getRegionSP().region_code)
        url.append("/")
        url.append(LocalManageUtil.getLocale().language)
        url.append("/")
        url.append(target)
        url.append("?external=true")

        LogUtils.d("goByWebUrl:$url")
        // Navigates right away instead of returning a Postcard like the scheme handlers do.
        RouterUtils.instance.build("/webview/wvjb/activity")
            .withString("url", url.toString())
            .withString("webpage_title", title)
            .navigation()
    }

    /**
     * 跳转Cordova
     */
    fun goCordova(uri: Uri): Postcard? {
        val url = uri.getQueryParameter("url") ?: "".decode()
        val state = uri.getQueryParameter("state") ?: "".decode()
        val search = uri.getQueryParameter("search") ?: "".decode()
        val checkEntries = uri.getQueryParameter("cm_checkout_entries") ?: "".decode()
        LogUtils.e("跳转的Cordova页面 = $uri")
        // The four query values are packed into one JumpUrlInfo JSON string under "jumpjson" for
        // the inner webview activity.
        return RouterUtils.instance
            .build("/inner_webview/activity")
            .withString("jumpjson", JumpUrlInfo(url, state, search, checkEntries).obj2Json())
    }

    fun goCordovaIfLogin(url: String, source: String = ""): Postcard? {
        // When logged in, the link is dispatched again through jump(). Otherwise it becomes the
        // post-login jump URL, so the page opens once login succeeds. source is used only on the
        // login path.
        return when (mUserService.isLogin()) {
            true -> jump(url)
            else -> onLogin(source,url)
        }
    }

    fun goNotificationSetting(): Postcard? {
        val currentActivity = ImageLoaderManager.getInstance().activityManager.currentActivity
        // Nothing happens when there is no current activity. The result is always null, so jump()
        // adds no extras.
        currentActivity?.let {
            XXPermissions.startPermissionActivity(it, "android.permission.NOTIFICATION_SERVICE")
        }
        return null
    }

    //重启app到begin页面
    fun goRestart(isRestart: Boolean = true) {
        val context = ImageLoaderManager.getApp()
        // NEW_TASK together with CLEAR_TASK clears the back stack, so the app starts over from the
        // launcher activity named here. restart_without_ad carries isRestart, and onRestart passes
        // false.
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(context, "android.base.app.mvp.ui.activity.SplashActivity"))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("restart_without_ad", isRestart)
        context.startActivity(intent)
    }

    ///////////////////////////////////////////////分割线///////////////////////////////////////////////

    /**
     * 处理老Scheme跳转
     */
    fun oldSchemeJump(uri: Uri): Postcard? {
        // Converts an old link by dropping its first two path segments. Example:
        // "<SCHEME>a/b/item/5" splits to ["a","b","item","5"], and removing "a/b/" leaves
        // "<SCHEME>item/5".
        val uriStr = uri.toString()
        var compactUrl = ""
        if (uriStr.startsWith("${SchemeAddress.SCHEME}")) {
            val tempList = (uriStr.substring(SchemeAddress.SCHEME.length)).split("/")
            // With two or fewer segments, compactUrl stays empty. Each pass through jump() and
            // back here removes two segments, so repeated unknown hosts end.
            if (tempList.size > 2) {
                compactUrl = uriStr.replace("${tempList[0]}/${tempList[1]}/", "")
            }
        }
        LogUtils.e("深度链接 老Scheme 转换后 新Scheme = $compactUrl")
        return jump(compactUrl)
    }

    /**
     * 处理 老Search
     */
    fun oldSearchResult(uri: Uri): Postcard? {
        val query = uri.getQueryParameter("query") ?: "".decode()
        return RouterUtils.instance
            .build("/groupsearch/search")
            .withString("intent_search_query", query)
    }
    /**
     * 添加地址
     */
    fun onAddressAdd(): Postcard? {
        // Guests are sent to login with the address_add link as the resume target, so the form
        // opens after login.
        val isLogin = mUserService.isLogin()
        return if (isLogin) RouterUtils.instance
            .build("/user/edit_address")
            .withBoolean("intent_is_new_address", true)
        else onLogin(jumpUrl = "${SchemeAddress.SCHEME}address_add")
    }


    /**
     * 地址列表
     */
    fun onAddressList(): Postcard? {
        val isLogin = mUserService.isLogin()
        return if (isLogin) RouterUtils.instance
            .build("/user/address")
        else onLogin(jumpUrl = "${SchemeAddress.SCHEME}address_list")
    }

    /**
     * 打开购物车页面
     */
    fun onCart(): Postcard? {
        return RouterUtils.instance
            .build("/cart/container")
    }

    /**
     * 打开分类页面
     */
    fun onCategory(): Postcard? {
        return RouterUtils.instance
            .build("/groupcategory/category")
    }

    /**
     * 打开签到页面
     */
    fun onCheckin(): Postcard? {
        // Goes through jump() again, which dispatches to goCordova. That inner call overwrites
        // needLogin, but the outer call keeps its own copy.
        val uri = "${SchemeAddress.SCHEME}webViewCordova?url=${"/checkin"}"
        return jump(uri)
    }

    /**
     * 打开联系客服页面
     */
    fun onContactUs(clickSource: String?): Postcard? {
        // The contact-service click is logged only when the link has click_source. The FAQ route
        // opens either way.
        clickSource?.let { LogEventUtils.getInstance().log_contact_service_click(it)}
        return RouterUtils.instance.build("/user/faq/main")
    }

    /**
     * 处理券列表
     */
    fun onCoupon(): Postcard? {
        // Both the "coupons" and "coupon" hosts come here, and guests resume at the "coupon" link
        // after login.
        val isLogin = mUserService.isLogin()
        return when (isLogin) {
            true -> RouterUtils.instance
                .build("/groupusercoupon/usercoupon")
            else -> onLogin(jumpUrl = "${SchemeAddress.SCHEME}coupon")
        }
    }

    /**
     * 处理点开浏览器
     */
    fun onExplorer(uri: Uri): Postcard? {
        val url = uri.getQueryParameter("url")
        // Opens the browser and returns null, so the app itself navigates nowhere. The browser
        // result is ignored.
        go2Browser(url ?: "".decode())
        return null
    }

    /**
     * 处理帮助页面
     */
    fun onFAQ(): Postcard? {
        return RouterUtils.instance.build("/user/faq/main")
    }

    /**
     * 收藏
     */
    fun onFavorite(source: String = ""): Postcard? {
        // The default empty source still fills intent_source_path.
        return RouterUtils.instance
            .build("/user/favor")
            .withString("intent_source_path", source)
    }


    /**
     * 代金卷列表
     */
    fun onFlashCoupons(): Postcard? {
        return RouterUtils.instance
            .build("/groupflashcoupons/flashcoupons")
    }

    /**
     * 限时特卖
     */
    fun onFlashSale(): Postcard? {
        return RouterUtils.instance
            .build("/pangu/flashsale")
    }

    /**
     * 游客下单
     */
    fun onGuestPlaceOrder(uri: Uri? = null): Postcard? {
        uri?.let {
            // split always returns at least one element, so a non-null uri always gives a
            // Postcard. Its order id is the first path segment, which may be empty.
            val paramList = getSchemePathParam(it).split("/")
            if (paramList.isNotEmpty()) {
                return RouterUtils.instance.build("/cart/place_order")
                    .withString("intent_order_id", paramList[0])
            }
        }
        return null
    }

    /**
     * 页面跳回HomeActivity
     */
    fun onHome(tabIndex: Int = 0, scheme: String? = null): Postcard? {
        val postcard = RouterUtils.instance.build("/android/main")
                .withInt("intent_main_tab", tabIndex)
        // The scheme extra is set only when it is non-blank, so the main screen sees no scheme for
        // null or blank input.
        scheme?.takeIf { it.isNotBlank() }?.let {
            postcard.withString("intent_main_scheme", it)
        }
        return postcard
    }

    /**
     * 打开Insta页
     */
    fun onInsta(): Postcard? {
        // Same main route as onHome, fixed to tab index 1.
        return RouterUtils.instance.build("/android/main")
            .withInt("intent_main_tab", 1)
    }

    /**
     * 打开Insta KOL页
     */
    fun onInstaKOL(uri: Uri): Postcard? {
        // The whole path after the host is used as the user id, slashes included.
        val userId = getSchemePathParam(uri)
        return RouterUtils.instance
            .build("/insta/follow/detail")
            .withString("insta_user_id", userId)
    }

    /**
     * 打开Insta 相关帖子
     */
    fun onInstaRelatedPost(uri: Uri): Postcard? {
        val postId = getSchemePathParam(uri)
        return RouterUtils.instance
            .build("/insta/related_post")
            .withString("insta_post_id", postId)
    }
    /**
     * 打开Item Detail页
     */
    fun onItem(uri: Uri): Postcard? {
        // Takes the id from the path first. Only a blank path falls back to the "p" query.
        var itemId: String = getSchemePathParam(uri)
        if (itemId.isBlank()) {
            val p = uri.getQueryParameter("p")
            if (p != null) {
                try {
                    // "p" must be a JSON array whose first object has item_id. Example:
                    // p=[{"item_id":"42"}] gives "42". Any parse error is caught and leaves the id
                    // blank.
                    val tempJsonArray = JSONArray(p)
                    val tempJsonObject = tempJsonArray.get(0)
                    itemId = (tempJsonObject as JSONObject?)?.getString("item_id") ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        LogUtils.e("onItem itemId = $itemId")
        val postcard = RouterUtils.instance.build("/groupitem/item")
            .withString("intent_goods_item_id", itemId)

        // Only the exact value "1" turns on compact mode.
        if (uri.getQueryParameter("compact_item") == "1") {
            postcard.withBoolean("intent_goods_need_compact_item", true)
        }

        uri.getQueryParameter("json")?.let {
            // The json query is decoded and then mapped to WebJumpParam. Each of its fields is
            // added only when present and non-blank.
            it.decode()?.let { decodeJson ->
                val webJumpParam = decodeJson.json2Obj(WebJumpParam::class.java)
                webJumpParam?.let {
                    it.skuId?.takeIf { it.isNotBlank() }?.let {
                        postcard.withString("intent_goods_sku_id", it)
                    }

                    it.reqUuid?.takeIf { it.isNotBlank() }?.let {
                        postcard.withString("req_uuid", it)
                    }

                    it.pageSource?.takeIf { it.isNotBlank() }?.let {
                        postcard.withString("page_source", it)
                    }

                    // Added only when its toInt() value is zero or more. Example: "3" sets
                    // item_position 3, and "-1" is skipped.
                    it.pageSourcePosition?.takeIf { it.toInt() >= 0 }?.let{
                        postcard.withInt("item_position", it.toInt())
                    }
                }
            }

        }

        return postcard
    }

    /**
     * 打开Item Card页
     */
    fun onItemCard(itemId: String): Postcard? {
        return RouterUtils.instance.build("/goods/card")
            .withString("intent_goods_item_id", itemId)
    }

    /**
     * 打开Item Landing页
     */
    fun onItemLanding(uri: Uri): Postcard? {
        val itemId: String = getSchemePathParam(uri)
        return RouterUtils.instance.build("/goods/landing")
            .withString("intent_goods_item_id", itemId)
    }


    /**
     * 打开Item Detail页 信息略（先从上个页面点进来）
     */
    fun onItemWithPre(spuId: String? = null, itemTitle: String? = null, itemPrimaryImg: String? = null, skuId: String? = null): Postcard {
        // Sends preview title and image as JSON so the detail page has something to show while it
        // loads. Unlike the scheme handlers, the result is never null.
        return RouterUtils.instance.build("/groupitem/item")
            .withString("intent_goods_item_id", spuId)
            .withString("intent_goods_sku_id", skuId)
            .withString("intent_goods_preview_item_data_json", PreviewItemData(itemTitle, itemPrimaryImg).obj2Json())
    }

    /**
     * 打点
     */
    fun onLogEvent(uri: Uri): Postcard? {

        val jsonString = uri.getQueryParameter("json") ?: "".decode()
        try {
            // A malformed json value throws here. The catch below logs it, and nothing is logged
            // as an event.
            val jsonObject = JSONObject(jsonString)
            LogUtils.e("前端打点 jsonObject = $jsonObject")
            // "cm_item_impression" hands each object in "points" to addImpPoints instead of
            // logging it at once. Entries that are not objects are skipped.
            if (jsonObject.optString("event") == "cm_item_impression") {
                //首页曝光
                val pointItems = jsonObject.optJSONArray("points")
                if (pointItems != null) {
                    for (i in 0 until pointItems.length()) {
                        pointItems.optJSONObject(i)?.let {
                            LogEventUtils.getInstance().addImpPoints(it)
                        }
                    }
                }
            } else if (jsonObject.optString("event") == "insta_post_impression") {
                //帖子曝光
                val pointItems = jsonObject.optJSONArray("points")
                if (pointItems != null) {
                    for (i in 0 until pointItems.length()) {
                        pointItems.optJSONObject(i)?.apply {
                            // Each post impression is logged on its own, with its event name
                            // overwritten to "imp_post".
                            this.put("event", "imp_post")
                            LogEventUtils.getInstance().log(this)

                        }
                    }
                }
            } else {
                // Any other event name logs the whole object as received.
                LogEventUtils.getInstance().log(jsonObject)
            }
        } catch (e: Exception) {
            LogUtils.e("jsonObject e= ${e.message}")
            e.printStackTrace()
        }
        return null
    }

    /**
     * 处理登录事件
     * @param jumpUrl 是指登录成功后需要跳转的链接
     *
     */
    fun onLogin(source: String = "", jumpUrl: String = ""): Postcard? {
        // Returns null when already logged in, so a login link does nothing for a logged-in user.
        // Callers that gate pages only call this for guests.
        val isLogin = mUserService.isLogin()

        if (isLogin) return null
        else {
            // The signup click is logged each time a login Postcard is built, with the same source
            // passed to the login page.
            LogEventUtils.getInstance().log_click_signup(source)
            return RouterUtils.instance.build("/user/login")
                .withString("intent_source_path", source)
                .withString("intent_login_then_jump_url", jumpUrl)
        }
    }


    /**
     * 物流页
     */
    fun onLogistics(uri: Uri): Postcard? {
        //example:haffprice://logistics/{orderId}/{logisticsCode}
        val paramList = getArrayParam(uri)
        var orderId = ""
        var logisticsCode = ""
        // Both segments are required, and any more are ignored. Example: "A1/B2" opens
        // /account/order/A1/logistic/B2 through the login-gated webview, while "A1" alone returns
        // null.
        if (paramList.isNotEmpty()) {
            orderId = paramList[0]
        }
        if (paramList.size > 1) {
            logisticsCode = paramList[1]
        }
        return if (orderId.isNotBlank() && logisticsCode.isNotBlank()) {
            val uri2 = "${SchemeAddress.SCHEME}webViewCordova?url=/account/order/$orderId/logistic/$logisticsCode"
            goCordovaIfLogin(uri2)
        } else {
            null
        }
    }

    /**
     * 打开幸运大转盘
     */
    fun onLuckyspin(): Postcard? {
        val uri = "${SchemeAddress.SCHEME}webViewCordova?url=${"/luckyspin"}"
        return jump(uri)
    }

    /**
     * 处理消息
     */
    fun onMessage(): Postcard? {
        // Like onOrder, onOrderList and onWallet, this is a login-gated Cordova page. Guests
        // resume at it after login.
        return goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/message/order")
    }

    /**
     * 打开HomeActivity
     */
    fun onNaviCart(): Postcard? {
        // The cart refresh event is posted before the Postcard is returned. Worked tab numbers:
        // with the Insta module and the free-shipping style, 1+2=3; with neither, 0+1=1.
        RxBus.getDefault().post(UpdateCartEvent(0))
        // The Cart tab follows Home and, when shown, Insta; the free-shipping style puts Me before it.
        return RouterUtils.instance.build("/android/main")
            .withInt("intent_main_tab", (if (GwUtils.hasInstaModule()) 1 else 0) + (if (GwUtils.freeShippingStyle()) 2 else 1))
    }

    /**
     * 处理老account Scheme跳转
     */
    fun onOldAcount(uri: Uri): Postcard? {
        val uriStr = uri.toString()
        // Removes every "account/" in the link. Example: "<SCHEME>account/order/9" becomes
        // "<SCHEME>order/9".
        val compactUrl = uriStr.replace("account/","")
        // If nothing was removed, the same link would dispatch back to this handler and never end,
        // so null is returned instead.
        if (compactUrl == uriStr) return null
        LogUtils.e("onOldAcount 转换后新Scheme = $compactUrl")
        return jump(compactUrl)
    }

    /**
     * 打开Gallery
     */
    fun onOpenGallery(): Postcard? {
        // Logs the view and tells listeners through the event bus to open the gallery. No screen
        // is opened from here.
        LogEventUtils.getInstance().log_view_post()
        RxBus.getDefault().post(
                WebViewEvent(
                        "openGallery"
                )
        )
        return null
    }

    /**
     * 订单详情页
     */
    fun onOrder(uri: Uri): Postcard? {
        val orderId: String = getSchemePathParam(uri)
        // The full path after the host becomes the order id in the webview URL.
        return goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order/$orderId")
    }

    /**
     * 订单列表页
     */
    fun onOrderList(): Postcard? {
        return goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order")
    }

    /**
     * 订单支付成功页
     */
    fun onOrderPaySuccess(uri: Uri): Postcard? {
        // PayEvent(0) is posted for every user. Only guests also have the order from the query
        // saved.
        RxBus.getDefault().post(
                PayEvent(
                        0
                )
        )
        if (!mUserService.isLogin()) {
            val orderString = uri.getQueryParameter("order") ?: "".decode()
            // A missing or unparsable order falls back to an empty Order(), which is still saved.
            val order = orderString.json2Obj(Order::class.java) ?: Order()
            GuestUtils.setGuestOrderSP(order)
            LogUtils.e("Guest 订单信息 = $order")
        }
        return null
    }

    /**
     * 打开分页列表
     */
    fun onPaging(uri: Uri): Postcard? {
        // The first segment is the banner id, and a second segment, if any, is the paging index.
        // Example: "12/3" gives banner "12" and index "3".
        val paramList = getSchemePathParam(uri).split("/")
        if (paramList.isEmpty()) return null
        val postcard =  RouterUtils.instance.build("/grouplist/list").withString("intent_banner_id", paramList[0])
        if (paramList.size > 1) {
            postcard.withString("intent_paging_index_banner", paramList[1])
        }
            return postcard
    }

    /**
     * 处理Paypal支付成功&取消
     */
    fun onPaypalReturn(uri: Uri? = null): Postcard? {
        // "paypal_pay" and "paypal_cancel" both reopen checkout with the PayPal token and PayerID.
        // Whether payment goes on is left to that page.
        val payToken = uri?.getQueryParameter("token") ?: "".decode()
        val payerId = uri?.getQueryParameter("PayerID") ?: "".decode()
        return RouterUtils.instance
            .build("/cart/place_order")
            .withString("intent_payment_paypal_token", payToken)
            .withString("intent_payment_paypal_payerid", payerId)
    }

    /**
     * 打开活动页面
     */
    fun onPgPage(uri: Uri, isRankingStyle: Boolean = false, isInner: Boolean = false): Postcard? {
        //example:uri = "${SchemeAddress.SCHEME}activitypage/5cd793cdaeaacc201b7eab24"
        val pgId = getSchemePathParam(uri)
        val postcard : Postcard
        // 支持跳转排行榜
        postcard = if (isRankingStyle) {
            val spuId = uri.getQueryParameter("spu_id")
            RouterUtils.instance.build("/pangu/ranking")
            .withBoolean("intent_pangu_page_is_rank_style", true)
            .withString("intent_goods_item_id", spuId)
        } else {
             RouterUtils.instance.build("/grouppangu/pangu")
        }
        // The Postcard is built first but dropped when the path is blank, so a link with no page
        // id opens nothing.
        return if (pgId.isNotBlank()) {
            postcard.withString("intent_pangu_page_id", pgId)
                .withBoolean("intent_pangu_page_is_inner", isInner)
        } else {
            null
        }
    }

    /**
     * 打开下单页
     */
    fun onPlaceOrder(uri: Uri? = null,cacheOrderEntries: ArrayList<String>? = null): Postcard? {
        // run is inline, so these returns leave onPlaceOrder. A uri always wins over
        // cacheOrderEntries. Guests resume at the full link after login.
        uri?.run {
            return if (mUserService.isLogin()) {
                val uriStr = getSchemePathParam(this)
                RouterUtils.instance.build("/cart/place_order").withString("intent_order_id", uriStr)
            } else {
                val uriStr = this.toString()
                onLogin(jumpUrl = uriStr)
            }
        }
        // Without a uri, cart entry keys open checkout, and null or empty keys give null.
        if (!cacheOrderEntries.isNullOrEmpty()) {
            return RouterUtils.instance.build("/cart/place_order").withStringArrayList("cart_checkout_entry_keys", cacheOrderEntries)
        }
        return null
    }

    /**
     * 打开上传Insta帖子
     */
    fun onPostInsta(uri: Uri): Postcard? {
        val jsonString = uri.getQueryParameter("json") ?: "".decode()
        // The json query is passed on unparsed, and the post screen reads it.
        return RouterUtils.instance
            .build("/insta/post")
            .withString("intent_insta_info", jsonString)
    }

    /**
     * 刷新购物车
     */
    fun onRefreshCart(): Postcard? {
        RxBus.getDefault()
                .post(UpdateCartEvent(0))
        return null
    }

    /**
     * 重启
     */
    fun onRestart(uri: Uri): Postcard? {
        val jsonStr = uri.getQueryParameter("json") ?: "".decode()
        // The json is stored before the restart so it outlasts the cleared task. Passing false
        // sets restart_without_ad to false.
        SchemeAddress.setRestartSchemeSP(jsonStr)
        goRestart(false)
        return null
    }

    /**
     * 打开订单评价
     */
    fun onReview(uri: Uri): Postcard? {
        val oid: String = getSchemePathParam(uri)
        return if (mUserService.isLogin()) RouterUtils.instance.build("/user/order_review").withString("intent_order_id", oid)
        else onLogin(jumpUrl = uri.toString())
    }

    /**
     * 打开评价详情
     */
    fun onReviewDetail(uri: Uri): Postcard? {
        val uriString = uri.toString()
        // "#" is escaped first so the parser keeps it inside the json value instead of treating
        // the rest as a fragment. The login redirect still uses the original text.
        val temUri = Uri.parse(uriString.replace("#", "%23"))
        val json = temUri.getQueryParameter("json")

        return if (mUserService.isLogin()) RouterUtils.instance.build("/user/order_review_detail")
            .withString("intent_goods_review_detail_data_json", json)
        else onLogin(jumpUrl = uri.toString())
    }

    /**
     * 处理搜索
     */
    fun onSearchResult(uri: Uri): Postcard? {
        var postcard : Postcard? = null

        // Blank query and filters both fall through to the category page. Either one alone opens
        // search, and both put both extras on one Postcard.
        val queryString = uri.getQueryParameter("query")
        if (!queryString.isNullOrBlank()) {
            val query = queryString.decode()
            query?.let{
                postcard = RouterUtils.instance
                        .build("/groupsearch/search")
                postcard?.withString("intent_search_query", it)
            }
        }
        val jsonString = uri.getQueryParameter("json") ?: "".decode()
        // Filters come from the json query. A failed parse gives null and adds nothing.
        val filters = jsonString.json2Obj(Filters::class.java)
        filters?.let {
            if (postcard == null) {
                postcard = RouterUtils.instance.build("/groupsearch/search")
            }
            postcard?.withParcelable("intent_search_filters", it)
        }

        return postcard ?: RouterUtils.instance.build("/groupcategory/category")
    }

    /**
     * 处理分享事件
     */
    fun onShare(uri: Uri): Postcard? {
        val jsonString = uri.getQueryParameter("json")
        val share = (jsonString ?: "".decode()).json2Obj(ShareInfo::class.java)

        LogUtils.e("分享信息 = ${share?.obj2Json()} | currentActivity = ${ImageLoaderManager.getInstance().activityManager.currentActivity} 大小 = ${ImageLoaderManager.getInstance().activityManager.allActivity?.size}")
        // Shares only when at least one activity is tracked and the JSON parsed. It uses the first
        // tracked activity, not the current one shown in the log.
        if ((ImageLoaderManager.getInstance().activityManager.allActivity?.size ?: 0) > 0 && share != null) {
            share.share(ImageLoaderManager.getInstance().activityManager.allActivity[0])  //分享
        }
        return null
    }

    /**
     * 打开Wallet
     */
    fun onWallet(): Postcard? {
        return goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/wallet")
    }

    /**
     * 打开普通Web页
     */
    fun onWebActivity(uri: Uri): Postcard? {
        // A missing value becomes "" before decoding, so the decode runs on a non-null string.
        val url = (uri.getQueryParameter("url") ?:"").decode()
        val title = (uri.getQueryParameter("title") ?:"").decode()
        return RouterUtils.instance.build("/webview/wvjb/activity")
            .withString("url", url)
            .withString("webpage_title", title)
    }

    /**
     * 发送WebView事件
     */
    fun onWebViewEvent(host:String): Postcard? {
        // The host name itself is the event name, so "webViewFinish" and "webViewReady" reach
        // listeners unchanged.
        RxBus.getDefault().post(WebViewEvent(host))
        return null
    }
}
