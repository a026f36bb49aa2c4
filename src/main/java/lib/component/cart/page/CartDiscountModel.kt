package lib.component.cart.page

import ha.j
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.cart.CartDiscountAddOn
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.cart.api.CartService

@ActivityScope
class CartDiscountModel @Inject
constructor(repositoryManager: jc.e_2) : bc.a_2(repositoryManager),
    CartDiscountContract.Model {

    override fun getCartDiscountAddOn(
        discountId: String,
        scrollId: String
    ): j<CartDiscountAddOn>? {
        // Every entry of items is moved into recommend_items as TYPE_ITEM, tagged with the
        // response's req_uuid, so the view reads a single list.
        return mRepositoryManager.a(CartService::class.java)
            .getCartDiscountAddOn(discountId, scrollId).I3 { t ->
                t.items?.forEach {
                    t.recommend_items.add(
                        RecommendItem(
                            type = RecommendItem.TYPE_ITEM,
                            item = it,
                            reqUuid = t.req_uuid
                        )
                    )
                }
                // After the move only recommend_items holds the goods; a null items list adds
                // nothing.
                t.items = null
                t
            }
    }

}
