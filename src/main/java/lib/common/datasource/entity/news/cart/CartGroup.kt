/*
 * Holds one cart group's style type, subgroups, tips and a mutable expiry time defaulting to zero.
 */
package lib.common.datasource.entity.news.cart

data class CartGroup(
    val style_type: String? = null,
    val subgroups: List<SubGroup>? = null,
    val tips: String? = null,
    /* 限时购过期时间 */
    var fs_expired_time: Long = 0,
)
