/*
 * Plugs the user component into app startup. It registers the header and host interceptors with
 * the HTTP options and, outside release builds, adds logging, curl and Chucker interceptors. It
 * also records the screen size when the application is created. Finally, it registers UserService,
 * the service HeaderInterceptor requests from the repository manager for its aid call.
 */
package lib.component.user.base

import android.app.Application
import android.content.Context
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.moczul.ok2curl.CurlInterceptor
import com.moczul.ok2curl.logger.Logger
import config.OptionsHolder
import app.inject.AppInitializer
import app.inject.ServiceManager
import java.util.ArrayList
import lib.base.business.utils.EnvUtils
import lib.base.common.base.CommonApplicationLike
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.component.user.UserManager
import lib.component.user.api.UserService
import okhttp3.logging.HttpLoggingInterceptor

class UserConfig : AppInitializer {
    override fun applyOptions(context: Context, builder: OptionsHolder.Builder) {
        // HeaderInterceptor is added before HostUrlInterceptor.
        builder.addInterceptor(HeaderInterceptor())
            .addInterceptor(HostUrlInterceptor())

        if (!EnvUtils.isReleaseBuildType()) {
            val headLoggerInterceptor =
                HttpLoggingInterceptor().run {
                    setLevel(HttpLoggingInterceptor.Level.HEADERS) // 打印请求行和请求头
                }

            // Each request is also rendered as a curl command and written to the error log.
            val curlInterceptor = CurlInterceptor(object : Logger {
                override fun log(message: String) {

                    LogUtils.e("curlLog = $message")
                }
            })

            builder.addInterceptor(headLoggerInterceptor)
                .addInterceptor(curlInterceptor)
                .addInterceptor(ChuckerInterceptor(context))
        }
    }

    override fun injectAppLifecycle(context: Context, lifecycles: ArrayList<CommonApplicationLike.Lifecycle>) {
        lifecycles.add(object : CommonApplicationLike.Lifecycle {
            override fun onCreate(application: Application?) {
                // 初始的时候获取屏幕宽高
                UserManager.getInstance().screenSize = intArrayOf(ScreenUtils.getScreenWidth(application), ScreenUtils.getScreenHeight(application))
            }

            override fun onTerminate(application: Application?) {

            }
        })
    }

    /**
     * Registers UserService, the service type HeaderInterceptor obtains from the repository
     * manager.
     */
    override fun registerComponents(context: Context, repositoryManager: ServiceManager) {
        repositoryManager.registerServices(
            UserService::class.java
        )
    }

    override fun injectActivityLifecycle(
        context: Context,
        lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>
    ) {

    }
}
