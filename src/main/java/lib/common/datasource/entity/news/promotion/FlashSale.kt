/*
 * Flash sale state: active flag, promotion id and reminder permission, all optional.
 */
package lib.common.datasource.entity.news.promotion

data class FlashSale(
    val active: Boolean? = null,
    val promotion_id: String? = null,
    val can_remind_noti: Boolean? = null,
)
