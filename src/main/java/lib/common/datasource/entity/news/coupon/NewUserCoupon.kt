package lib.common.datasource.entity.news.coupon

import lib.common.datasource.entity.news.item.Price

/**
 * The sign-up coupon a new user can still get; remain is its amount.
 */
data class NewUserCoupon(
    val remain: Price? = null
)
