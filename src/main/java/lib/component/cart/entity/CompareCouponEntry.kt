/*
 * Wraps a single Price amount as one element of CompareCouponParam's entries list.
 */
package lib.component.cart.entity

import lib.common.datasource.entity.news.item.Price

data class CompareCouponEntry(
    val amount: Price
)
