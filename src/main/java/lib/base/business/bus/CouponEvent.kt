package lib.base.business.bus

/**
 * @description 优惠券选择结果
 */
class CouponEvent(
    val code: String,
    val cid: String,
    val name: String,
    val displayDiscount: String,
    val displayDate: String,
    val availableCouponCount: Int = 0,
)
