package lib.component.insta.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.old.insta.Post

interface InstaDetailContract {
  interface View : d_2 {

    /**
     * 设置关注状态
     */
    fun setFollowedView(isFollowed: Boolean)

    /**
     * 显示post详情
     */
    fun showPostDetail(post: Post)
  }

  interface Model : b_2 {
    /**
     * Looks up one post by its id and yields it for the detail screen.
     */
    fun getPost(postId: String): j<Post>
  }
}
