/*
 * Immutable delivery address and contact details for an order.
 */
package lib.common.datasource.entity.old.user

/**
 * All nine fields are required and non-null.
 */
data class OrderAddress(
    val city: String,
    val email: String,
    val mobileNumber: String,
    val postcode: String,
    val province: String,
    val receiver: String,
    val regionCode: String,
    val street: String,
    val street2: String
)
