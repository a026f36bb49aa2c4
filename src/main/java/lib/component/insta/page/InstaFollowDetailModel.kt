package lib.component.insta.page

import mvp.BaseModel as a_2
import lib.base.common.di.scope.ActivityScope
import lib.component.insta.api.InstaApiService
import app.inject.ServiceManager as e_2
import javax.inject.Inject

@ActivityScope
class InstaFollowDetailModel
@Inject
constructor(repositoryManager: e_2) : a_2(repositoryManager), InstaFollowDetailContract.Model {

  // Kotlin overrides inherit default arguments, so the null defaults come from the contract;
  // values go straight to the API.
  override fun getInstaHashTag(hashTag: String?) = mRepositoryManager.getService(InstaApiService::class.java).getHashTagDetail(hashTag)

  override fun getInstaUser(userId: String?) = mRepositoryManager.getService(InstaApiService::class.java).instaUser(userId)
}
