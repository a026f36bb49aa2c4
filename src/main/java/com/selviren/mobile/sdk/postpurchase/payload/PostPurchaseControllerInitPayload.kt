package com.selviren.mobile.sdk.postpurchase.payload

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.payload.Payload

/**
 * Payload class to generate the initialization data of the post purchase controller for the web layer.
 *
 * @property environment the environment.
 * @property region region.
 * @property endpoint the region endpoint
 *
 * @constructor Create [PostPurchaseControllerInitPayload]
 */
internal data class PostPurchaseControllerInitPayload(
    val environment: KlarnaEnvironment,
    val region: KlarnaRegion,
    val endpoint: KlarnaResourceEndpoint
) : Payload {

    /**
     * This shares the "postPurchase" type with PostPurchaseAuthorizePayload, but its map has no
     * "action" key.
     */
    private val name: String = "postPurchase"
    override val type: String
        get() = name

    /**
     * Generate a payload ready to send to the web layer, containing all information to initialize
     * the post purchase controller.
     *
     * @return [MutableMap] with keys and values.
     */
    override fun toMap(): MutableMap<String, String?> {
        val payload = mutableMapOf<String, String?>()
        with(payload) {
            // environment.value may be null, in which case "environment" maps to null.
            // region.value below is dereferenced without a null check.
            put("environment", environment.value?.configName)
            put("region", region.value.configName)
            // The endpoint is sent as the name of its alternative, not as a configName like the
            // other two entries.
            put("endpoint", endpoint.alternative.name)
        }
        return payload
    }

    companion object Factory {

        /**
         * Generate [PostPurchaseControllerInitPayload] based on SDK initialization inputs.
         *
         * @param environment the environment.
         * @param region region.
         * @param endpoint the region endpoint.
         */
        fun create(
            environment: KlarnaEnvironment,
            region: KlarnaRegion,
            endpoint: KlarnaResourceEndpoint
        ): PostPurchaseControllerInitPayload {
            return PostPurchaseControllerInitPayload(
                environment,
                region,
                endpoint
            )
        }
    }
}
