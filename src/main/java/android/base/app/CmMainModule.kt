/*
 * Supplies MainActivity's MVP pieces to CmMainComponent: the view passed into the constructor, and
 * MainModel as the contract model.
 */
package android.base.app

import android.base.app.mvp.model.MainModel
import app.contract.MvpContract
import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class CmMainModule(private val view: MvpContract.ContractView) {

    @ActivityScope
    @Provides
    internal fun providerCmMainView(): MvpContract.ContractView {
        return view
    }

    @ActivityScope
    @Provides
    internal fun providerCmMainModel(model: MainModel): MvpContract.ContractModel {
        return model
    }

}
