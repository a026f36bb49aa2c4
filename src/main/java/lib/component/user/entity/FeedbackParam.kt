/*
 * Bundles two required strings, content and contact, and neither may be null.
 */
package lib.component.user.entity

data class FeedbackParam (
    val content: String,
    val contact: String
)
