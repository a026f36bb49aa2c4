package lib.component.payment.base

import android.app.Application
import android.content.Context
import config.OptionsHolder
import app.inject.AppInitializer
import app.inject.ServiceManager
import java.util.ArrayList
import lib.base.common.base.CommonApplicationLike
import lib.component.cart.api.CartService
import lib.component.payment.api.PaymentService

/**
 * The only setup this module does is registering its Retrofit services, PaymentService and the
 * cart's CartService. The other hooks do nothing.
 */
class PaymentConfig : AppInitializer {
  override fun injectActivityLifecycle(
    context: Context,
    lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>
  ) {
  }

  override fun injectAppLifecycle(context: Context, lifecycles: ArrayList<CommonApplicationLike.Lifecycle>) {

  }

  override fun applyOptions(context: Context, builder: OptionsHolder.Builder) {
  }

  override fun registerComponents(context: Context, repositoryManager: ServiceManager) {
    repositoryManager.registerServices(PaymentService::class.java)
    repositoryManager.registerServices(CartService::class.java)
  }
}
