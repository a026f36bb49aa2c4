package lib.component.insta.page

import bc.a_2
import lib.base.common.di.scope.ActivityScope
import lib.component.insta.api.InstaApiService
import app.inject.e_2
import javax.inject.Inject

@ActivityScope
class InstaFollowDetailModel
@Inject
constructor(repositoryManager: e_2) : a_2(repositoryManager), InstaFollowDetailContract.Model {

  // Kotlin overrides inherit default arguments, so the null defaults come from the contract;
  // values go straight to the API.
  override fun getInstaHashTag(hashTag: String?) = mRepositoryManager.a(InstaApiService::class.java).getHashTagDetail(hashTag)

  override fun getInstaUser(userId: String?) = mRepositoryManager.a(InstaApiService::class.java).instaUser(userId)
}
