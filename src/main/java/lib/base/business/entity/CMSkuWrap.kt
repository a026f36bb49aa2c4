/*
 * One selectable SKU option: name, selection and enabled flags, and JSON attributes.
 */
package lib.base.business.entity

import com.google.gson.JsonObject

data class CMSkuWrap(
    val name: String,
    var selected: Boolean = false,
    var enabled: Boolean = true,
    val attrs: List<JsonObject>
)
