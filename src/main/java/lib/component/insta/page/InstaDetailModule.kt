/*
 * Dagger module, at activity scope, that hands out the detail view given at construction and binds
 * InstaDetailModel as the contract's model.
 */
package lib.component.insta.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class InstaDetailModule(private val view: InstaDetailContract.View) {

  @ActivityScope
  @Provides
  internal fun providerInstaDetailView(): InstaDetailContract.View {
    return this.view
  }

  @ActivityScope
  @Provides
  internal fun providerInstaDetailModel(model: InstaDetailModel): InstaDetailContract.Model {
    return model
  }
}
