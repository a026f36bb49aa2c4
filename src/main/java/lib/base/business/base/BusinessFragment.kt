/*
 * Base fragment that times each stretch of visibility through the Fragmentation library's
 * onSupportVisible and onSupportInvisible callbacks. Each visible stretch gets a fresh session id,
 * an open event and a timer. Becoming invisible logs the measured span and cancels the timer, so
 * the attribution event is sent only if the fragment stays visible for the configured number of
 * seconds. Visibility changes are also posted on RxBus as FragmentEvent 0 or 1.
 */
package lib.base.business.base

import android.os.Bundle
import android.view.View

import io.reactivex.Observable

import java.util.UUID
import java.util.concurrent.TimeUnit

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable

import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.base.SimpleFragment
import lib.base.common.bus.FragmentEvent
import lib.base.common.bus.RxBus
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.LogUtils

import me.yokeyword.fragmentation.ISupportFragment

import org.json.JSONObject

/**
 * 基础Fragment
 */
abstract class BusinessFragment : SimpleFragment() {
    private var mStartTime: Long = 0
    var pageExtra: JSONObject? = null
    private var triggerDisposable: Disposable? = null
    private var mPageSessionId = ""
    /**
     * Read once when the fragment is constructed, so later config changes do not reach this
     * instance.
     */
    private val triggerTime = CMConfigUtils.pageDurationTriggerTime()

    /**
     * Must be set before onViewCreated to appear in mPath.
     */
    var mSource = ""
    var mPage_Id = ""
    var mTarget_Id = ""
    var mPath = ""

    /**
     * 页面加载时长归因日志埋点,页面设置额外参数
     * 自己特有的在自己tab进入退出设置
     */
    fun setPageDurationExtra(extra: JSONObject? = null) {
        this.pageExtra = extra
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val findPage: String = PageUtils.pageIdMap[javaClass.simpleName] as String? ?: ""
        // Same lookup as the activity: the Cordova id leaves mPage_Id blank, which disables
        // duration logging.
        if (PageUtils.PAGE_CORDOVA != findPage) {
            mPage_Id = findPage
        }
        mPath = if (mSource.isNotBlank()) {
            "$mPage_Id/$mSource"
        } else {
            mPage_Id
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        LogUtils.log("[${mPage_Id}]$this-------------onSupportVisible")
        RxBus.getDefault().post(FragmentEvent(0, toString()))
        // Any timer left from an earlier stretch is cancelled before a new one starts.
        triggerDisposable?.dispose()
        triggerDisposable = null
        if (mPage_Id.isNotBlank() && !PageUtils.excludePageDuration.contains(mPage_Id)) {
            mStartTime = System.nanoTime()
            mPageSessionId = UUID.randomUUID().toString()

            LogEventUtils.getInstance().log_page_open(mPage_Id, mPageSessionId, pageExtra)
            if (triggerDisposable == null) {
                triggerDisposable = Observable.timer(
                    triggerTime,
                    TimeUnit.SECONDS
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The attribution reports the configured time itself in nanoseconds, not a
                        // measured span: a 5 s setting gives 5_000_000_000.
                        LogUtils.log("log_page_duration_attribution actual duration[${mPage_Id}]:${triggerTime * 1000}ms")
                        LogEventUtils.getInstance()
                            .log_page_duration_attribution(
                                mPage_Id,
                                mPageSessionId,
                                triggerTime * 1000_000_000,
                                pageExtra
                            )
                    }
            }
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        LogUtils.log("[${mPage_Id}]$this-------------onSupportInvisible")
        RxBus.getDefault().post(FragmentEvent(1, toString()))
        if (mPage_Id.isNotBlank() && !PageUtils.excludePageDuration.contains(mPage_Id)) {
            // No running total is kept, so the span is sent as both the visit and the total
            // duration.
            val duration = System.nanoTime() - mStartTime
            LogEventUtils.getInstance()
                .log_page_duration(mPage_Id, mPageSessionId, duration, duration, pageExtra)
            triggerDisposable?.dispose()
            triggerDisposable = null
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.log("[BusinessFragment]$this-----------------setUserVisibleHint[${isVisibleToUser}]")
    }

    /**
     * Checks the host activity instead of itself; failures are reported and swallowed.
     */
    override fun loadRootFragment(containerId: Int, toFragment: ISupportFragment?) {
        try {
            if (ActivityUtils.isValidContext(activity)) {
                super.loadRootFragment(containerId, toFragment)
            }
        } catch (t: Throwable) {
            LogEventUtils.network("fragment loadRootFragment")
            LogEventUtils.postException(t)
        }
    }
}
