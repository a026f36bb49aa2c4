/*
 * Hooks the goods module into app start-up through AppInitializer by registering GoodsService and
 * CouponService with the service manager and adding a memory callback to the context. When the
 * system reports critical memory pressure while the app is running, the callback asks the image
 * loader's activity manager to clear the goods detail, similar-items and also-bought screens. The
 * activity lifecycle and options hooks do nothing.
 */
package lib.component.goods.base

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import app.inject.AppInitializer
import app.inject.ServiceManager
import config.OptionsHolder
import lib.base.common.base.CommonApplicationLike
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.component.goods.api.CouponService
import lib.component.goods.api.GoodsService
import lib.component.goods.page.goodsdetail.FindSimilarItemsActivity
import lib.component.goods.page.goodsdetail.GoodsDetailActivity
import lib.component.goods.page.goodsdetail.UserAlsoBuyActivity

class GoodsConfig : AppInitializer {

    /**
     * The callback is registered directly on the given context, and the lifecycles list is never
     * touched.
     */
    override fun injectAppLifecycle(context: Context, lifecycles: ArrayList<CommonApplicationLike.Lifecycle>) {
        context.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            override fun onLowMemory() {
            }

            override fun onTrimMemory(level: Int) {
                LogUtils.log("GoodsConfig onTrimMemory:$level")
                // Every trim level is logged, but only TRIM_MEMORY_RUNNING_CRITICAL clears
                // activities. Any other level, including background trims, does nothing more.
                if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                    ImageLoaderManager.getInstance().getActivityManager()
                        .clearActivities(listOf(UserAlsoBuyActivity::class.java, FindSimilarItemsActivity::class.java, GoodsDetailActivity::class.java))
                }
            }
        })
    }

    override fun injectActivityLifecycle(context: Context, lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>) {
    }

    override fun applyOptions(context: Context, builder: OptionsHolder.Builder) {
    }

    override fun registerComponents(context: Context, repositoryManager: ServiceManager) {
        repositoryManager.registerServices(GoodsService::class.java)
        repositoryManager.registerServices(CouponService::class.java)
    }
}
