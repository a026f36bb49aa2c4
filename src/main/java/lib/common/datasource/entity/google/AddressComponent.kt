/*
 * Holds one address part's long and short names and types, each nullable.
 */
package lib.common.datasource.entity.google

data class AddressComponent(
    val long_name: String? = null,
    val short_name: String? = null,
    val types: List<String>? = null
)
