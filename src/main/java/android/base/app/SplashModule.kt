/*
 * Binds the splash view given at construction, and SplashModel as SplashContract.Model, so
 * anything asking for the contract types gets these instances once per activity scope.
 */
package android.base.app

import android.base.app.mvp.contract.SplashContract
import android.base.app.mvp.model.SplashModel
import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class SplashModule(private val view: SplashContract.View) {

    @ActivityScope
    @Provides
    internal fun providerSplashView(): SplashContract.View {
        return view
    }

    @ActivityScope
    @Provides
    internal fun providerSplashModel(model: SplashModel): SplashContract.Model {
        return model
    }

}
