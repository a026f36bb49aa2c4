/*
 * Wraps a nullable list of recurring details, each an AdyenRecurringDetail.
 */
package lib.common.datasource.entity.old.cart

data class AdyenRecurringDetailEntity (
    val details: List<AdyenRecurringDetail>? = null
)
