/*
 * Fetches hashtag detail and user profiles directly from InstaApiService, with no post-processing
 * and no error fallback.
 */
package lib.component.insta.page

import mvp.BaseModel
import lib.base.common.di.scope.ActivityScope
import lib.component.insta.api.InstaApiService
import app.inject.ServiceManager
import javax.inject.Inject

@ActivityScope
class InstaFollowDetailModel
@Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), InstaFollowDetailContract.Model {

  // Any null id, including the interface default, is passed to the service as is.
  override fun getInstaHashTag(hashTag: String?) = mRepositoryManager.getService(InstaApiService::class.java).getHashTagDetail(hashTag)

  override fun getInstaUser(userId: String?) = mRepositoryManager.getService(InstaApiService::class.java).instaUser(userId)
}
