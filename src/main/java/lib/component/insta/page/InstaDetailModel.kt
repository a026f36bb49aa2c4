/*
 * Loads one post's detail through the injected ServiceManager's InstaApiService and runs
 * InstaUtils.processPostData on it before emitting it.
 */
package lib.component.insta.page

import mvp.BaseModel
import io.reactivex.Flowable
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.api.InstaApiService
import lib.component.insta.utils.InstaUtils
import app.inject.ServiceManager
import javax.inject.Inject

@ActivityScope
class InstaDetailModel
@Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), InstaDetailContract.Model {

  // A failed request emits a default Post() instead of an error, so subscribers get an empty post,
  // not onError.
  override fun getPost(postId: String): Flowable<Post> = mRepositoryManager.getService(InstaApiService::class.java)
      .getPostDetail(postId).map {
    // The result of processPostData is ignored; the same post object is emitted next.
    InstaUtils.processPostData(it)
    it
  }.onErrorReturnItem(Post())
}
