/*
 * Lifecycle and configuration hooks for the host app through AppInitializer. Each activity resume
 * or pause is passed to Adjust for session tracking, and activities started with the
 * intent_need_login extra also open the login route. It also registers CommonService with the
 * service manager, registers the debug floating view when the common app lifecycle's onCreate
 * runs, and sets the base URL, primary colour and gravity options.
 */
package lib.base.business.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.adjust.sdk.Adjust
import config.OptionsHolder
import app.inject.AppInitializer
import app.inject.ServiceManager
import lib.base.business.R
import lib.base.business.api.CommonService
import lib.base.business.debug.DebugFloatingView
import lib.base.business.utils.pagename.PageUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.CommonApplicationLike
import java.util.ArrayList

/**
 *  宿主 依赖的 生命周期管理
 */
class CommonConfig : AppInitializer {

    //注册Activity 生命周期控制
    override fun injectActivityLifecycle(context: Context, lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>) {
        lifecycles.add(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Adjust.onResume and onPause are paired on every activity, so Adjust knows
                // whether any screen is in the foreground.
                Adjust.onResume()

            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {


            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                val businessActivity = activity as? BusinessActivity
                businessActivity?.let {
                    if (PageUtils.PAGE_CORDOVA == PageUtils.pageIdMap[it::class.java.simpleName]) {

                    }
                }

                // The extra defaults to false when it is absent. When it is true, the login route
                // is opened on top, and the activity still starts. If onLogin returns null,
                // nothing is opened.
                if (activity.intent.getBooleanExtra("intent_need_login", false)) { //启动这个Activity的时候是否需要登录
                    //跳转到登陆界面
                    IntentUtils.onLogin()?.navigation()
                }

            }
        })

    }
    override fun registerComponents(context: Context, repositoryManager: ServiceManager) {
        // CommonService is registered with the ServiceManager, so the service manager can later
        // provide this API interface.
        repositoryManager.registerServices(CommonService::class.java)

    }

    override fun injectAppLifecycle(context: Context, lifecycles: ArrayList<CommonApplicationLike.Lifecycle>) {
        lifecycles.add(object : CommonApplicationLike.Lifecycle {
            override fun onCreate(application: Application?) {
                // Runs from the common app lifecycle's onCreate, which CmApplication reaches
                // through its delegate during its own onCreate.
                DebugFloatingView.register()
            }

            override fun onTerminate(application: Application?) {

            }
        })
    }

    /**
     * 相关资源配置
     */
    override fun applyOptions(context: Context, builder: OptionsHolder.Builder) {
        builder
                .baseUrl("https://api.shoptwo.example/api/v/6.2.25/")
                .primaryColor(R.color.colorPrimary)
                .gravity(112)
    }
}
