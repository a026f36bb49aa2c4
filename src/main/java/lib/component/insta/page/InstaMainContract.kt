package lib.component.insta.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Completable as a_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.Posts

interface InstaMainContract {
  interface View : d_2 {

    /**
     * 显示Feed帖子列表
     */
    fun showFeedPosts(posts: MutableList<Post>, isRefresh: Boolean)

    //加载更多 流程结束
    fun loadMoreEnd()
  }

  interface Model : b_2 {
    /**
     * Nullable because the implementation uses safe calls, so callers must handle a null result.
     */
    fun getFeedPosts(): j<Posts>?

    fun getRelatedPost(page: Int?, postId: String): j<Posts>?

    fun postSeen(postId: String): a_2
  }
}
