/*
 * Supplies the order review model. The draft comes from an order detail fetched through the routed
 * UserInfoService and is reshaped into an OrderEvaluation with one item per package entry.
 * Submission goes through UserService. Both streams have their schedulers applied here and may be
 * null when the service lookup yields nothing.
 */
package lib.component.user.page

import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.order.ItemEvaluation
import lib.common.datasource.entity.news.order.OrderEvaluation
import lib.component.user.api.UserService

@ActivityScope
class UserOrderReviewModel @Inject
constructor(repositoryManager: app.inject.ServiceManager) : mvp.BaseModel(repositoryManager),
    UserOrderReviewContract.Model {

    override fun createOrderEvaluation(params: OrderEvaluation): io.reactivex.Flowable<Any>? {
        return mRepositoryManager.getService(UserService::class.java)?.run {
            createOrderEvaluation(params)
        }?.compose(SchedulerUtils.applySchedulers())
    }
    override fun initOrderEvaluation(orderId: String): io.reactivex.Flowable<OrderEvaluation>? {
        return RouterUtils.getInstance()?.navigation(UserInfoService::class.java)?.run {
            // This inner return leaves the function directly with the mapped stream. The result is
            // null if the router, the service or userOrderDetail gives null.
            return userOrderDetail(orderId)?.map { order2 ->
                OrderEvaluation(orderId).apply {
                    order2.packages?.forEach { pkg ->
                        pkg.entries?.forEach { entry ->
                            items.add(ItemEvaluation(entry.item?.spu_id, entry.spec?.sku, 0, "", arrayListOf(), entry.quantity, entry.item?.title, entry.item?.primary_image, entry.spec?.attributeList?.toMutableList(), mutableListOf()))
                        }
                    }
                }
            }
        }
    }
}
