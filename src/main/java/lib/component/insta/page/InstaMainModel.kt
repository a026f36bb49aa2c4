/*
 * Feed posts come from InstaApiService and are processed one by one; related posts come from a
 * helper; seen reports are sent as PostSeenParam.
 */
package lib.component.insta.page

import mvp.BaseModel
import lib.base.common.di.scope.FragmentScope
import lib.component.insta.api.InstaApiService
import lib.component.insta.entity.PostSeenParam
import lib.component.insta.utils.InstaFindPostHelper
import lib.component.insta.utils.InstaUtils
import app.inject.ServiceManager
import javax.inject.Inject

@FragmentScope
class InstaMainModel
@Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), InstaMainContract.Model {

  // One helper lives as long as this fragment-scoped model and serves every related-post call.
  val helper = InstaFindPostHelper()

  // If getService returns null, the ?. chain yields null. A null posts list is skipped, and the
  // Posts object is still emitted.
  override fun getFeedPosts() = mRepositoryManager.getService(InstaApiService::class.java)
      ?.getFeedPosts()
      ?.map {
        it.posts?.let {
          for (post in it) {
            InstaUtils.processPostData(post)
          }
        }
        it
      }

  override fun getRelatedPost(page: Int?, postId: String) = helper.findPosts(page, postId)

  override fun postSeen(postId: String) = mRepositoryManager.getService(InstaApiService::class.java).postSeen(PostSeenParam(postId))
}
