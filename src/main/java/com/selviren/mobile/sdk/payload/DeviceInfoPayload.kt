/*
 * Describes the running device as a three-entry string map tagged "device", built by fromDevice
 * from the model and OS version that SdkInfoProvider reports.
 */
package com.selviren.mobile.sdk.payload

import com.selviren.mobile.sdk.common.util.SdkInfoProvider

/**
 * Payload for passing device information
 */
internal data class DeviceInfoPayload(
    val system: String?,
    val model: String?,
    val osVersion: String?
) : Payload {

    private val key: String = "device"
    override val type: String
        get() = key

    override fun toMap(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        put("system", system)
        put("model", model)
        put("osVersion", osVersion)
    }

    /**
     * Returns a DeviceInfoPayload created from the device.
     */
    companion object {
        fun fromDevice(): DeviceInfoPayload {
            // The system entry is always the fixed "android"; only model and osVersion are read
            // from SdkInfoProvider, at the moment fromDevice is called.
            return DeviceInfoPayload(
                system = "android",
                model = SdkInfoProvider.getDeviceModel(),
                osVersion = SdkInfoProvider.getOsVersion()
            )
        }
    }
}
