package lib.component.insta.page

import mvp.BaseModel as a_2
import io.reactivex.Flowable as j
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.api.InstaApiService
import lib.component.insta.utils.InstaUtils
import app.inject.ServiceManager as e_2
import javax.inject.Inject

@ActivityScope
class InstaDetailModel
@Inject
constructor(repositoryManager: e_2) : a_2(repositoryManager), InstaDetailContract.Model {

  // Fetches by id, runs processPostData on the post and returns that same object, then passes an
  // empty Post() to B4.
  override fun getPost(postId: String): j<Post> = mRepositoryManager.getService(InstaApiService::class.java)
      .getPostDetail(postId).map {
    InstaUtils.processPostData(it)
    it
  }.onErrorReturnItem(Post())
}
