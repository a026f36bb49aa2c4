/*
 * Carries one asset's name, a new and a cached precondition, and a contents-match flag, and
 * flattens them into string entries tagged assetValidation.
 */
package com.selviren.mobile.sdk.payload

import com.selviren.mobile.sdk.shared.assets.core.model.AssetName
import com.selviren.mobile.sdk.shared.assets.core.model.Precondition

internal data class AssetValidationPayload(
    val assetName: AssetName,
    val newPrecondition: Precondition?,
    val cachedPrecondition: Precondition?,
    val sameContents: Boolean
) : Payload {

    override val type: String
        get() = "assetValidation"

    override fun toMap(): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        map["assetName"] = assetName.value
        // Either precondition may be null; its key is still written, holding null.
        map["newPrecondition"] = newPrecondition?.value
        map["cachedPrecondition"] = cachedPrecondition?.value
        map["sameContents"] = sameContents.toString()
        return map
    }
}
