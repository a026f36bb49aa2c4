/*
 * Wraps one required, non-null player id string as a single value.
 */
package lib.component.user.entity

data class PushParam (
    val onesignal_player_id: String
)
