/*
 * Contract for a screen that shows either a hashtag's detail or a user's profile, plus follow
 * state; the model fetches each as a Flowable.
 */
package lib.component.insta.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.user.InstaUser

interface InstaFollowDetailContract {
  interface View : PageView {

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

  interface Model : IModel {
    /**
     * Both ids default to null, so callers may omit them and null then reaches the implementation.
     */
    fun getInstaHashTag(hashTag: String? = null): Flowable<HashTag>

    fun getInstaUser(userId: String? = null): Flowable<InstaUser>
  }
}
