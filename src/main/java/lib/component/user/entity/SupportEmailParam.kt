/*
 * Groups five required non-null strings with no defaults, so callers must supply each one.
 */
package lib.component.user.entity

data class SupportEmailParam (
    val content: String,
    val title: String,
    val email: String,
    val order_number: String,
    val name:String
    )
