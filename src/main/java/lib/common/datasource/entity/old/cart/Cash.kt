/*
 * Usable cash amount in two forms, and whether cash is applied.
 */
package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.item.OldPrice

data class Cash(
    val cash_can_use: Double,
    val cash_can_use_2: OldPrice,
    val using_cash: Boolean
)
