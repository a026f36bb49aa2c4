/*
 * Immutable value holding five strings, all non-null and required when constructed.
 */
package lib.common.datasource.entity.old.user

data class PendingInfo(
    val primaryImage: String,
    val translatedText: String,
    val status: String,
    val orderId: String,
    val packageId: String
)
