/*
 * Loads the account page's data at fragment scope: the profile sections come from the user
 * service, and recommendation pages come from a model-owned ListingApiHelper. The order count,
 * wallet and blogger calls pass through the shared result transformer, while the check-in and
 * coupon calls return the service stream as is.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.coupon.UserCoupons
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.YmlRecommendPage
import lib.common.datasource.entity.news.user.UserCheckInfo
import lib.common.datasource.entity.old.user.InstaUser
import lib.common.datasource.entity.old.user.UserOrderCount
import lib.common.datasource.entity.old.user.UserWallet
import lib.component.user.api.UserService

@FragmentScope
class UserMainModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), UserMainContract.Model {

    private val listingApiHelper = ListingApiHelper()

    @Override
    override fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? {
        // Unlike the order pages, this uses the page-tagged recommendation call with MY_ACCOUNT,
        // so the helper knows which page is asking.
        return listingApiHelper.getYouMayLikeRecommend(YmlRecommendPage.MY_ACCOUNT, scrollId)
    }

    @Override //签到信息
    override fun userCheckInfo(): Flowable<UserCheckInfo> {
        // Returned without handleFlowableResult, so subscribers get the service's stream
        // untransformed, unlike the order count, wallet and blogger calls.
        return mRepositoryManager
                .getService(UserService::class.java)
                .userCheckInfo()
    }

    @Override //优惠券
    override fun userCoupons(): Flowable<UserCoupons> {
        // Also returned without the result transformer; the UserCoupons it yields still has to be
        // reduced to the Int count that the view takes.
        return mRepositoryManager
                .getService(UserService::class.java)
                .userCoupons()
    }

    @Override //博主信息
    override fun userInsta(id: Int): Flowable<InstaUser> {
        // The blogger id goes to the service unchanged, and the response is wrapped by
        // handleFlowableResult.
        return mRepositoryManager
                .getService(UserService::class.java)
                .userInsta(id)
                .compose(SchedulerUtils.handleFlowableResult())
    }

    @Override //订单数
    override fun userOrderCount(): Flowable<UserOrderCount> {
        // Wrapped by the shared result transformer, like the wallet and blogger calls below.
        return mRepositoryManager.getService(UserService::class.java)
                .userOrderCount()
                .compose(SchedulerUtils.handleFlowableResult())
    }

    @Override //获取个人钱包
    override fun userWallet(): Flowable<UserWallet> {
        return mRepositoryManager.getService(UserService::class.java)
                .userWallet()
                .compose(SchedulerUtils.handleFlowableResult())
    }

}
