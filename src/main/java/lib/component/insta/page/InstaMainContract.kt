/*
 * Contract for the main feed: the model supplies the feed, related posts by page and a seen
 * report, and the view renders post lists and ends load-more.
 */
package lib.component.insta.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Completable
import io.reactivex.Flowable
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.Posts

interface InstaMainContract {
  interface View : PageView {

    /**
     * 显示Feed帖子列表
     */
    fun showFeedPosts(posts: MutableList<Post>, isRefresh: Boolean)

    //加载更多 流程结束
    fun loadMoreEnd()
  }

  interface Model : IModel {
    fun getFeedPosts(): Flowable<Posts>?

    fun getRelatedPost(page: Int?, postId: String): Flowable<Posts>?

    fun postSeen(postId: String): Completable
  }
}
