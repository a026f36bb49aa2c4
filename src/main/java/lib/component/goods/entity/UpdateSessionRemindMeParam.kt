package lib.component.goods.entity

/** Body of coupon/session/remind_me. */
data class UpdateSessionRemindMeParam(
    val session_id: String,
    val remind_me: Boolean
)
