/*
 * Runs application start-up for the AppInitializers that ManifestParser reads. In onCreate the
 * order is fixed: preferences, the LoadSir defaults, options from every module, then building and
 * injecting the Dagger AppComponent and the image loader. After that come callback registration,
 * component registration and last the app lifecycles' onCreate. onTerminate unregisters the
 * activity callbacks and ends the app lifecycles, in the same order they were set up.
 */
package lib.base.common.base

import android.app.Application
import app.di.AppComponent
import app.di.DaggerAppComponent
import app.inject.AppInitializer
import com.kingja.loadsir.core.LoadSir
import config.OptionsHolder
import lib.base.common.base.widget.loadsir.EmptyCallback
import lib.base.common.base.widget.loadsir.LoadingCallback
import lib.base.common.base.widget.loadsir.RetryCallback
import lib.base.common.integration.ActivityLifecycle
import lib.base.common.integration.ManifestParser
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SPUtils
import modules.AppModule
import modules.ClientModule
import modules.ImageModule

/**
 * What the Application hands on: the AppInitializers named in the manifest contribute their lifecycles at
 * construction and their options, services and callbacks in onCreate, which also builds the AppComponent.
 */
class CommonApplicationLike(private val mApplication: Application) {
    /**
     * Set by appComponent.inject(this) in onCreate, which is why it is an exposed field. It is
     * null before that.
     */
    @JvmField
    var mActivityLifecycle: ActivityLifecycle? = null
    lateinit var appComponent: AppComponent
    /**
     * Parsed in the constructor, so the init block below can already walk the modules.
     */
    private val mModules: List<AppInitializer> = ManifestParser(mApplication).parse()
    private val mAppLifecycles = ArrayList<Lifecycle>()
    private val mActivityLifecycles = ArrayList<Application.ActivityLifecycleCallbacks>()

    /**
     * Lifecycles are gathered at construction, before onCreate, so both lists are full by the time
     * onCreate registers and calls them.
     */
    init {
        for (module in mModules) {
            module.injectAppLifecycle(mApplication, mAppLifecycles)
            module.injectActivityLifecycle(mApplication, mActivityLifecycles)
        }
    }

    fun onCreate() {
        SPUtils.init(mApplication)
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(RetryCallback())
            .addCallback(EmptyCallback())
            .commit()

        val options = OptionsHolder.builder()
        // Every module writes into one shared builder, which is built only after all of them have
        // run.
        for (module in mModules) {
            module.applyOptions(mApplication, options)
        }
        appComponent = DaggerAppComponent.builder()
            .appModule(AppModule(mApplication))
            .clientModule(ClientModule())
            .imageModule(ImageModule())
            .globeConfigModule(options.build())
            .build()
        // Injection must come before the registration below, which reads mActivityLifecycle.
        appComponent.inject(this)
        ImageLoaderManager.init(mApplication, appComponent)

        // Registered before the modules' callbacks, so for each activity event it is called first.
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycle)
        for (lifecycle in mActivityLifecycles) {
            mApplication.registerActivityLifecycleCallbacks(lifecycle)
        }
        for (module in mModules) {
            // Needs the built component for its repositoryManager, so it cannot move above the
            // Dagger build.
            module.registerComponents(mApplication, appComponent.repositoryManager)
        }
        for (lifecycle in mAppLifecycles) {
            // App lifecycles start last, after everything above is ready.
            lifecycle.onCreate(mApplication)
        }
    }

    /** Work for the app's main process only; the framework itself has none. */
    fun onDefaultProcessCreate() {}

    fun onTerminate() {
        mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycle)
        for (lifecycle in mActivityLifecycles) {
            mApplication.unregisterActivityLifecycleCallbacks(lifecycle)
        }
        for (lifecycle in mAppLifecycles) {
            lifecycle.onTerminate(mApplication)
        }
    }

    /** Application-level callbacks that an AppInitializer adds. */
    interface Lifecycle {
        fun onCreate(application: Application?)

        fun onTerminate(application: Application?)
    }
}
