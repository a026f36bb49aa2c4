/*
 * Defines the account page contract: the model fetches order counts, wallet, coupons, a blogger
 * profile by id, check-in info and recommendation pages, and the view receives each result through
 * its own show callback or reports a failed recommendation load.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.coupon.UserCoupons
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.user.UserCheckInfo
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.old.user.InstaUser
import lib.common.datasource.entity.old.user.UserOrderCount
import lib.common.datasource.entity.old.user.UserWallet

interface UserMainContract {

    interface View: PageView {
        fun showUserInfo(userInfo: UserInfo?) //更新个人信息
        fun showUserOrder(userOrder: UserOrderCount) //订单数
        fun showUserWallet(data: UserWallet) //钱包
        /**
         * Takes a plain count while the model returns UserCoupons, so the result must be reduced
         * to an Int before it reaches the view.
         */
        fun showUserCoupons(data: Int) //优惠券
        /**
         * The message defaults to an empty string, and callers may also pass null.
         */
        fun onLoadMoreFail(error: String? = "") //获取associated item list失败
        fun showUserInsta(instaUser: InstaUser) //insta博主信息
        /**
         * Unlike the other two flags, isManualReFresh has no default, so every call must say
         * whether the user started the refresh.
         */
        fun loadMoreAssociatedItems(items: List<RecommendItem>?,
                                    isManualReFresh: Boolean,
                                    isReFresh: Boolean = false,
                                    isLoadMoreEnd: Boolean = false) //associated item
        fun showUserCheckInfo(data: UserCheckInfo) //签到信息
    }

    interface Model : IModel {
        fun userOrderCount(): Flowable<UserOrderCount>  //订单数
        fun userWallet(): Flowable<UserWallet> //钱包
        fun userCoupons(): Flowable<UserCoupons> //优惠券
        fun userInsta(id: Int): Flowable<InstaUser> //博主信息
        fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? //获取associated item list
        fun userCheckInfo(): Flowable<UserCheckInfo>  //签到信息
    }
}
