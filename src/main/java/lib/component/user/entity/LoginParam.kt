/*
 * Both fields default to null, so a caller may pass either one, both or neither.
 */
package lib.component.user.entity

data class LoginParam (
    val firebase_token: String? = null,
    val guest_token: List<String>? = null
)
