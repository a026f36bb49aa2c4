/*
 * Holds a single tax amount as an OldPrice.
 */
package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.item.OldPrice

data class Channel(
    val tax: OldPrice
)
