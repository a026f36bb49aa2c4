/*
 * Decides when a remote popup is fetched and shown for an activity, and keeps a record so it is
 * not repeated too soon. Lifecycle callbacks added through init call getPopup when an activity is
 * created. requestPopup checks the stored record, then fetches a popup by id (assigned) or by page
 * type and waits for its image. The result is cached in pagePopupCache under the activity's
 * toString(). startPopDelayer shows it a second after the activity is resumed, through
 * showHomePopup, which rechecks and saves the record before opening AppPopup. Assigned and normal
 * popups keep separate records under two keys.
 */
package lib.base.business.utils.popup

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.lxj.xpopup.enums.PopupAnimation
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Observable
import imageloader.ImageLoadListener
import io.reactivex.BackpressureStrategy
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import lib.base.business.api.CommonService
import lib.base.business.base.constant.SPConstants
import lib.base.business.bus.LoginEvent
import lib.base.business.entity.PopupKV
import lib.base.business.entity.PopupMap
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.home.Popup
import com.lxj.xpopup.XPopup
import org.json.JSONObject

object PopupManager {
    const val POPUP_PAGE_HOME = "HomePage"
    const val POPUP_PAGE_BANNER = "banner"
    const val POPUP_PAGE_DP = "item"
    const val POPUP_PAGE_ACTIVITY_PAGE = "activitypage"
    const val POPUP_PAGE_SEARCH = "search"

    /**
     * One timer shared by all activities; startPopDelayer disposes the previous one, so only the
     * most recently resumed activity can show its popup.
     */
    private var popDelayer: Disposable? = null
    /**
     * Maps an activity's simple class name to its page type. Only listed activities get normal
     * popups and the re-request on login.
     */
    private val popupPageMap = mapOf<String, String>(
        "MainActivity" to POPUP_PAGE_HOME
    )
    private val mActivityLifecycleForPopup = ActivityLifecycleForPopup()
    private val emptyPopupMap get() = PopupMap()
    /**
     * When nothing is stored, a new empty record, so that the two record keys never share one.
     */
    private fun getRecordPopupMap(isAssign: Boolean): PopupMap {
        val recordKey =
            if (isAssign) SPConstants.SP_ASSIGN_POPUP_RECORD_MAP else SPConstants.SP_POPUP_RECORD_MAP
        return SPUtils.getInstance().decodeParcelable(recordKey, PopupMap::class.java)
            ?: emptyPopupMap
    }

    /**
     * Returns true when the list is empty or its first (oldest) entry is older than the window. In
     * the second case it also clears the stored record and empties the passed list in place.
     * Example: a normal popup recorded at 08:00 makes this true from 20:00, since 12 × 60 × 60 ×
     * 1000 = 43,200,000 ms.
     */
    private fun isNeedRePopup(isAssign: Boolean, popupMap: ArrayList<PopupKV>): Boolean {
        if (popupMap.size <= 0) return true
        val redoPopTime = 1000 * (if (isAssign) 24 * 60 * 60 else 12 * 60 * 60) // 指定弹窗24小时，普通弹窗12小时（毫秒）
        if (TimeUtils.getNowMills() - popupMap[0].showTime >= redoPopTime) {
            LogUtils.log("PopupManager 清空弹窗[$isAssign]")
            updatePopup(isAssign)
            popupMap.clear()
            return true
        }
        return false
    }

    /**
     * Emits the popup once its image has loaded, and also when loading fails or the loader throws,
     * so a bad image never stops the popup from being delivered.
     */
    private fun preloadPopImage(ctx: Context, popup: Popup): Flowable<Popup> {
        return Flowable.create({ emitter: FlowableEmitter<Popup> ->
            try {
                val imageLoadListener = object : ImageLoadListener {
                    override fun loadReady(target: ImageView?, drawable: Drawable?) {
                        emitter.onNext(popup)
                        emitter.onComplete()
                    }

                    override fun loadFail(target: ImageView?, e: Exception?) {
                        emitter.onNext(popup)
                        emitter.onComplete()
                    }
                }
                ImageLoaderManager.getInstance().imageLoader.loadImage(
                    ctx,
                    GlideImageConfig.builder()
                        .url(popup.image)
                        .big()
                        .listener(imageLoadListener)
                        .build()
                )
            } catch (t: Throwable) {
                emitter.onNext(popup)
                emitter.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Returns null when nothing should be fetched, and then getPopup does nothing. A non-blank pid
     * selects the assigned path and its 24-hour record. Otherwise the page type must be one of
     * popupPageMap's values.
     */
    private fun requestPopup(
        activity: SimpleActivity,
        pid: String?,
        popupPageType: String?
    ): Flowable<Popup>? {
        val assign = !pid.isNullOrBlank()
        val recordPopupMap = getRecordPopupMap(assign)
        val popupMap = recordPopupMap.popupMap
        var r_p: Flowable<Popup>? = null
        if (!pid.isNullOrBlank()) {
            // With fewer than two assigned entries, the fetch is skipped only when this pid is
            // recorded and the window is still open. Because of &&, isNeedRePopup and its clearing
            // run only when the pid is present.
            if (popupMap.size < 2) {
                if (popupMap.contains(PopupKV(pid)) && !isNeedRePopup(assign, popupMap)) {
                    LogUtils.log("PopupManager 丢弃指定弹窗 已弹过")
                } else {
                    r_p = ImageLoaderManager.getInstance().retrofit.create(CommonService::class.java)
                        .getPopupByTid(pid)
                        .map { popupByTid -> popupByTid.data ?: Popup() }
                        .flatMap { it: Popup -> preloadPopImage(activity, it) }
                }
            } else if (isNeedRePopup(assign, popupMap)) {
                r_p = ImageLoaderManager.getInstance().retrofit.create(CommonService::class.java)
                    .getPopupByTid(pid)
                    .map { popupByTid -> popupByTid.data ?: Popup() }
                    .flatMap { it: Popup -> preloadPopImage(activity, it) }
            } else {
                LogUtils.log("PopupManager 丢弃指定弹窗 24小时内已弹过2个弹窗")
            }
        } else {
            if (popupPageType != null && popupPageMap.containsValue(popupPageType)) {
                r_p = ImageLoaderManager.getInstance().retrofit.create(CommonService::class.java)
                    .getPopups()
                    .map { result ->
                        var rPopup: Popup? = null
                        // Keeps the last entry of data_v2 whose page_type matches; with no match
                        // or no list, a default Popup is emitted.
                        result.data_v2?.let { listPopups ->
                            for (item in listPopups) {
                                if (popupPageType == item.page_type) rPopup = item
                            }
                        }
                        rPopup ?: Popup()
                    }
                    .flatMap { it: Popup -> preloadPopImage(activity, it) }
            } else LogUtils.log("PopupManager 非指定类型的页面，不进行普通弹窗")
        }
        return r_p
    }

    private fun updatePopup(isAssign: Boolean, popupMap: PopupMap = PopupMap()) {
        val recordKey =
            if (isAssign) SPConstants.SP_ASSIGN_POPUP_RECORD_MAP else SPConstants.SP_POPUP_RECORD_MAP
        SPUtils.getInstance().encode(recordKey, popupMap)
    }

    fun getPopup(activity: SimpleActivity) {
        val pid = activity.intent?.getStringExtra("intent_popup_id")
        val dp = requestPopup(activity, pid, popupPageMap[activity.javaClass.simpleName])
        dp?.let {
            // A null placeholder marks this activity as waiting. onActivityDestroyed removes the
            // key, so the check in onNext drops results that arrive after the activity is gone.
            pagePopupCache[activity.toString()] = null
            it.delay(100, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerUtils.mainThread())
                .subscribe(
                    { popup ->
                        LogUtils.log("PopupManager result:$popup")
                        if (pagePopupCache.containsKey(activity.toString())) {
                            popup.isAssign = !pid.isNullOrBlank()
                            pagePopupCache[activity.toString()] = popup
                            // If another activity is in front, nothing is scheduled now. A later
                            // onActivityResumed calls startPopDelayer, which finds the cached
                            // popup.
                            if (ImageLoaderManager.getInstance().activityManager.currentActivity == activity) {
                                startPopDelayer(activity)
                            }
                        }
                    }) {
                    it.printStackTrace()
                }.apply {
                    activity.addSubscribe(this)
                }
        }
    }

    /**
     * Only SimpleActivity instances request popups. Resume and pause start and stop the shared
     * timer for any activity.
     */
    class ActivityLifecycleForPopup : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is SimpleActivity) {
                LogUtils.log("PopupManager act id:$activity")
                // For listed activities, each later LoginEvent with status 0 fetches the popup
                // again; the subscription is added to that activity.
                if (popupPageMap[activity.javaClass.simpleName]?.let { popupPageMap.containsValue(it) } == true) {
                    RxBus.getDefault()
                        .toFlowable(LoginEvent::class.java)
                        ?.observeOn(SchedulerUtils.mainThread())!!
                        .filter { it.status == 0 }
                        .subscribe {
                            getPopup(activity)
                        }.apply {
                            activity.addSubscribe(this)
                        }
                }
                // Every SimpleActivity requests on creation. An unlisted one can only get an
                // assigned popup, because requestPopup receives a null page type.
                getPopup(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            startPopDelayer(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            stopPopDelayer()
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Frees the cached popup and makes a pending getPopup result discard itself.
            pagePopupCache.remove(activity.toString())
        }
    }

    private val pagePopupCache = LinkedHashMap<String, Popup?>()
    fun init(lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>) {
        lifecycles.add(mActivityLifecycleForPopup)
    }

    /**
     * A pause before the second passes disposes the timer but leaves the entry cached, so the next
     * resume tries again.
     */
    fun startPopDelayer(activity: Activity) {
        stopPopDelayer()
        val popup = pagePopupCache[activity.toString()]
        if (null != popup) {
            // 延迟1秒展示缓存的弹窗，指定了主页tab时不展示
            popDelayer = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A missing intent_main_tab reads as -1 and passes, while a value above 0
                    // keeps the popup cached without showing it. Removing the entry first means
                    // one cached popup is shown only once.
                    if (activity.intent.getIntExtra("intent_main_tab", -1) <= 0) {
                        pagePopupCache.remove(activity.toString())
                        showHomePopup(activity, popup)
                    }
                }
        }
    }

    fun stopPopDelayer() {
        popDelayer?.dispose()
        popDelayer = null
    }

    fun log_popup_click(popup: Popup, page: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "popup_click")
            put("popup_id", popup.p_id ?: "")
            put("scheme", Uri.encode(popup.scheme))
            put("page", page)
        })
    }

    fun log_popup_impress(pid: String, scheme: String?, page: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "popup_impress")
            put("popup_id", pid)
            put("scheme", scheme)
            put("page", page)
        })
    }

    /**
     * Final gate before display. The activity must be alive, the id non-blank, and
     * nanoStrToMillis(begin_time) ≤ now ≤ nanoStrToMillis(end_time). Example: begin 1,000, end
     * 5,000, now 6,000 is rejected.
     */
    fun showHomePopup(activity: Activity, popup: Popup) {
        if (activity.isDestroyed || activity.isFinishing) return
        val popupId = popup.p_id ?: ""
        if (popupId.isBlank()) return
        val beginTime =
            popup.begin_time.nanoStrToMillis()
        val endTime =
            popup.end_time.nanoStrToMillis()
        val nowTime = TimeUtils.getNowMills()
        if (beginTime > nowTime || nowTime > endTime) {
            LogUtils.log("PopupManager 弹窗过期：[${beginTime},${endTime}]-[${TimeUtils.getNowMills()}]")
            return
        }
        val recordPopupMap = getRecordPopupMap(popup.isAssign)
        val popupMap = recordPopupMap.popupMap
        // Assigned popups: within 24 hours each id shows at most once and at most two ids in
        // total. Once the window has passed, isNeedRePopup has emptied the record and any id
        // passes.
        if (popup.isAssign) {
            if (!isNeedRePopup(popup.isAssign, popupMap)) {
                if (popupMap.contains(PopupKV(popupId))) {
                    LogUtils.log("PopupManager 指定弹窗[${popupId}] 已弹过")
                    return
                }
                if (popupMap.size >= 2) {
                    LogUtils.log("PopupManager 指定弹窗已经弹过2个")
                    return
                }
            }
        }else{
            if (!isNeedRePopup(popup.isAssign, popupMap)) {
                if (popupMap.contains(PopupKV(popupId))) {
                    LogUtils.log("PopupManager 普通弹窗[${popupId}] 已弹过")
                    return
                }
            }
            // The normal record keeps only the newest entry: with [A] stored and B shown, A is
            // removed and the list becomes [B], so the 12-hour window restarts from B.
            if (popupMap.size > 0)
                popupMap.removeAt(0)
        }
        popupMap.add(
            PopupKV(
                popupId,
                TimeUtils.getNowMills()
            )
        )
        // The record is saved before the dialog opens, so the popup counts as shown however it is
        // closed.
        updatePopup(popup.isAssign, recordPopupMap)
        log_popup_impress(popup.p_id ?: "", Uri.encode(popup.scheme), "")
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(
                AppPopup(
                    activity,
                    ImageLoaderManager.getInstance().imageLoader,
                    "",
                    popup
                )
            ).show()
        LogUtils.log("PopupManager 弹窗[${popupId}] show")
    }
}
