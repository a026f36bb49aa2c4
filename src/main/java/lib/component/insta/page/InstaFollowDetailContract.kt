package lib.component.insta.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.user.InstaUser

interface InstaFollowDetailContract {
  interface View : d_2 {

    /**
     * 设置关注状态
     */
    fun setFollowedView(isFollowed: Boolean)

    /**
     * 显示有关HashTag的详情
     */
    fun showHashTagDetail(hashTagDetail: HashTag)

    /**
     * 显示有关用户的信息
     */
    fun showUserProfile(instaUser: InstaUser)
  }

  /**
   * Both ids default to null, so callers may omit them; the null then reaches the API unchanged.
   */
  interface Model : b_2 {
    fun getInstaHashTag(hashTag: String? = null): j<HashTag>

    fun getInstaUser(userId: String? = null): j<InstaUser>
  }
}
