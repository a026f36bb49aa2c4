/*
 * Structured status step with a code, text, two icons and two flags.
 */
package lib.common.datasource.entity.old.user

/**
 * Every field is nullable and defaults to null.
 */
data class OrderItemStateV2(
    val code: String? = null,
    val desc: String? = null,
    val activeIcon: String? = null,
    val inactiveIcon: String? = null,
    val inException: Boolean? = null,
    val isLast: Boolean? = null

)
