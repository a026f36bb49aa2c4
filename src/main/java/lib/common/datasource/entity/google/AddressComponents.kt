/*
 * Wraps a nullable list of address parts, which defaults to null.
 */
package lib.common.datasource.entity.google

data class AddressComponents(
    val address_components: List<AddressComponent>? = null
)
