/*
 * Carries a single optional coupon value price, which is null when not supplied.
 */
package lib.common.datasource.entity.news.coupon

import lib.common.datasource.entity.news.item.Price

data class AppLoginCoupon(
    val value: Price? = null
)
