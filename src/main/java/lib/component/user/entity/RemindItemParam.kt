/*
 * Wraps one integer item id, and equality compares only that id.
 */
package lib.component.user.entity

data class RemindItemParam(val saleItemId: Int)
