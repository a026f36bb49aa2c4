/*
 * Gathers SDK identity details (package name, version, build number and a normalized variant), the
 * client's integration and deprecation state, and the supported handshake features into one
 * payload tagged sdk. The companion create fills every field in one call, and toMap writes each
 * field under its own key, keeping absent values as null entries.
 */
package com.selviren.mobile.sdk.payload

import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.shared.ClientState
import com.selviren.mobile.sdk.shared.util.JsonUtils
import com.selviren.mobile.sdk.shared.util.NameNormalizer
import com.selviren.mobile.sdk.shared.util.SdkInfoProvider

internal data class SdkInfoPayload(
    val packageName: String?,
    val version: String?,
    val variant: String?,
    val buildNumber: String?,
    var integration: String?,
    val deprecated: Boolean?,
    val featureSet: List<String>?
) : Payload {

    override val type = "sdk"
    override fun toMap(): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        map["packageName"] = packageName
        map["version"] = version
        map["variant"] = variant
        map["buildNumber"] = buildNumber
        map["integration"] = integration
        // With no client state, deprecated is null, so the key maps to null rather than false.
        map["deprecated"] = deprecated?.toString()
        // The feature list is sent as a JSON array string under the lowercase key featureset. The
        // value stays null if the list is null or the conversion returns null.
        map["featureset"] = featureSet?.let { JsonUtils.toJsonArray(it)?.toString() }
        return map
    }

    companion object {

        fun create(clientState: ClientState?): SdkInfoPayload {
            val packageName = SdkInfoProvider.getPackageName()
            val version = SdkInfoProvider.getVersion()
            val buildNumber = SdkInfoProvider.getBuildNumber().toString()
            val variant = NameNormalizer.normalize("full")
            // A null clientState leaves integration and deprecated null, while the SDK fields are
            // still filled.
            val integration = clientState?.integration?.toString()
            val deprecated = clientState?.deprecated
            val featureSet = NativeFunctionsController.getSupportedHandshakeFeatures()
            return SdkInfoPayload(
                packageName,
                version,
                variant,
                buildNumber,
                integration,
                deprecated,
                featureSet
            )
        }
    }
}
