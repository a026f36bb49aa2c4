/*
 * Base Application that sets up the app's libraries and SDKs when the process starts, choosing
 * debug or release behaviour from BuildConfig.BUILD_TYPE. attachBaseContext creates a
 * CommonApplicationLike delegate, and the delegate's onCreate, onDefaultProcessCreate and
 * onTerminate are forwarded from the matching callbacks here. onCreate runs a fixed sequence:
 * routing, crash reporting, file handling, Adjust, the delegate, MMKV logging, the database, image
 * loading, language, view tracking and Facebook. It finishes by fetching a deferred Facebook app
 * link, whose target is stored as a restart scheme and reported as an event.
 */
package lib.base.business.base

import ando.file.core.FileOperator
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.huantansheng.easyphotos.setting.Setting
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import com.tmall.wireless.viewtracker.api.IDataCommit
import lib.base.business.BuildConfig
import lib.base.business.base.widget.SWAppRefreshHeader
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.scheme.DeepLinkUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.base.CommonApplicationLike
import lib.base.common.utils.LogUtils
import lib.base.common.utils.obj2Json
import lib.common.datasource.database.CmDatabase
import com.lxj.xpopup.XPopup
import org.json.JSONObject
import com.tmall.wireless.viewtracker.api.TrackerManager
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import lib.base.common.utils.ImageLoaderManager

abstract class CmApplication : Application() {

    /**
     * Delegate built once in attachBaseContext; the later calls use ?. so they do nothing if it
     * was never created.
     */
    private var mCommonApplicationLike: CommonApplicationLike? = null

    companion object {
        /**
         * A companion init runs when the class is first initialized, so the header creator is
         * registered before any onCreate code runs.
         */
        init {
            //设置全局的Header构建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                if ("shopone" == "shopone") SWAppRefreshHeader(context)
                else return@setDefaultRefreshHeaderCreator MaterialHeader(context)
            }
        }
    }

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The null check keeps a single delegate instance even if attachBaseContext is entered
        // again.
        if (mCommonApplicationLike == null) {
            mCommonApplicationLike = CommonApplicationLike(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //app 语言切换 或字体缩放
        LocalManageUtil.onConfigurationChanged(applicationContext)
    }

    override fun onCreate() {
        super.onCreate()
        // Only the "debug" build type turns on ARouter logging and debugging and stops Crashlytics
        // collection; every other build type enables collection.
        if (BuildConfig.BUILD_TYPE == "debug") {
            // debug模式下开启
            ARouter.openLog()     // 打印日志
            ARouter.openDebug()   // 开启调试模式
            ARouter.printStackTrace()
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)  //debug模式 不发送log到服务器
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)  //正式版 发送log到服务器
        }
        //开启webview调试功能
        if (BuildConfig.BUILD_TYPE == "debug" || BuildConfig.BUILD_TYPE == "stag") {
            // WebView inspection is enabled for both the "debug" and "stag" build types, not only
            // for debug.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // The ARouter debug switches are set above, before init, which is the order ARouter
        // expects.
        ARouter.init(this)

        // EasyPhotos uses this authority to build content URIs, so it has to match the
        // FileProvider authority declared in the manifest.
        Setting.fileProviderAuthority = "com.shopone.android.fileprovider"
        FileOperator.init(this, BuildConfig.BUILD_TYPE == "debug")
        // Adjust is configured before the delegate's onCreate, so it is ready before the
        // registered app lifecycles run.
        initAdjustSDK()
        mCommonApplicationLike?.onCreate()
        // 非正式包开启日志输出
        LogUtils.setDebug(!EnvUtils.isReleaseBuildType())

        // Returning true from wantLogRedirecting sends MMKV's internal logs to mmkvLog below
        // instead of MMKV's own output.
        MMKV.registerHandler(object : MMKVHandler {
            override fun wantLogRedirecting(): Boolean {
                return true
            }

            override fun mmkvLog(level: MMKVLogLevel?, file: String?, line: Int, function: String?, message: String?) {
                val logStr = "MMKV <$file:$line::$function>:$message"
                // Info, warning and error map to LogUtils levels of the same name; error is also
                // sent as a custom analytics message, and any other level, including null, is
                // logged at debug.
                when (level) {
                    MMKVLogLevel.LevelInfo -> {
                        LogUtils.i(logStr)
                    }
                    MMKVLogLevel.LevelWarning -> {
                        LogUtils.w(logStr)
                    }
                    MMKVLogLevel.LevelError -> {
                        LogUtils.e(logStr)
                        LogEventUtils.getInstance().log_cm_custom_msg(logStr)
                    }

                    else -> {
                        LogUtils.d(logStr)
                    }
                }
            }

            // On a CRC failure or a file length error the mmap ID is reported, and OnErrorRecover
            // asks MMKV to keep whatever data it can recover instead of discarding the file.
            override fun onMMKVCRCCheckFail(mmapID: String?): MMKVRecoverStrategic {
                LogEventUtils.getInstance().log_cm_custom_msg("MMKV onMMKVCRCCheckFail:$mmapID")
                return MMKVRecoverStrategic.OnErrorRecover
            }

            override fun onMMKVFileLengthError(mmapID: String?): MMKVRecoverStrategic {
                LogEventUtils.getInstance().log_cm_custom_msg("MMKV onMMKVFileLengthError:$mmapID")
                return MMKVRecoverStrategic.OnErrorRecover
            }
        })
        CmDatabase.init(this)
        // The delegate's default-process setup runs first, then this class's own, which selects
        // the Exo2 player for GSYVideoPlayer.
        mCommonApplicationLike?.onDefaultProcessCreate()
        onDefaultProcessCreate()

        ImageLoaderManager.init(this, ImageLoaderManager.getAppComponent())
        XPopup.setIsLightNavigationBar(true)
        LocalManageUtil.getSystemLanguage()
        LocalManageUtil.setApplicationLanguage(this)
        TrackerManager.getInstance().init(this,true,true,true)
        TrackerManager.getInstance().setCommit(object :IDataCommit {

            // 曝光事件：LOG_EVENT 直接上报，其余作为元素曝光点记录
            override fun commitExposureEvent(commonInfo: HashMap<String, Any>?,viewName:String,viewData: HashMap<String, Any?>?,exposureDuration:Long,exposureIndex: HashMap<String, Any?>?) {
                 // A null viewData drops the event. A view named LOG_EVENT is sent as-is as a JSON
                 // event; any other view gets a "time" key written into the caller's map before
                 // being queued as an element point.
                 if(viewData !=null){
                    if(viewName == "LOG_EVENT") LogEventUtils.getInstance().log(JSONObject(viewData))
                    else{
                        viewData["time"]=TimeUtils.getNowNano()
                        LogEventUtils.getInstance().addElementPoints(viewData)}

                }

            }

            // 点击事件：仅输出日志
            override fun commitClickEvent(commonInfo: HashMap<String, Any>?,viewName:String,viewData: HashMap<String, Any?>?) {
                LogUtils.d("TrackerManager commitClickEvent[$viewName],[$viewData],[$commonInfo]")
            }
        })
        // The Facebook SDK is initialized here with auto-init turned on, before the deferred link
        // request below that depends on it.
        FacebookSdk.sdkInitialize(this )
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        deepLink()
    }

    fun onDefaultProcessCreate() {
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
    }

    /**
     * ***************** Lifecycle of Terminate Application *********************** /
     */
    override fun onTerminate() {
        // Android calls onTerminate only in emulated process environments, so delegate cleanup
        // placed here does not run on real devices.
        super.onTerminate()
        mCommonApplicationLike?.onTerminate()
    }

    /**
     * ************ 初始化 Adjust SDK *************************** /
     */
    private fun initAdjustSDK() {
        // The subject is the literal "shopone", so this branch is always taken; because "shopone"
        // is not equal to "shoptwo", the second token literal is used.
        when("shopone") {
            "shoptwo", "shopone" -> {
                val appToken = if("shopone" == "shoptwo")"YOUR_ADJUST_APP_TOKEN_1" else "YOUR_ADJUST_APP_TOKEN_2"
                // Release builds report to the Adjust production environment and all others to the
                // sandbox, while VERBOSE logging is used in every build.
                val environment = if (EnvUtils.isReleaseBuildType()) {
                        AdjustConfig.ENVIRONMENT_PRODUCTION
                    } else {
                        AdjustConfig.ENVIRONMENT_SANDBOX
                    }
                val config = AdjustConfig(this, appToken,environment)
                config.setLogLevel(LogLevel.VERBOSE)
                Adjust.onCreate(config)
            }
        }

    }

    fun deepLink() {
        // The callback runs once the deferred link lookup completes. When appLinkData or its
        // targetUri is null, only the first log line runs. Otherwise the URI is converted by
        // DeepLinkUtils, saved as the restart scheme, and reported with its raw string.
        AppLinkData.fetchDeferredAppLinkData(
            this
        ) { appLinkData: AppLinkData? ->
            LogUtils.i("facebook fetchDeferredAppLinkData 深度链接 ${appLinkData?.obj2Json()}")
            appLinkData?.let { appdata ->
                appdata.targetUri?.let { uri ->
                    LogUtils.i("facebook  获取延迟 深度链接 targetUri= $uri")

                    val scheme = DeepLinkUtils.deeplinkHandler(uri)
                    SchemeAddress.setRestartSchemeSP(scheme.toString())
                    log_cm_deeplink_defer(uri.toString())
                }

            }
        }
    }

    /**
     * Builds a cm_deeplink_defer event that carries the deferred URI and names facebook as its
     * source.
     */
    fun log_cm_deeplink_defer(scheme: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_deeplink_defer")
            put("app_event", "cm_deeplink_defer")
            put("scheme", scheme)
            put("source", "facebook")
        })
    }
}
