/*
 * Packs a collection of enabled products into one component-category payload.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.payload.Payload

internal data class MultiComponentEnabledProductsSetPayload(val products: Collection<KlarnaProduct>) : Payload {

    private val category: String = "component"

    override val type: String
        get() = category

    /**
     * Joins each product's value with commas in iteration order, so two products give "a,b" and an
     * empty collection gives "".
     */
    override fun toMap(): Map<String, String?> = mutableMapOf(
        "products" to products.joinToString(separator = ",") { it.value }
    )
}
