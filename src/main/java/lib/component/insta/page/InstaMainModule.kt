/*
 * Dagger module, at fragment scope, that hands out the main view given at construction and binds
 * InstaMainModel as the contract's model.
 */
package lib.component.insta.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.FragmentScope

@Module
class InstaMainModule(private val view: InstaMainContract.View) {

  @FragmentScope
  @Provides
  internal fun providerInstaMainView(): InstaMainContract.View {
    return this.view
  }

  @FragmentScope
  @Provides
  internal fun providerInstaMainModel(model: InstaMainModel): InstaMainContract.Model {
    return model
  }
}
