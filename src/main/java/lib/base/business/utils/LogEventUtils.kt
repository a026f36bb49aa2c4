package lib.base.business.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lib.base.business.BuildConfig
import lib.base.business.utils.gw.GwUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.database.CmDatabase
import lib.common.datasource.database.CmPoint
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.base.SendEventRequest
import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.Sku
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The app's event log. Each event gets the common parameters, goes to the analytics SDKs
 * (LogThirdLibEvent) and waits in the CmDatabase queue (CmPointDao) until the log endpoint takes
 * it: events to `/e`, impressions to `/api/imp`, element impressions to `/api/eleimp`. A point
 * that fails is tried again on the next flush, up to MAX_RETRY_TIMES sends, then dropped.
 */
class LogEventUtils private constructor() {

    /** The aid of the events; set once the user manager knows it. */
    var logUserId: String? = null

    val paramClient: String
        get() = Utils.getClient()

    val paramAppSource: String?
        get() = if (BuildConfig.FLAVOR == Utils.APP_SOURCE_CM_HAFF_PRICE) Utils.APP_SOURCE_CM_HAFF_PRICE else null

    private val userService: UserInfoService?
        get() = RouterUtils.instance.navigation(UserInfoService::class.java)

    fun log(params: JSONObject) {
        val event = params.optString("event")
        val content = withCommonParams(params)
        LogThirdLibEvent.log(content)
        // With the V2 flag, log() leaves Firebase out: it gets every event as it is.
        if (GwUtils.isLogFirebaseEventV2()) LogThirdLibEvent.matrixLog(content)
        enqueue(TYPE_EVENT, event, content)
    }

    /** A product card shown long enough to count as an impression. */
    fun addImpPoints(params: JSONObject) {
        enqueue(TYPE_IMP, params.optString("event", "imp"), withCommonParams(params))
    }

    /** A tracked view (banner, element) shown on screen. */
    fun addElementPoints(params: HashMap<String, Any?>) {
        enqueue(TYPE_ELEMENT, params["element"]?.toString() ?: "element_imp", withCommonParams(JSONObject(params as Map<*, *>)))
    }

    private fun withCommonParams(params: JSONObject): JSONObject {
        if (!params.has("time")) params.put("time", TimeUtils.getNowNano())
        return try {
            userService?.addLogEventCommonParams(params) ?: params
        } catch (e: Exception) {
            params
        }
    }

    /**
     * Queues the point and sends it; once the endpoint takes it, the queue's points not refused in
     * this run (such as those an earlier run left) go too. Refused points wait for their retry.
     */
    private fun enqueue(type: String, event: String, content: JSONObject) {
        val point = CmPoint(logUserId ?: content.optString("aid"), TimeUtils.getNowNano(), "$type|$event", content.toString())
        Completable.fromAction {
            synchronized(this) {
                val dao = CmDatabase.getInstance().cmPointDao()
                dao.insert(point)
                if (send(listOf(point)) > 0) send(dao.getPoints(BATCH_SIZE).filter { it.logTime to it.eventName !in refused })
            }
        }.subscribeOn(Schedulers.io())
            .subscribe({}, { LogUtils.e("LogEventUtils enqueue error:${it.message}") })
    }

    /**
     * Sends the queued points, oldest first. A point the endpoint takes leaves the queue; one it
     * refuses stays with one more retry counted, and leaves once it has failed MAX_RETRY_TIMES
     * times. While points stay, the next flush runs RETRY_DELAY_SECONDS later. Answers how many
     * were sent.
     */
    @Synchronized
    fun flush(): Int {
        retry?.dispose() // this flush is the one that was due
        return send(CmDatabase.getInstance().cmPointDao().getPoints(BATCH_SIZE))
    }

    private var retry: Disposable? = null

    /** The points refused in this run, by key; they go again on their retry's clock. */
    private val refused = HashSet<Pair<Long, String>>()

    @Synchronized
    private fun send(points: List<CmPoint>): Int {
        val dao = CmDatabase.getInstance().cmPointDao()
        val service = userService ?: return 0
        var sent = 0
        var kept = 0
        points.forEach { point ->
            val body = JsonParser.parseString(point.content).asJsonObject
            val ok = try {
                send(service, point.eventName.substringBefore('|'), body).blockingAwait()
                true
            } catch (e: Throwable) {
                LogUtils.e("LogEventUtils send ${point.eventName} failed:${e.message}")
                false
            }
            if (ok) {
                dao.delete(point)
                sent++
            } else {
                point.retryTimes++
                if (point.retryTimes >= MAX_RETRY_TIMES) dao.delete(point) else dao.update(point).also { kept++ }
            }
            if (ok || point.retryTimes >= MAX_RETRY_TIMES) refused -= point.logTime to point.eventName
            else refused += point.logTime to point.eventName
        }
        if (kept > 0 && retry?.isDisposed != false) {
            retry = Completable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
                .subscribe({ flush() }, { LogUtils.e("LogEventUtils retry error:${it.message}") })
        }
        return sent
    }

    private fun send(service: UserInfoService, type: String, body: JsonObject): Completable =
        when (type) {
            TYPE_IMP -> service.logImpEvent(body)
            TYPE_ELEMENT -> service.logElementImpEvent(body)
            else -> service.logEvent(body)
        }

    fun log_page_open(page: String, sessionId: String, extra: JSONObject?) {
        log(pageEvent("page_open", page, sessionId, extra))
    }

    /** duration: this stay on the page; actualDuration: all its stays so far (nanoseconds). */
    fun log_page_duration(page: String, sessionId: String, duration: Long, actualDuration: Long, extra: JSONObject?) {
        log(pageEvent("page_duration", page, sessionId, extra).apply {
            put("duration", duration)
            put("actual_duration", actualDuration)
        })
    }

    fun log_page_duration_attribution(page: String, sessionId: String, actualDuration: Long, extra: JSONObject?) {
        log(pageEvent("page_duration_attribution", page, sessionId, extra).apply {
            put("actual_duration", actualDuration)
        })
    }

    private fun pageEvent(event: String, page: String, sessionId: String, extra: JSONObject?) =
        JSONObject().apply {
            extra?.keys()?.forEach { put(it, extra.get(it)) }
            put("event", event)
            put("page", page)
            put("page_session_id", sessionId)
        }

    fun log_cm_custom_msg(msg: String, e: Throwable? = null) {
        log(JSONObject().apply {
            put("event", "cm_custom_msg")
            put("msg", msg)
            e?.let { put("error", it.message ?: it.javaClass.simpleName) }
        })
    }

    /** The product fields that the product page's events carry. */
    fun createItemDetailLogData(detail: CMItemDetail?): JSONObject = JSONObject().apply {
        detail?.spu?.let { spu ->
            put("id", spu.spu_id)
            put("product_id", spu.spu_id)
            put("mall_id", spu.mall_id)
            put("shop_id", spu.shop_id)
            put("brand", spu.brand)
            // what LogThirdLibEvent reads for a viewed item: the price shown, as in the feed's events
            val price = spu.display_info?.display_price?.v?.let { DataTransUtils.toNormalPrice(it) }
            put("product_name", spu.title)
            put("product_price", price)
            put("product_content", JSONArray().put(JSONObject().put("id", spu.spu_id).put("quantity", 1).put("item_price", price)))
        }
        detail?.category_path?.let { path ->
            put("category", JSONArray().apply { path.forEach { put(it.id) } })
        }
    }

    fun log_add_to_cart(detail: CMItemDetail?, sku: Sku, quantity: Int) {
        val price = sku.sku_display_info?.display_price?.v?.toIntOrNull() ?: 0
        log(createItemDetailLogData(detail).apply {
            put("event", "add_cart")
            put("app_event", LogThirdLibEvent.ADD_TO_CART)
            put("page_type", "product_detail")
            put("product_content", JSONArray().put(JSONObject().apply {
                put("id", sku.spu_id)
                put("sku_id", sku.sku_id)
                put("quantity", quantity)
                put("item_price", price.toDouble() / 100)
            }))
            put("subtotal_value", price * quantity / 100.0)
        })
    }

    fun log_add_to_wishlist(item: CMItem) {
        log(JSONObject().apply {
            put("event", LogThirdLibEvent.ADD_TO_WISHLIST)
            put("app_event", LogThirdLibEvent.ADD_TO_WISHLIST)
            put("id", item.spu_id)
            put("sku_id", item.sku_id)
        })
    }

    fun log_share() {
        log(JSONObject().put("event", "share").put("app_event", "share"))
    }

    fun log_click_signup(source: String) {
        log(JSONObject().put("event", "click_signup").put("click_source", source))
    }

    fun log_contact_service_click(clickSource: String) {
        log(JSONObject().put("event", "contact_service_click").put("click_source", clickSource))
    }

    fun log_view_post() {
        log(JSONObject().put("event", "view_post"))
    }

    /** A server-side conversion event: logged as an event like the others. */
    fun sendTrackEvent(request: SendEventRequest) {
        log(JSONObject(com.google.gson.Gson().toJson(request)).put("event", "track_event"))
    }

    /** "Page_InstaList" gives "insta_list"; a blank page gives null. */
    fun getPageSourceFromPage(page: String?): String? =
        page?.removePrefix("Page_")?.takeIf { it.isNotBlank() }
            ?.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2")?.lowercase()

    companion object {
        const val SP_SHOW_EXPOSE_VIEW = "sp_show_expose_view"
        const val MAX_RETRY_TIMES = 3
        const val BATCH_SIZE = 50
        /** Long enough that a point outlives a few seconds' outage of the endpoint. */
        const val RETRY_DELAY_SECONDS = 3L
        private const val TYPE_EVENT = "event"
        private const val TYPE_IMP = "imp"
        private const val TYPE_ELEMENT = "element"

        private var showExposeDebugView: Boolean? = null

        @get:JvmName("instance")
        val instance: LogEventUtils by lazy { LogEventUtils() }

        @JvmStatic
        fun getInstance(): LogEventUtils = instance

        /** A trace line for crash reports. */
        @JvmStatic
        fun network(msg: String) {
            LogUtils.e(msg)
            FirebaseCrashlytics.getInstance().log(msg)
        }

        @JvmStatic
        fun postException(e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        @JvmStatic
        fun postException(msg: String) = postException(Throwable(msg))

        @JvmStatic
        fun isShowExposeDebugView(): Boolean =
            showExposeDebugView ?: SPUtils.getInstance().getBoolean(SP_SHOW_EXPOSE_VIEW, false)
                .also { showExposeDebugView = it }

        @JvmStatic
        fun clearShowExposeDebugViewCache() {
            showExposeDebugView = null
        }
    }
}
