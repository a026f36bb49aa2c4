/*
 * Pairs two nullable OldPrice amounts for cash and pending, both null by default.
 */
package lib.common.datasource.entity.old.user

import lib.common.datasource.entity.news.item.OldPrice

data class UserWallet(
    val cash: OldPrice? = null,
    val pending: OldPrice? = null,
)
