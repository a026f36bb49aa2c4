package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.item.OldPrice

/**
 * The coupon applied to a price calculation.
 */
data class CouponOld(
    val cid: String? = null,
    val code: String? = null,
    val saving_cm: OldPrice? = null
)
