/*
 * Builds the cart page's data from remote calls. getCart walks the cart detail response and
 * flattens groups, subgroups and items into one list of CartMultiEntity rows tagged by itemType.
 * While it does so it tallies quantities, selection state, a sku-keyed item map and the invalid
 * items into a CartCategoryEntity. removeCart and updateCart turn sku sets and item maps into
 * request bodies. The other calls pass straight through to CartService or the recommendation
 * helper.
 */
package lib.component.cart.page

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import app.inject.ServiceManager
import mvp.BaseModel
import javax.inject.Inject
import lib.base.business.utils.item.ListingApiHelper
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.home.CartBanner
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.YmlRecommendPage
import lib.common.datasource.entity.old.cart.UpdateCartEntry
import lib.component.cart.api.CartService
import lib.component.cart.entity.CartCategoryEntity
import lib.component.cart.entity.CartMultiEntity
import lib.component.cart.router.service.CartInfoServiceImpl

@FragmentScope
class CartMainModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager),
    CartMainContract.Model {
    // getCart and updateCart go through this instance, not through the repository's CartService.
    private val mCartService: CartInfoServiceImpl = CartInfoServiceImpl()

    private val listingApiHelper = ListingApiHelper();

    override fun cartSeen(): Completable {
        return mRepositoryManager.getService(CartService::class.java).cartSeen()
    }

    override fun getCart(): Flowable<CartCategoryEntity> {
        // Rows come out in display order. Each mall group gets a header row of type 0. Each
        // subgroup then gets its own row: type 1 for discount, 4 for banned, 5 for promotion and 2
        // for anything else. After that comes one row per item: type 3 if it is InStock, type 6
        // otherwise. For example, one group with a discount subgroup of two in-stock items yields
        // types 0, 1, 3, 3.
        return mCartService.getCartDetail().map { t ->
            val groupList = ArrayList<CartMultiEntity>()
            //有效商品数
            var validQuantity = 0
            //已选择商品数
            var selectedQuantity = 0
            //有效商品
            val validProducts = ArrayList<CartItem>()
            //失效商品
            val invalidProducts = ArrayList<CartItem>()

            //map集合,先取出所有商品
            val productMap: MutableMap<String, CartItem> = LinkedHashMap()

            // Starts true and becomes false at the first in-stock, unselected item in any
            // subgroup, so an empty cart reports all selected.
            var allSelect = true

            t.mall_cart_groups?.forEach {
                // Each group gets the cart-wide fs_expired_at, converted with nanoStrToMillis.
                it.fs_expired_time = t.fs_expired_at.nanoStrToMillis()
                groupList.add(
                    CartMultiEntity(
                        itemType = 0,
                        data = it
                    )
                )

                it.subgroups?.forEach { g ->
                    when (g.style_type) {
                        "ST_DISCOUNT" -> {
                            groupList.add(
                                CartMultiEntity(
                                    itemType = 1,
                                    data = g,
                                    children = g.goods_list
                                )
                            )
                        }
                        "ST_BANNED" -> {
                            groupList.add(
                                CartMultiEntity(
                                    itemType = 4,
                                    data = g,
                                    children = g.goods_list
                                )
                            )

                            // Banned items are also collected as invalid products. A null or empty
                            // list adds nothing.
                            g.goods_list?.takeIf {
                                it.isNotEmpty()
                            }?.let { invalid -> invalidProducts += invalid }
                        }
                        "ST_PROMOTION" -> {
                            groupList.add(
                                CartMultiEntity(
                                    itemType = 5,
                                    data = g,
                                    children = g.goods_list
                                )
                            )
                        }
                        else -> {
                            groupList.add(
                                CartMultiEntity(
                                    itemType = 2,
                                    data = g,
                                    children = g.goods_list
                                )
                            )
                        }
                    }

                    // This is the index of the subgroup row just added. Item rows store it as
                    // parentIndex, and it is used below to set that row's selection.
                    val childGroupIndex = groupList.size - 1

                    // The subgroup counts as selected unless one of its in-stock items is
                    // unselected. Out-of-stock items and empty subgroups leave it true.
                    var childSelect = true

                    //Normal
                    g.goods_list?.forEach { item ->

                        if (item.sku_id == null) {
                            // An item with no sku_id is skipped completely: it is not counted, not
                            // mapped and gets no row.
                            return@forEach
                        }

                        // Only InStock items count toward the quantities and the selection, and a
                        // null quantity counts as 0. For example, a selected item of quantity 2
                        // plus an unselected one of quantity 3 give allQuantity 5, select_quantity
                        // 2 and allSelected false.
                        if (item.status == "InStock") {
                            validQuantity += item.quantity ?: 0

                            if (item.is_selected == true) {
                                selectedQuantity += (item.quantity ?: 0)
                            } else {
                                allSelect = false
                                childSelect = false
                            }

                            validProducts += item
                        }

                        // Every item with a sku_id goes into the map, whether in stock or not. A
                        // repeated sku_id keeps the later item there, though both still get rows.
                        productMap[item.sku_id!!] = item

                        groupList.add(
                            CartMultiEntity(
                                itemType = if (item.status == "InStock") {
                                    3
                                } else {
                                    6
                                },
                                data = item,
                                parentIndex = childGroupIndex,
                                isSelected = item.is_selected == true
                            )
                        )
                    }

                    // Set only after all of the subgroup's items are seen, since any one
                    // unselected in-stock item clears it.
                    groupList[childGroupIndex].isSelected = childSelect
                }
            }

            // groupList receives the valid in-stock items, and products receives the flattened
            // display rows.
            CartCategoryEntity(
                groupList = validProducts,
                products = groupList,
                productsMap = productMap,
                invaildProducts = invalidProducts,
                coupon_compare = t.cart_compare_coupon,
                cart_price_drop_tips = t.cart_price_drop_tips,
                cart_total_discount = t.cart_total_discount,
                cart_total_price = t.cart_total_price,
                payment_icon = t.payment_icon,
                allQuantity = validQuantity,
                select_quantity = selectedQuantity,
                discount_price = t.fs_price,
                allSelected = allSelect
            )

        }
    }

    override fun getCartBanner(): Flowable<CartBanner> {
        return mRepositoryManager.getService(CartService::class.java).getCartBanner()
    }

    // Passes the CART page tag and the scroll id to the shared recommendation helper.
    override fun getCartYouMayLike(scrollId: String): Flowable<RecommendItemResult>? {
        return listingApiHelper.getYouMayLikeRecommend(YmlRecommendPage.CART, scrollId)
    }

    override fun removeCart(skuIds: Set<String>): Flowable<Any> {
        // The sku set is wrapped in a stream, so the body is built on subscription. It becomes
        // {"skuIds": [...]} in the set's iteration order, and an empty set sends an empty array.
        return Flowable.just(skuIds).compose {
            it.flatMap {
                val jsonObject = JsonObject()
                val array = JsonArray()
                it.forEach { skuIds ->
                    array.add(skuIds)
                }
                jsonObject.add("skuIds", array)
                mRepositoryManager.getService(CartService::class.java).removeCart(jsonObject)
            }
        }
    }

    // A null map yields Flowable.empty() with no request. Entries missing spu_id, sku_id or quantity are
    // dropped. The rest are keyed by their own sku_id, not by the map's keys.
    override fun updateCart(updateEntries: Map<String, CartItem>?): Flowable<Any> {
        return updateEntries?.let {
            Flowable.just(it)
                .flatMap { map ->
                    val updateEntryMap = LinkedHashMap<String, UpdateCartEntry>()
                    map.entries.forEach { updateEntry ->
                        if (updateEntry.value.spu_id != null && updateEntry.value.sku_id != null && updateEntry.value.quantity != null) {
                            updateEntryMap[updateEntry.value.sku_id!!] = UpdateCartEntry(
                                spu_id = updateEntry.value.spu_id!!,
                                sku_id = updateEntry.value.sku_id!!,
                                quantity = updateEntry.value.quantity!!
                            )
                        }
                    }
                    // Two entries sharing one sku_id send only the later one. A map that is empty
                    // or fully filtered out still sends a request, with an empty map.
                    mCartService.updateCart(updateEntryMap)
                }
        } ?: Flowable.empty()
    }

}
