/*
 * Fetches a discount add-on page from CartService and reshapes it before the view sees it. Each
 * entry of the response's items list is appended to recommend_items as a TYPE_ITEM RecommendItem
 * carrying the response's req_uuid.
 */
package lib.component.cart.page

import io.reactivex.Flowable
import app.inject.ServiceManager
import mvp.BaseModel
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.cart.CartDiscountAddOn
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.cart.api.CartService

@ActivityScope
class CartDiscountModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager),
    CartDiscountContract.Model {

    override fun getCartDiscountAddOn(
        discountId: String,
        scrollId: String
    ): Flowable<CartDiscountAddOn>? {
        return mRepositoryManager.getService(CartService::class.java)
            .getCartDiscountAddOn(discountId, scrollId).map { t ->
                t.items?.forEach {
                    t.recommend_items.add(
                        RecommendItem(
                            type = RecommendItem.TYPE_ITEM,
                            item = it,
                            req_uuid = t.req_uuid
                        )
                    )
                }
                // items is cleared after copying, so consumers reach the products only through
                // recommend_items. A null items list appends nothing and leaves recommend_items as
                // it came.
                t.items = null
                t
            }
    }

}
