/*
 * Four required strings describing the client environment, platform and product.
 */
package lib.common.datasource.entity.old.cart

data class Client(
    val environment: String,
    val paypal_sdk_version: String,
    val platform: String,
    val product_name: String
)
