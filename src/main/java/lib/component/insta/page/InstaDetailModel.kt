package lib.component.insta.page

import bc.a_2
import ha.j
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.api.InstaApiService
import lib.component.insta.utils.InstaUtils
import app.inject.e_2
import javax.inject.Inject

@ActivityScope
class InstaDetailModel
@Inject
constructor(repositoryManager: e_2) : a_2(repositoryManager), InstaDetailContract.Model {

  // Fetches by id, runs processPostData on the post and returns that same object, then passes an
  // empty Post() to B4.
  override fun getPost(postId: String): j<Post> = mRepositoryManager.a(InstaApiService::class.java)
      .getPostDetail(postId).I3 {
    InstaUtils.processPostData(it)
    it
  }.B4(Post())
}
