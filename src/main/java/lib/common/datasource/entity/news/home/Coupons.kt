/*
 * Coupon data holder whose fields all default to null, except ratio, which defaults to 1.89.
 */
package lib.common.datasource.entity.news.home

data class Coupons(

    val id: String? = null,

    val can_receive_img: String? = null,

    val can_not_receive_img: String? = null,

    val ratio: Double = 1.89,

    val coupon_redeem_code: String? = null,

    val start_time_nano: String? = null,

    )
