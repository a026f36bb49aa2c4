package lib.component.cart.entity

import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.old.cart.CouponCompare

/**
 * The cart as the cart page shows it: groupList holds the in-stock lines, products the rows of
 * the list (CartMultiEntity), productsMap every line by sku id, invaildProducts the banned lines.
 */
class CartCategoryEntity(
    val groupList: List<CartItem>,
    val products: ArrayList<CartMultiEntity>,
    val productsMap: MutableMap<String, CartItem>,
    val invaildProducts: ArrayList<CartItem>,
    val coupon_compare: CouponCompare? = null,
    val cart_price_drop_tips: String? = null,
    val cart_total_discount: Price? = null,
    val cart_total_price: Price? = null,
    val payment_icon: String? = null,
    val allQuantity: Int = 0,
    val select_quantity: Int = 0,
    val discount_price: Price? = null,
    val allSelected: Boolean = false
) {
    val cartAllItems: List<CartItem> get() = groupList
    val cartMultiEntries: ArrayList<CartMultiEntity> get() = products
    val update_info: MutableMap<String, CartItem> get() = productsMap
    val bannedCartItems: ArrayList<CartItem> get() = invaildProducts
    val selectedItemsNum: Int get() = select_quantity
    val isAllSelected: Boolean get() = allSelected
}
