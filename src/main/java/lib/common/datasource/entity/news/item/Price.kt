/*
 * Immutable pair of nullable strings, c and v, that PriceWrap passes through or rebuilds.
 */
package lib.common.datasource.entity.news.item

data class Price(val c: String? = null, val v: String? = null)
