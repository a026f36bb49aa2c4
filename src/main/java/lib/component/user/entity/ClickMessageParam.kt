/*
 * Pairs a message id with a channel number that defaults to 4 when omitted.
 */
package lib.component.user.entity

data class ClickMessageParam(
    val message_id: String,
    val channel: Int = 4
)
