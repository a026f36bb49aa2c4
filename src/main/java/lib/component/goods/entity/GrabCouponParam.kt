package lib.component.goods.entity

/** Body of coupon/grab. */
data class GrabCouponParam(
    val code_id: String
)
