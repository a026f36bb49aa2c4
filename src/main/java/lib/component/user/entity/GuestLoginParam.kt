/*
 * Holds two optional strings that both default to null, so either may be omitted.
 */
package lib.component.user.entity

data class GuestLoginParam (
    val guest_email : String? = null,
    val onesignal_player_id : String? = null
)
