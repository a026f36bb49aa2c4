/*
 * Pairs a group id with an OldPrice amount and a SearchOpt, each nullable and null by default.
 */
package lib.common.datasource.entity.old.shoppingcart

import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.old.goods.SearchOpt

data class FreeShipping (
    val groupId : String? = null,
    val requireAmount : OldPrice? = null,
    val searchOpt : SearchOpt? = null
)
