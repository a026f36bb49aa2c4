package lib.common.datasource.entity.news.cart

import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.old.cart.CouponCompare

/* 购物车总详情 */
data class CartDetails(
    /* 购物车分组信息 */
    val mall_cart_groups: List<CartGroup>? = null,
    /* 优惠券比较信息 */
    val cart_compare_coupon: CouponCompare? = null,
    /* 购物车价格下降提示 */
    val cart_price_drop_tips: String? = null,
    /* 购物车总价格抵扣 */
    val cart_total_discount: Price? = null,
    /* 购物车总价 */
    val cart_total_price: Price? = null,

    val fs_price: Price? = null,
    /* 限时购时间 */
    val fs_expired_at: String? = null,
    val payment_icon: String? = null,

    )
