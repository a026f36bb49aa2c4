/*
 * Immutable holder of five required, non-null strings describing a carrier.
 */
package lib.common.datasource.entity.old.user

data class Carrier(
    val id: String,
    val localPhoneNumber: String,
    val logo: String,
    val name: String,
    val trackingNumber: String
)
