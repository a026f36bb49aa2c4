/*
 * Pairs the post detail screen's view, which shows one post and its follow state, with a model
 * that loads one post by id.
 */
package lib.component.insta.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.old.insta.Post

interface InstaDetailContract {
  interface View : PageView {

    /**
     * 设置关注状态
     */
    fun setFollowedView(isFollowed: Boolean)

    /**
     * 显示post详情
     */
    fun showPostDetail(post: Post)
  }

  interface Model : IModel {
    fun getPost(postId: String): Flowable<Post>
  }
}
