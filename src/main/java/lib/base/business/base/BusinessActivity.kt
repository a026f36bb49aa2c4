/*
 * Gives app screens a shared base that works out a page id from the class's simple name, builds a
 * source path, and reports page-open, per-visit and attributed durations through LogEventUtils.
 * Timing uses System.nanoTime. onResume stamps mStartTime, onPause adds the elapsed span to a
 * running total, and a one-shot timer started in onCreate reads that total. After the view exists,
 * the toolbar views are looked up and the status bar is styled. attachBaseContext applies the
 * locale and theme before any of this.
 */
package lib.base.business.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar

import io.reactivex.Observable

import java.util.UUID
import java.util.concurrent.TimeUnit

import io.reactivex.android.schedulers.AndroidSchedulers

import lib.base.business.R
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.nanoToMillis
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.ActivityUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.addTo

import me.yokeyword.fragmentation.ISupportFragment

import org.json.JSONObject

/**
 * 基础Activity
 */

abstract class BusinessActivity : SimpleActivity() {
    //页面处于前台的累计时长
    private var mPageActualDuration: Long = 0
    /**
     * One id per activity instance, passed alike to the open, per-visit and attributed duration
     * events.
     */
    private val mPageSessionId = UUID.randomUUID().toString()

    /**
     * Nanosecond timestamp of the latest onResume, zero until the first resume.
     */
    var mStartTime: Long = 0

    //锚点名
    var mPage: String = ""
    var mSource: String = ""
    /**
     * Page id joined with the source, e.g. page "home" and source "push" give "home/push"; just
     * the page id when the source is blank.
     */
    var mPath: String = ""
    /**
     * Toolbar views are looked up in initBar and stay null when the layout lacks the matching id,
     * so every access uses safe calls.
     */
    var mBarLayout: View? = null
    var mBarLeft: ImageView? = null
    var mBarTitle: TextView? = null
    var mBarRightLayout: LinearLayout? = null
    var mBarRight: ImageView? = null
    var mBarRight2: ImageView? = null
    var mBarTvRight: TextView? = null
    var mBarCustomView: FrameLayout? = null
    var mSourceInfo: String? = null
    var mSourceFrom: String? = null
    /**
     * Extra fields attached to the page events, read at the moment each event is sent.
     */
    var mPageExtra: JSONObject? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Page id and path are set before super.onCreate, so code running inside it already sees
        // them; a missing extra gives an empty source.
        mSource = intent.getStringExtra("intent_source_path") ?: ""
        val findPage: String = PageUtils.pageIdMap[javaClass.simpleName] as String? ?: ""
        // The Cordova id is never stored, leaving mPage blank, which turns off open, visit and
        // attribution logging for that screen.
        if (PageUtils.PAGE_CORDOVA != findPage) {
            mPage = findPage
        }
        LogUtils.e("当前页面名字 = ${javaClass.simpleName} mId = $mPage Source= $mSource")
        mPath = if (mSource.isNotBlank()) {
            "$mPage/$mSource"
        } else {
            mPage
        }
        super.onCreate(savedInstanceState)
        if (mPage.isNotBlank() && !PageUtils.excludePageDuration.contains(mPage)) {
            LogEventUtils.getInstance()
                .log_page_open(mPage.ifBlank { javaClass.simpleName }, mPageSessionId, mPageExtra)
            // One-shot timer whose length in seconds comes from config, held in
            // mCompositeDisposable.
            Observable.timer(
                CMConfigUtils.pageDurationTriggerTime(),
                TimeUnit.SECONDS
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // 当前页面仍在前台时,把本次前台停留的时长也计算在内
                    val actualDuration =
                        if (mAppComponent.configManager.getCurrentActivity() == this@BusinessActivity) {
                            System.nanoTime() - mStartTime + mPageActualDuration
                        } else {
                            mPageActualDuration
                        }
                    LogUtils.log("log_page_duration_attribution actual duration[${mPage}]:${actualDuration.nanoToMillis()}ms")
                    LogEventUtils.getInstance().log_page_duration_attribution(
                        mPage,
                        mPageSessionId,
                        actualDuration,
                        mPageExtra
                    )
                }
                .addTo(mCompositeDisposable)
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // The toolbar lookup needs the inflated layout, and it runs before setStatusBar.
        initBar()
        setStatusBar()
    }

    override fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        // The fragment loads only when ActivityUtils judges this activity valid; any throwable is
        // reported and swallowed, so a failed load leaves the container empty instead of crashing.
        try {
            if (ActivityUtils.isValidContext(this)) {
                super.loadRootFragment(containerId, toFragment)
            }
        } catch (t: Throwable) {
            LogEventUtils.network("activity loadRootFragment")
            LogEventUtils.postException(t)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("BusinessActivity[${javaClass.simpleName}]onResume:${mAppComponent.configManager.getCurrentActivity()}")
        mStartTime = System.nanoTime()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.e("BusinessActivity[${javaClass.simpleName}]onPause:${mAppComponent.configManager.getCurrentActivity()}")
        // Only a blank id skips this, so pages in excludePageDuration still log visits; e.g.
        // visits of 2 s then 3 s send 3 s and a 5 s total on the second pause.
        if (mPage.isNotBlank()) {
            val onResumeDuration = System.nanoTime() - mStartTime
            mPageActualDuration += onResumeDuration
            LogEventUtils.getInstance().log_page_duration(
                mPage,
                mPageSessionId,
                onResumeDuration,
                mPageActualDuration,
                mPageExtra
            )
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale-adjusted configuration is captured and copied into any override, so a later
        // override keeps those locale settings; a null override passes through unchanged.
        val base = LocalManageUtil.setLocal(newBase)
        val configuration = base.resources.configuration
        val serverTheme = R.style.Theme_AppCompat_Empty
        super.attachBaseContext(object : ContextThemeWrapper(base, serverTheme) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                overrideConfiguration?.setTo(configuration)
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        })
    }

    fun initBar() {
        mBarLayout = findViewById(R.id.layout_toolbar)
        mBarLeft = findViewById(R.id.btn_toolbar_left)
        // Only the back button is made visible; it routes to onBackPressedSupport.
        mBarLeft?.visibility = View.VISIBLE
        mBarLeft?.setOnClickListener {
            onBackPressedSupport()
        }

        mBarTitle = findViewById(R.id.tv_toolbar_title)
        mBarRightLayout = findViewById(R.id.layout_toolbar_right)
        mBarRight = findViewById(R.id.btn_toolbar_right)
        mBarRight2 = findViewById(R.id.btn_toolbar_right2)
        mBarTvRight = findViewById(R.id.tv_toolbar_right)
    }

    /**
     * 页面加载时长归因日志埋点,页面设置额外参数 自己独有的参数请根据需要自己在页面设置
     */
    fun setPageDurationExtra(extra: JSONObject? = null) {
        mPageExtra = extra
    }


    /**
     * Width and height default to -1, the value of ViewGroup.LayoutParams.MATCH_PARENT.
     */
    fun addCustomBarView(view: View, width: Int = -1, height: Int = -1) {
        if (mBarCustomView == null) {
            mBarCustomView =
                findViewById(R.id.layout_toolbar_custom)
        }
        mBarCustomView?.visibility = View.VISIBLE
        mBarCustomView?.addView(view, width, height)
    }

    fun addCustomBarView(layoutId: Int): View {
        if (mBarCustomView == null) {
            mBarCustomView =
                findViewById(R.id.layout_toolbar_custom)
        }
        mBarCustomView?.visibility = View.VISIBLE
        // With a non-null root, View.inflate attaches the layout and returns the root, so callers
        // get the custom container rather than the new child.
        return View.inflate(this, layoutId, mBarCustomView)
    }

    /**
     * Returns a color resource id, not a color value; subclasses override it.
     */
    open fun statusBarColor(): Int {
        return R.color.cm_p4_ff
    }

    open fun setStatusBar() {
        // Fits system windows so content sits below the status bar, with dark status bar icons.
        ImmersionBar.with(this, false).apply {
            fitsSystemWindows(true)
            statusBarColor(statusBarColor())
            statusBarDarkFont(true)
            init()
        }
    }
}
