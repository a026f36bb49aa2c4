/*
 * Holds one fee row as a display name and a fee text shown exactly as given, both empty by
 * default.
 */
package lib.component.user.page.order.detail.adapter

data class OrderFee(
        val name: String = "",
        val fee: String = ""
)
