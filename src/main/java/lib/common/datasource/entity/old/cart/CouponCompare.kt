/*
 * Holds a coupon discount comparison: whether the current discount is the maximum, the current
 * discount, and the next discount with the extra amount still required.
 */
package lib.common.datasource.entity.old.cart

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.news.item.OldPrice

/**
 * Gson reads each field from its snake_case key or its camelCase alternate; absent keys leave
 * null.
 */
data class CouponCompare(
    @SerializedName(value = "is_max_discount", alternate = ["isMaxDiscount"])
    val isMaxDiscount: Boolean? = null,
    @SerializedName(value = "cur_discount", alternate = ["curDiscount"])
    val curDiscount: OldPrice? = null,
    @SerializedName(value = "next_discount_require_more", alternate = ["nextDiscountRequireMore"])
    val nextDiscountRequireMore: OldPrice? = null,
    @SerializedName(value = "next_discount", alternate = ["nextDiscount"])
    val nextDiscount: OldPrice? = null,
)
