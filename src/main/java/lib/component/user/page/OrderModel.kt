/*
 * Loads the order list page's data at fragment scope: order pages come from the user service
 * through the shared result transformer, and recommendation pages come from a model-owned
 * ListingApiHelper keyed by scroll id.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.UserOrderList
import lib.component.user.api.UserService

@FragmentScope
class OrderModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), OrderContract.Model {

    // Created per model instance, so each fragment-scoped model keeps its own helper.
    private val listingApiHelper = ListingApiHelper()

    @Override
    override fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? {
        val goodsInfoService = RouterUtils.getInstance().build("/goods/service/goodsinfo").navigation() as GoodsInfoService

        return listingApiHelper.getYouMayLike(scrollId)
    }

    @Override //订单列表
    override fun userOrderList(page: Int, group: String): Flowable<UserOrderList> {
        // Page number and group are passed to the service unchanged, and the response is wrapped
        // by handleFlowableResult before the presenter sees it.
        return mRepositoryManager.getService(UserService::class.java)
                .userOrderList(page, group)
                .compose(SchedulerUtils.handleFlowableResult())
    }
}
