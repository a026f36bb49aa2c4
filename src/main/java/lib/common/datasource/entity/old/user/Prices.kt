/*
 * Groups eight optional OldPrice amounts, each defaulting to null, so callers can set any subset
 * by name.
 */
package lib.common.datasource.entity.old.user

import lib.common.datasource.entity.news.item.OldPrice

data class Prices(
    val cash: OldPrice? = null,
    val codFee: OldPrice? = null,
    val discount: OldPrice? = null,
    val price: OldPrice? = null,
    val refund: OldPrice? = null,
    val shipping: OldPrice? = null,
    val tax: OldPrice? = null,
    val total: OldPrice? = null
)
