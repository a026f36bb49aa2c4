/*
 * Request body for a cart price calculation; only entries must be given, every other field has a
 * default or is nullable.
 */
package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.user.Address

data class CalPriceParam(
    val auto_select_coupon: Boolean = true,
    val mall_channels: Map<String, String> = mapOf("" to ""),
    val coupon_code: String = "",
    val addr_id: String = "",
    val address: Address? = null,
    val email: String? = null,
    val no_remove_from_cart: Boolean? = null,
    val entries: List<String>,
)
