/*
 * Serves the logistics page at activity scope: logistics detail comes from the user service
 * through the shared result transformer, and recommendation pages come from a model-owned
 * ListingApiHelper keyed by scroll id.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Logistics
import lib.component.user.api.UserService

@ActivityScope
class OrderLogisticsModel @Inject
    constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), OrderLogisticsContract.Model {

    private val listingApiHelper = ListingApiHelper()

    @Override
    override fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? {
        return listingApiHelper.getYouMayLike(scrollId)
    }

    @Override //订单物流详情
    override fun userLogisticsDetail(order_id: String,package_id: String): Flowable<Logistics> {
        // The raw service stream passes through handleFlowableResult before it is returned, so the
        // presenter subscribes to the transformed stream.
        return mRepositoryManager.getService(UserService::class.java)
                .userLogisticsDetail(order_id, package_id)
                .compose(SchedulerUtils.handleFlowableResult())
    }
}
