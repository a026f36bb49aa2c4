/*
 * Forwards app tracking events, each given as a flat JSON object of parameters, to the Facebook
 * app-events logger, Firebase Analytics, Adjust and, for some events,
 * LogEventUtils.sendTrackEvent. log walks every key once. It fills a full bundle b for Facebook
 * and, unless GwUtils.isLogFirebaseEventV2() is true, a trimmed bundle for Firebase. It then
 * resolves the event name and branches on it so each SDK gets its own parameters. Several Facebook
 * calls wait for an asynchronous QC check on io threads and may fire after log returns, while
 * Adjust events are tracked at once. logFireBaseEvent builds standard Firebase bundles straight
 * from the JSON, and matrixLog copies every parameter into one Firebase event.
 */
package lib.base.business.utils

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.schedulers.Schedulers
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.common.utils.BaseUtils
import lib.base.common.utils.LogUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.base.CustomData
import lib.common.datasource.entity.news.base.SWTrackEvent
import lib.common.datasource.entity.news.base.SendEventRequest
import lib.common.datasource.entity.news.cart.SpuSkuIdEntry
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

object LogThirdLibEvent {
    /**
     * Event names are compared exactly and case-sensitively against the name resolved from
     * app_event or event in log and logFireBaseEvent.
     */
    const val FIRST_OPEN = "app_first_open"
    const val ANDROID_READY = "cm_android_ready"
    const val CM_CHECKOUT = "cm_checkout"
    const val REGISTRATION = "cm_signup"
    const val SEARCHED = "cm_search"
    const val LOAD_URL = "loadurl"
    const val SUBMIT_ORDER = "cm_submit_order_create"
    const val ADD_PAYMENT_INFO = "add_payment_info"
    const val ADD_TO_CART = "add_to_cart"
    const val ADD_TO_WISHLIST = "add_to_wishlist"
    const val VIEW_ITEM = "view_item"
    const val PURCHASE = "ecommerce_purchase"

    //adjust
    val ADJUST_EVENT_FIRST_OPEN = if ("shopapp" == "shopapp") "ADJUST_TOKEN_FIRST_OPEN" else "ADJUST_TOKEN_FIRST_OPEN_ALT"
    /**
     * Each ADJUST_EVENT_* token is passed to AdjustEvent in the branch of log whose event name
     * matches; ADJUST_EVENT_FIRST_OPEN above is used by the FIRST_OPEN branch.
     */
    val ADJUST_EVENT_VIEW_ITEM = if ("shopapp" == "shopapp") "ADJUST_TOKEN_VIEW_ITEM" else "ADJUST_TOKEN_VIEW_ITEM_ALT"
    val ADJUST_EVENT_ADD_TO_CART = if ("shopapp" == "shopapp") "ADJUST_TOKEN_ADD_TO_CART" else "ADJUST_TOKEN_ADD_TO_CART_ALT"
    val ADJUST_EVENT_CHECKOUT = if ("shopapp" == "shopapp") "ADJUST_TOKEN_CHECKOUT" else "ADJUST_TOKEN_CHECKOUT_ALT"
    val ADJUST_EVENT_ADD_PAYMENT_INFO = if ("shopapp" == "shopapp") "ADJUST_TOKEN_ADD_PAYMENT_INFO" else "ADJUST_TOKEN_ADD_PAYMENT_INFO_ALT"
    val ADJUST_EVENT_PURCHASE = if ("shopapp" == "shopapp") "ADJUST_TOKEN_PURCHASE" else "ADJUST_TOKEN_PURCHASE_ALT"
    val ADJUST_EVENT_SEARCH = if ("shopapp" == "shopapp") "ADJUST_TOKEN_SEARCH" else "ADJUST_TOKEN_SEARCH_ALT"
    val ADJUST_EVENT_REG = if ("shopapp" == "shopapp") "ADJUST_TOKEN_REG" else "ADJUST_TOKEN_REG_ALT"
    /**
     * Converts the parameters into typed Bundle entries, then dispatches on the event name. Values
     * read back from b with getDouble or getInt default to 0.0 or 0 when the key is missing or
     * held another type. For example, a purchase without order_subtotal_value reports revenue 0.0.
     */
    fun log(params: JSONObject) {
        // A new logger is built on each call; the QC callbacks below capture it together with b
        // and b2 and use them later on an io thread.
        val AEL = AppEventsLogger.newLogger(BaseUtils.getApp())
        val keys = params.keys()
        var key: String?
        var value: Any?
        val b = Bundle()
        // Null when the V2 Firebase flag is on. Every later bFirebase?. call then does nothing, so
        // Firebase receives nothing from log, while Facebook, Adjust and the track request still
        // do.
        val bFirebase: Bundle? = if (GwUtils.isLogFirebaseEventV2()) null else Bundle()

        // JSONObject keys are unique, so each key passes through the typing when once. The removal
        // block right after it then strips that key from bFirebase if it is one Firebase must not
        // receive.
        for (i in keys) {
            key = i
            value = params.opt(key)
            // These keys get fixed types. Prices are parsed from their text, so 12.5 and "12.5"
            // both give 12.5, while "abc" or null give 0.0. product_price and order_subtotal_value
            // go to b only; the two subtotal keys go to both bundles.
            when (key) {
                "product_price" ->
                    b.putDouble(key, value?.toString()?.toDoubleOrNull() ?: 0.0)
                "subtotal_value" -> {
                    b.putDouble(key, value?.toString()?.toDoubleOrNull() ?: 0.0)
                    bFirebase?.putDouble(key, value?.toString()?.toDoubleOrNull() ?: 0.0)
                }
                "subtotal" -> {
                    b.putDouble(key, value?.toString()?.toDoubleOrNull() ?: 0.0)
                    bFirebase?.putDouble(key, value?.toString()?.toDoubleOrNull() ?: 0.0)
                }
                "order_subtotal_value" ->
                    b.putDouble(key, value?.toString()?.toDoubleOrNull() ?: 0.0)
                "product_id" -> {
                    b.putString(key, value?.toString())
                    // Firebase gets the product id under its standard item id parameter instead of
                    // under product_id.
                    bFirebase?.putString(FirebaseAnalytics.Param.ITEM_ID, value?.toString())
                }
                "product_content" -> {
                    // An array is rewritten to keep only id, quantity and item_price of entries
                    // whose id is non-blank. For example
                    // [{"id":"a","quantity":2,"sku_id":"s"},{"id":""}] becomes
                    // [{"id":"a","quantity":2}], because put with a null value leaves the key out.
                    // Any other value is stored as its text.
                    try {
                        if(value is JSONArray){
                            val outArray = JSONArray()
                            for (idx in 0 until value.length()) {
                                val json = value.getJSONObject(idx)
                                val pId = json.optString("id")
                                if (pId.isBlank()) {
                                    continue
                                }
                                outArray.put(
                                    JSONObject().apply {
                                        put("id", pId)
                                        put("quantity", json.opt("quantity"))
                                        put("item_price", json.opt("item_price"))
                                    }
                                )
                            }
                            // The filtered array is stored only in b as a string. Later QC and
                            // conversions-API code reads product_content again from the raw
                            // params, not from this copy.
                            b.putString(key, outArray.toString())
                        }else{
                            b.putString(key, value?.toString())
                        }
                    }catch (e: Throwable){
                        LogEventUtils.postException("log parse product_content fail:${e.message}")
                    }

                }
                "quantity" -> {
                    // Only an Int is kept. A Long, a Double or the string "3" all become 0 in both
                    // bundles.
                    b.putInt(key, value as? Int ?: 0)
                    bFirebase?.putInt(FirebaseAnalytics.Param.QUANTITY, value as? Int ?: 0)
                }
                "payment_available" -> {
                    // payment_available and add_payment_success go to b only, read later as
                    // Facebook parameters in the checkout and payment-info branches.
                    b.putInt(key, value as? Int ?: 0)
                }

                "add_payment_success" -> {
                    b.putInt(key,  value as? Int ?: 0)
                }
                "fb_page_type" -> {
                    // fb_page_type lands only in b, where it chooses the Facebook content
                    // parameters after the loop.
                    b.putString(key, value?.toString())
                }
                else -> {
                    // Remaining keys keep Int and Double types in both bundles. Anything else,
                    // including Long and Boolean, is stored as its text.
                    if (value is Int) {
                        b.putInt(key, value)
                        bFirebase?.putInt(key, value)
                    } else if (value is Double) {
                        b.putDouble(key, value)
                        bFirebase?.putDouble(key, value)
                    } else {
                        b.putString(key, value?.toString())
                        bFirebase?.apply {
                            // Firebase skips empty text and keeps at most the first 100
                            // characters, so a 150-character value arrives as its first 100
                            // characters while b keeps the full text.
                            if (value?.toString() != "") {
                                var valueToBle =
                                    if (value?.toString()?.length ?: 0 > 100) {
                                        value?.toString()
                                            ?.substring(0, 100)
                                    } else {
                                        value?.toString()
                                    }
                                putString(key, valueToBle)
                            }
                        }
                    }
                }
            }
            // Keys in this list never reach Firebase. Whatever the branch above put under the same
            // key is removed again, so these values stay only in b for the Facebook side.
            bFirebase?.apply {
                when (key) {
                    "app_source" -> {
                        remove(key)
                    }
                    "deduction" -> {
                        remove(key)
                    }
                    "fb_page_type" -> {
                        remove(key)
                    }
                    "promotion_type" -> {
                        remove(key)
                    }
                    "device_id" -> {
                        remove(key)
                    }
                    "device_model" -> {
                        remove(key)
                    }
                    "req_uuid" -> {
                        remove(key)
                    }
                    "exist_username" -> {
                        remove(key)
                    }
                    "sku_id" -> {
                        remove(key)
                    }
                    "signup_with_username" -> {
                        remove(key)
                    }
                    "utm" -> {
                        remove(key)
                    }
                    "original_price" -> {
                        remove(key)
                    }
                    "promotion_id" -> {
                        remove(key)
                    }
                    "order_value" -> {
                        remove(key)
                    }
                    "is_comparable" -> {
                        remove(key)
                    }
                    "is_promotional" -> {
                        remove(key)
                    }
                    "ecommerce" -> {
                        remove(key)
                    }
                    "compare_prices" -> {
                        remove(key)
                    }
                    "transactionProducts" -> {
                        remove(key)
                    }
                    "transactionShipping" -> {
                        remove(key)
                    }
                    "order_id" -> {
                        remove(key)
                    }
                    "app_event" -> {
                        remove(key)
                    }
                }
            }
        }

        // The name comes from app_event, then event, then the fixed fallback. getString returns
        // null for a key stored as Int or Double, so such a value also falls through to the next
        // choice.
        var eventName = b.getString("app_event")
        if (eventName.isNullOrBlank()) {
            eventName = b.getString("event") ?: "cm_android_track"
        }
        // b2 carries the Facebook parameters. It starts with cm_version and currency, and the
        // branches below add their own keys to it.
        val b2 = Bundle()
        b2.putString("cm_version", b.getString("cm_version"))
        b2.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, b.getString("currency"))
        bFirebase?.putString("currency", b.getString("currency"))
        // For purchases a non-empty order_subtotal_currency replaces currency for Facebook and
        // Firebase. The Adjust revenue further down still uses currency.
        if (eventName == PURCHASE) {
            val currency = b.getString("order_subtotal_currency")
            if (currency != null && currency!= "") {
                b2.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
                bFirebase?.putString("currency", currency)
            }
        }
        // Payment-info events never get content parameters. A product_group page sends the whole
        // product_content string, and a product page sends product_id as content id plus
        // product_content. Each is skipped when absent.
        if(eventName != ADD_PAYMENT_INFO){
            if(b.getString("fb_page_type") == "product_group"){
                b2.putString("fb_content_type", b.getString("fb_page_type"))
                b2.putString(AppEventsConstants.EVENT_PARAM_CONTENT, b.getString("product_content"))
            }else if(b.getString("fb_page_type") == "product"){
                b2.putString("fb_content_type", b.getString("fb_page_type"))
                b.getString("product_id")?.let { b2.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, it) }
                b.getString("product_content")?.let { b2.putString(AppEventsConstants.EVENT_PARAM_CONTENT, it) }
            }
        }
        var event: AdjustEvent?
        when (eventName) {
            SEARCHED -> {
                b2.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING,
                    b.getString("query_string")
                )
                // The Facebook search event always reports success as 1.
                b2.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1)
                AEL.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, b2)
                bFirebase?.apply {
                    // query_string is read from the Firebase copy, so it already carries the
                    // 100-character cut.
                    putString(FirebaseAnalytics.Param.SEARCH_TERM, bFirebase.getString("query_string"))
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bFirebase)
                }

                event = AdjustEvent(ADJUST_EVENT_SEARCH)
                Adjust.trackEvent(event)
                LogUtils.log("log searched success " + b.getString("query_string") + b2)
            }
            REGISTRATION -> {
                b2.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,
                    b.getString("registration_method")
                )
                // Registration goes to Facebook under its completed-registration name, but to
                // Firebase under the raw cm_signup name with the trimmed bundle.
                AEL.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, b2)
                bFirebase?.apply {
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(eventName, bFirebase)
                }
                event = AdjustEvent(ADJUST_EVENT_REG)
                Adjust.trackEvent(event)
                LogUtils.log("log registration success $b2")
            }
            // Purchase reporting has three parts. The Firebase purchase and the cm_fb_cd Facebook
            // event are sent at once. The Facebook purchase waits for the QC result. Adjust tracks
            // the revenue at once.
            PURCHASE -> {
                val eventId = b.getString("order_id")
                // order_subtotal_value was parsed to a Double in the key loop, so a missing or
                // unparsable value gives 0.0 here.
                val orderValue = b.getDouble("order_subtotal_value")
                val currency = b.getString("currency")
                bFirebase?.apply {
                    putDouble(FirebaseAnalytics.Param.VALUE, orderValue)
                    putString(FirebaseAnalytics.Param.TRANSACTION_ID, eventId)
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(FirebaseAnalytics.Event.PURCHASE, bFirebase)
                }
                // BigDecimal.valueOf goes through the double's shortest decimal text, so 19.9
                // becomes 19.9 rather than a long binary expansion.
                var value = BigDecimal.valueOf(orderValue)
                b2.putString("order_id", eventId)

                // cm_fb_cd is logged for every purchase with orderValue as its value, whatever the
                // conversions-API flag or QC outcome; b2 now also holds order_id.
                AEL.logEvent("cm_fb_cd", orderValue, b2)
                // The QC path runs only when the conversions API is off and purchase logging is
                // on.
                if (!CMConfigUtils.useConversionsApi() && CMConfigUtils.isLogFbEventPurchase()) {
                    //QC检查通过才上报FB
                    val qcKey = LinkedHashSet<SpuSkuIdEntry>()
                    // One entry is built per product_content element of the raw params, so blank
                    // ids are included here too. The LinkedHashSet keeps first-seen order and
                    // drops entries equal to earlier ones. An element that isn't an object makes
                    // getJSONObject throw out of log before Adjust is tracked.
                    val contentJson = params.optJSONArray("product_content")
                    contentJson?.let {
                        for (j in 0 until it.length()) {
                            val pid = it.getJSONObject(j).optString("id")
                            val skuId = it.getJSONObject(j).optString("sku_id")
                            qcKey.add(SpuSkuIdEntry(pid, skuId))
                        }
                    }
                    // If the service can't be found, navigation yields null and the safe calls
                    // skip the QC request, so no Facebook purchase is logged. The request is
                    // subscribed on an io thread and its Disposable is not kept.
                    RouterUtils.instance.navigation(UserInfoService::class.java)?.getQCResult(qcKey.toMutableList())
                        ?.subscribeOn(Schedulers.io())?.subscribe({
                            // Only a result of exactly true logs the purchase; false or null is
                            // only written to the log. The currency is the value stored in b2
                            // under EVENT_PARAM_CURRENCY.
                            if(it.result == true){
                                AEL.logPurchase(value, b2.getString("fb_currency")?.getCurrency(), b2)
                            }else{
                                LogUtils.log("getQCResult:" + it.result)
                            }
                        },{
                            // A failed QC request is printed and reported with the order id, and
                            // the Facebook purchase for that order is not sent.
                            it.printStackTrace()
                            LogUtils.log("getQCResult api fail")
                            LogEventUtils.getInstance().log_cm_custom_msg("orderApi/qc_result api fail,order id:${eventId}")
                        })
                }

                // Adjust gets the order id both as its order id and as a partner parameter. The
                // revenue is in the currency key, not in the order_subtotal_currency override.
                event = AdjustEvent(ADJUST_EVENT_PURCHASE)
                event.setOrderId(eventId)
                event.setRevenue(orderValue, currency)
                event.addPartnerParameter("order_id", eventId)
                // price is the Double's text, so 19.9 gives "19.9" and a missing value gives
                // "0.0".
                event.addPartnerParameter("price", orderValue.toString())
                event.addPartnerParameter("currency", currency)
                Adjust.trackEvent(event)
                LogUtils.log("log purchase success $value$b2")
            }
            ADD_TO_CART -> {
                // With the conversions API off, Facebook gets add-to-cart through its own bundle
                // b3 instead of b2, so cm_version and the page-type parameters are not sent. The
                // content type is always product_group.
                if(!CMConfigUtils.useConversionsApi()){
                    val b3 = Bundle()
                    b3.putString("fb_content_type", "product_group")
                    b3.putString("fb_currency", b.getString("currency"))
                    b3.putString(AppEventsConstants.EVENT_PARAM_CONTENT, b.getString("product_content"))
                    AEL.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART,
                        b.getDouble("subtotal_value"), b3)
                }

                bFirebase?.apply {
                    // cate_id and product_name are read from bFirebase, so they carry the
                    // 100-character cut; the value is subtotal_value from b.
                    putString(FirebaseAnalytics.Param.ITEM_CATEGORY, bFirebase.getString("cate_id"))
                    putString(FirebaseAnalytics.Param.ITEM_NAME, bFirebase.getString("product_name"))
                    putDouble(FirebaseAnalytics.Param.VALUE, b.getDouble("subtotal_value"))
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bFirebase)
                }

                event = AdjustEvent(ADJUST_EVENT_ADD_TO_CART)
                Adjust.trackEvent(event)
                LogUtils.log("log add_to_cart success " + b.getDouble("product_price") + b2)
            }
            CM_CHECKOUT -> {
                bFirebase?.apply {
                    // The Firebase checkout is sent before the conversions-API choice, so it goes
                    // out in both paths.
                    putDouble(FirebaseAnalytics.Param.VALUE, b.getDouble("subtotal_value"))
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, this)
                }

                // With the conversions API on, checkout goes through sendTrackEvent instead of the
                // Facebook SDK, and no QC check is made.
                if(CMConfigUtils.useConversionsApi()){
                    val contents = ArrayList<String>()
                    // Each product_content element becomes its own JSON string with id, quantity
                    // and item_price. Blank ids are kept here, unlike the filtered copy in b.
                    val contentJson = params.optJSONArray("product_content")
                    contentJson?.let {
                        for (j in 0 until it.length()) {
                            val contentTmp = it.getJSONObject(j)
                            val nstr = JSONObject().apply {
                                put("id", contentTmp.opt("id"))
                                put("quantity", contentTmp.opt("quantity"))
                                put("item_price", contentTmp.opt("item_price"))
                            }.toString()
                            contents.add(nstr)
                        }
                    }
                    val nowTime = TimeUtils.getNowSeconds()
                    // The value is the Double's text, so a subtotal of 25 gives "25.0". itemsNum
                    // was stored as an Int only if the JSON held an Int; otherwise getInt gives 0
                    // and numitems is "0".
                    LogEventUtils.getInstance().sendTrackEvent(SendEventRequest(
                        SWTrackEvent("EVT_INITIATE_CHECKOUT", nowTime,
                            CustomData(
                                b.getDouble("subtotal_value").toString(),
                                b.getString("subtotal_currency"),
                                content_type = "product",
                                numitems = b.getInt("itemsNum").toString(),
                                contents = contents
                            ))))

                }else{
                    // The Facebook checkout reuses b2, adding content, item count and payment
                    // availability. subtotal_currency replaces the earlier currency, even when it
                    // is missing and so null.
                    if(CMConfigUtils.isLogFbEventCheckout()){
                        //FBPixel-InitializeCheckout
                        b2.putString(
                            AppEventsConstants.EVENT_PARAM_CONTENT,
                            b.getString("product_content")
                        )
                        b2.putInt(
                            AppEventsConstants.EVENT_PARAM_NUM_ITEMS,
                            b.getInt("itemsNum")
                        )
                        b2.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE,
                            b.getInt("payment_available"))
                        b2.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,
                            b.getString("subtotal_currency"))

                        //QC检查通过才上报FB
                        val qcKey = LinkedHashSet<SpuSkuIdEntry>()
                        // The QC key set is built the same way as for purchase, from the raw
                        // product_content array.
                        val contentJson = params.optJSONArray("product_content")
                        contentJson?.let {
                            for (j in 0 until it.length()) {
                                val pid = it.getJSONObject(j).optString("id")
                                val skuId = it.getJSONObject(j).optString("sku_id")
                                qcKey.add(SpuSkuIdEntry(pid, skuId))
                            }
                        }
                        RouterUtils.instance.navigation(UserInfoService::class.java)?.getQCResult(qcKey.toMutableList())
                            ?.subscribeOn(Schedulers.io())?.subscribe({
                                // Only a result of exactly true logs the checkout, with
                                // subtotal_value as its value.
                                if(it.result == true){
                                    AEL.logEvent(
                                        AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,
                                        b.getDouble("subtotal_value"),
                                        b2
                                    )
                                }else{
                                    LogUtils.log("getQCResult:" + it.result)
                                }
                            },{
                                it.printStackTrace()
                                LogUtils.log("getQCResult api fail")
                                // A failed QC request drops the Facebook checkout and reports the
                                // failure.
                                LogEventUtils.getInstance().log_cm_custom_msg("orderApi/qc_result api fail,check out")
                            })
                    }
                }

                // The Adjust checkout is tracked at once, whatever the QC outcome or
                // conversions-API flag.
                event = AdjustEvent(ADJUST_EVENT_CHECKOUT)
                Adjust.trackEvent(event)
                LogUtils.log("log cm_checkout success " + b.getDouble("subtotal_value") + b2)
            }

            ADD_PAYMENT_INFO -> {

                bFirebase?.apply {
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bFirebase)
                }
                // Payment info reaches Facebook only with the conversions API off and the payment
                // flag on, again behind the QC check. b2 has no content parameters for this event
                // because of the page-type guard above.
                if(!CMConfigUtils.useConversionsApi() && CMConfigUtils.isLogFbEventPayment()){
                    // add_payment_success reads 0 when it was missing or not an Int in the JSON.
                    b2.putInt(
                        AppEventsConstants.EVENT_PARAM_SUCCESS,
                        b.getInt("add_payment_success")
                    )
                    b2.putString(
                        "payment_info",
                        b.getString("payment_info")
                    )
                    b2.putString("order_id",
                        b.getString("order_id"))
                    b2.putString("payment_method",
                        b.getString("payment_method"))

                    //QC检查通过才上报FB
                    val qcKey = LinkedHashSet<SpuSkuIdEntry>()
                    val contentJson = params.optJSONArray("product_content")
                    contentJson?.let {
                        for (j in 0 until it.length()) {
                            val pid = it.getJSONObject(j).optString("id")
                            val skuId = it.getJSONObject(j).optString("sku_id")
                            qcKey.add(SpuSkuIdEntry(pid, skuId))
                        }
                    }

                    RouterUtils.instance.navigation(UserInfoService::class.java)?.getQCResult(qcKey.toMutableList())
                        ?.subscribeOn(Schedulers.io())?.subscribe({
                            if(it.result == true){
                                // Only a result of exactly true logs the payment info, valued at
                                // subtotal_value.
                                AEL.logEvent(
                                    AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO,
                                    b.getDouble("subtotal_value"),
                                    b2
                                )
                            }else{
                                LogUtils.log("getQCResult:" + it.result)
                            }
                        },{
                            it.printStackTrace()
                            LogUtils.log("getQCResult api fail")
                            LogEventUtils.getInstance().log_cm_custom_msg("orderApi/qc_result api fail,add payment info")
                        })
                }
                event = AdjustEvent(ADJUST_EVENT_ADD_PAYMENT_INFO)
                Adjust.trackEvent(event)
                LogUtils.log("log add_payment_info success " + b.getString("payment_method"))
            }
            // Wishlist is sent to Facebook without a conversions-API or QC check, valued at
            // product_price. This branch tracks no Adjust event.
            ADD_TO_WISHLIST -> {
                b2.putString(AppEventsConstants.EVENT_PARAM_CONTENT, b.getString("product_content"))
                AEL.logEvent(
                    AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST,
                    b.getDouble("product_price"),
                    b2
                )

                bFirebase?.apply {
                    putString(FirebaseAnalytics.Param.ITEM_CATEGORY, bFirebase.getString("cate_id"))
                    putString(FirebaseAnalytics.Param.ITEM_NAME, bFirebase.getString("product_name"))
                    putDouble(FirebaseAnalytics.Param.VALUE, b.getDouble("product_price"))
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bFirebase)
                }

                LogUtils.log("log add_to_wishlist success " + b.getDouble("product_price") + b2)
            }
            VIEW_ITEM -> {
                // With the conversions API on, a view is sent as a one-product content list with
                // quantity 1 and item_price set to product_price, and Facebook is not called.
                if(CMConfigUtils.useConversionsApi()){
                    val nowTime = TimeUtils.getNowSeconds()
                    // A missing id or name becomes an empty string, while pcurrency may stay null.
                    val pid = b.getString("product_id") ?: ""
                    val pname = b.getString("product_name") ?: ""
                    val pprice = b.getDouble("product_price")
                    val pcurrency = b.getString("currency")
                    val pIds = listOf(pid)
                    //"product_content":[{"id":"oc1604840292","quantity":11,"item_price":1200.0}]
                    val pContentList = listOf(JSONObject().apply {
                        put("id", pid)
                        put("quantity", 1)
                        put("item_price", pprice)
                    }.toString())
                    // The view goes out as EVT_VIEW_CONTENT with the price as text, for example
                    // "1200.0" for a price of 1200, and the product id as its only content id.
                    LogEventUtils.getInstance().sendTrackEvent(SendEventRequest(
                        SWTrackEvent(
                            "EVT_VIEW_CONTENT",
                            nowTime,
                            CustomData(
                                pprice.toString(),
                                pcurrency,
                                content_ids = pIds,
                                contents = pContentList,
                                content_name = pname,
                                content_type = "product"
                            )
                        )
                    ))
                }else{
                    b2.putString(AppEventsConstants.EVENT_PARAM_CONTENT, b.getString("product_content"))
                    AEL.logEvent(
                        AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
                        b.getDouble("product_price"),
                        b2
                    )
                }
                bFirebase?.apply {
                    // Unlike the other branches, the value is read from params with optDouble.
                    // That gives NaN rather than 0.0 when product_price is missing or not numeric.
                    putDouble(FirebaseAnalytics.Param.VALUE, params.optDouble("product_price"))
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bFirebase)
                }

                event = AdjustEvent(ADJUST_EVENT_VIEW_ITEM)
                // The Adjust view carries product_id as a partner parameter, which may be null
                // when absent.
                event.addPartnerParameter("product_id", b.getString("product_id"))
                Adjust.trackEvent(event)
                LogUtils.log("log view_item success " + b.getString("product_id") + b2)
            }
            // First open goes only to Adjust; no Facebook or Firebase call is made in this branch.
            FIRST_OPEN -> {
                val event = AdjustEvent(ADJUST_EVENT_FIRST_OPEN)
                Adjust.trackEvent(event)
                LogUtils.log("log app first open success")
            }

            else -> {
                // Any other name goes only to Firebase, under the raw event name and only when
                // bFirebase exists. With the V2 flag on, log sends such an event nowhere.
                bFirebase?.apply {
                    FirebaseAnalytics.getInstance(BaseUtils.getApp())
                        .logEvent(eventName, bFirebase)
                    LogUtils.log("log events. " + b.getString("app_event") + b)
                }
            }
        }
    }

    /**
     * Builds Firebase bundles straight from the JSON with the standard Firebase event and
     * parameter names, skipping the key loop and removal list of log. Events not listed below are
     * ignored.
     */
    fun logFireBaseEvent(params: JSONObject){
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseUtils.getApp())
        // optString returns an empty string, not null, for a missing key. If neither app_event nor
        // event is set, eventName is empty, no branch matches and nothing is logged.
        var eventName = params.optString("app_event")
        if (eventName.isNullOrBlank()) {
            eventName = params.optString("event") ?: "cm_android_track"
        }
        when (eventName) {
            SEARCHED -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    putString(FirebaseAnalytics.Param.SEARCH_TERM, params.optString("query_string"))
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, this)
                    LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS}]:$this")
                }
            }
            REGISTRATION -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    putString(FirebaseAnalytics.Param.METHOD, params.optString("registration_method"))
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bFirebase)
                    LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.SIGN_UP}]:$this")
                }
            }
            PURCHASE -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    putString(FirebaseAnalytics.Param.CURRENCY, params.optString("currency"))
                    putDouble(FirebaseAnalytics.Param.VALUE, params.optDouble("order_subtotal_value"))
                    putString(FirebaseAnalytics.Param.TRANSACTION_ID, params.optString("order_id"))
                    // Each product_content element must be a JSON object, because getJSONObject
                    // throws otherwise. quantity is read as a Long, so 2 and "2" both give 2 and a
                    // missing quantity gives 0.
                    val itemArray = params.optJSONArray("product_content")
                    if(itemArray!= null){
                        // The items array has one Bundle per element, in the same order, and is
                        // stored under the standard items parameter.
                        val items = arrayOfNulls<Bundle>(itemArray.length())
                        for (j in 0 until itemArray.length()) {
                            items[j] = Bundle().apply {
                                putString(FirebaseAnalytics.Param.ITEM_ID, itemArray.getJSONObject(j).optString("id"))
                                putLong(FirebaseAnalytics.Param.QUANTITY, itemArray.getJSONObject(j).optLong("quantity", 0L))
                            }
                        }
                        // Without a product_content array, the event is sent with currency and
                        // value but no items.
                        putParcelableArray(FirebaseAnalytics.Param.ITEMS, items)
                    }
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bFirebase)
                    LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.PURCHASE}]:$this")
                }
            }
            ADD_TO_CART -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    putString(FirebaseAnalytics.Param.CURRENCY, params.optString("currency"))
                    putDouble(FirebaseAnalytics.Param.VALUE, params.optDouble("subtotal_value"))
                    val itemArray = params.optJSONArray("product_content")
                    if(itemArray!= null){
                        val items = arrayOfNulls<Bundle>(itemArray.length())
                        for (j in 0 until itemArray.length()) {
                            items[j] = Bundle().apply {
                                putString(FirebaseAnalytics.Param.ITEM_ID, itemArray.getJSONObject(j).optString("id"))
                                putLong(FirebaseAnalytics.Param.QUANTITY, itemArray.getJSONObject(j).optLong("quantity", 0L))
                            }
                        }
                        putParcelableArray(FirebaseAnalytics.Param.ITEMS, items)
                    }
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bFirebase)
                    LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.ADD_TO_CART}]:$this")
                }
            }
            CM_CHECKOUT -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    putString(FirebaseAnalytics.Param.CURRENCY, params.optString("currency"))
                    putDouble(FirebaseAnalytics.Param.VALUE, params.optDouble("subtotal_value"))
                    val itemArray = params.optJSONArray("product_content")
                    if(itemArray!= null){
                        val items = arrayOfNulls<Bundle>(itemArray.length())
                        for (j in 0 until itemArray.length()) {
                            items[j] = Bundle().apply {
                                putString(FirebaseAnalytics.Param.ITEM_ID, itemArray.getJSONObject(j).optString("id"))
                                putLong(FirebaseAnalytics.Param.QUANTITY, itemArray.getJSONObject(j).optLong("quantity", 0L))
                            }
                        }
                        putParcelableArray(FirebaseAnalytics.Param.ITEMS, items)
                    }
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bFirebase)
                    LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.BEGIN_CHECKOUT}]:$this")
                }
            }
            FIRST_OPEN -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    // First open copies every parameter whose text is non-blank as a string,
                    // without the 100-character cut, under the custom app_first_open name.
                    for(itemKey in params.keys()){
                        val value = params.optString(itemKey)
                        if(value.isNotBlank()) putString(itemKey, value)
                    }
                    mFirebaseAnalytics.logEvent("app_first_open", this)
                    LogUtils.log("logEvent firebase打点[${"app_first_open"}]:$this")
                }
            }
            ADD_TO_WISHLIST -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    putString(FirebaseAnalytics.Param.CURRENCY, params.optString("currency"))
                    putDouble(FirebaseAnalytics.Param.VALUE, params.optDouble("product_price"))
                    // Wishlist and view each carry a single item built from product_id, with
                    // quantity fixed at 1.
                    val items = arrayOfNulls<Bundle>(1)
                    items[0] = Bundle().apply {
                        putString(FirebaseAnalytics.Param.ITEM_ID, params.optString("product_id"))
                        putLong(FirebaseAnalytics.Param.QUANTITY, 1L)
                    }
                    putParcelableArray(FirebaseAnalytics.Param.ITEMS, items)
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bFirebase)
                    LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.ADD_TO_WISHLIST}]:$this")
                }
            }
            VIEW_ITEM -> {
                val bFirebase = Bundle()
                bFirebase.apply {
                    putString(FirebaseAnalytics.Param.CURRENCY, params.optString("currency"))
                    putDouble(FirebaseAnalytics.Param.VALUE, params.optDouble("product_price"))
                    val items = arrayOfNulls<Bundle>(1)
                    items[0] = Bundle().apply {
                        putString(FirebaseAnalytics.Param.ITEM_ID, params.optString("product_id"))
                        putLong(FirebaseAnalytics.Param.QUANTITY, 1L)
                    }
                    putParcelableArray(FirebaseAnalytics.Param.ITEMS, items)
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bFirebase)
                    LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.VIEW_ITEM}]:$this")
                }
            }
            ADD_PAYMENT_INFO -> {
                val bFirebase = Bundle()
                // Payment info is sent with an empty bundle, so no parameters from params reach
                // Firebase.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bFirebase)
                LogUtils.log("logEvent firebase打点[${FirebaseAnalytics.Event.ADD_PAYMENT_INFO}]:$bFirebase")
            }
        }
    }

    /**
     * Sends all parameters as one Firebase event named by its event key, falling back to
     * cm_android_track. Keys are not renamed or filtered by name.
     */
    fun matrixLog(params: JSONObject){
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseUtils.getApp())
        val keys = params.keys()
        val b = Bundle()
        var key: String?
        var value: Any?
        while (keys.hasNext()) {
            key = keys.next()
            // opt returns null only for an absent key. A JSON null is JSONObject.NULL, so it
            // passes this check and is stored as the string "null".
            value = params.opt(key) ?: continue
            // Float, Int and Double keep their types. Long, Boolean, arrays and objects fall
            // through to text.
            if(value is Float){
                b.putFloat(key, value)
                continue
            }
            if(value is Int){
                b.putInt(key, value)
                continue
            }
            if(value is Double){
                b.putDouble(key, value)
                continue
            }
            var valueStr = value.toString()
            // Blank text is skipped, and longer text is cut to its first 100 characters, as in
            // log.
            if(valueStr.isNotBlank()){
                if(valueStr.length > 100) valueStr = valueStr.substring(0, 100)
                b.putString(key, valueStr)
            }
        }
        // The event key stays in b as well, so the name is also sent as a parameter of the event.
        val event = b.getString("event") ?: "cm_android_track"
        b.putString("currency", b.getString("currency"))
        mFirebaseAnalytics.logEvent(event, b)
    }
}
