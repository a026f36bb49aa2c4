/*
 * Holds a read-only list of token strings, and an empty list is accepted.
 */
package lib.component.user.entity

data class GuestTokenParam(val tokens: List<String>)
