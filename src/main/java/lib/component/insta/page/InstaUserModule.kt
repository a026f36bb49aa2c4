/*
 * Dagger module at activity scope that supplies the follow-detail view given at construction and
 * binds InstaFollowDetailModel as the follow-detail contract's model.
 */
package lib.component.insta.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class InstaUserModule(private val view: InstaFollowDetailContract.View) {

  @ActivityScope
  @Provides
  internal fun providerInstaFollowDetailView(): InstaFollowDetailContract.View {
    return this.view
  }

  @ActivityScope
  @Provides
  internal fun providerInstaFollowDetailModel(model: InstaFollowDetailModel): InstaFollowDetailContract.Model {
    return model
  }
}
