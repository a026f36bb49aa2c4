/*
 * Pairs an optional card with its required reference and variant strings.
 */
package lib.common.datasource.entity.old.cart

data class AdyenRecurringDetail (
    val card: AdyenCardDetail? = null,
    val recurringDetailReference: String,
    val variant: String
)
