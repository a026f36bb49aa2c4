/*
 * Holds a calculated price breakdown: cash, coupon, discount, final and wallet amounts, plus
 * malls, payment, policies and cart entries, every one nullable.
 */
package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.item.OldPrice

data class CalPriceEntity (
    val cash: Cash? = null,
    val coupon: CouponDesc? = null,
    val discount_sum: OldPrice? = null,
    val final: OldPrice? = null,
    val malls: List<PlaceOderMall>? = null,
    val payment: Payment? = null,
    val policies: List<String>? = null,
    val wallet_used: OldPrice? = null,
    val entries: List<CartItem>? = null
)
