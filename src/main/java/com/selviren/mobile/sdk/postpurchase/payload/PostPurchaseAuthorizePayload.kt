package com.selviren.mobile.sdk.postpurchase.payload

import com.selviren.mobile.sdk.payload.Payload
import com.selviren.mobile.sdk.common.operation.OperationType

/**
 * Payload class to generate a payload carrying with initial information for PostPurchase authorization request.
 *
 * @property clientId the client ID.
 * @property scope the requested scope.
 * @property redirectUri the redirect URI.
 * @property locale the optional locale.
 * @property state state query parameter.
 * @property loginHint the login hint.
 * @property responseType the response type.
 */
internal data class PostPurchaseAuthorizePayload(
    val clientId: String,
    val scope: String,
    val redirectUri: String,
    val locale: String?,
    val state: String?,
    val loginHint: String?,
    val responseType: String?
) : Payload {
    /**
     * This is the same "postPurchase" type that PostPurchaseControllerInitPayload uses. The
     * "action" entry below is what marks this map as an authorization request.
     */
    private val name: String = "postPurchase"
    override val type: String
        get() = name

    /**
     * Generate a payload ready to send to the web layer, containing all information for PostPurchase
     * authorization start.
     *
     * @return [MutableMap] with keys and values.
     */
    override fun toMap(): MutableMap<String, String?> {
        // Optional inputs that are null are kept as keys with null values, so all eight keys are
        // always present.
        val payload = mutableMapOf<String, String?>()
        with(payload) {
            // Always present and not taken from the constructor. The value is the operation's enum
            // name.
            put("action", OperationType.PostPurchaseAuthorizationRequest.name)
            put("clientId", clientId)
            put("scope", scope)
            put("redirectUri", redirectUri)
            put("locale", locale)
            put("state", state)
            put("loginHint", loginHint)
            put("responseType", responseType)
        }
        return payload
    }

    companion object Factory {

        /**
         * Generate [PostPurchaseAuthorizePayload] based on merchant inputs.
         *
         * @param clientId the client ID
         * @param scope the requested scope
         * @param redirectUri the redirect URI
         * @param locale the optional locale
         * @param state state query parameter
         * @param responseType the response type
         * @param loginHint the login hint
         */
        fun create(
            clientId: String,
            scope: String,
            redirectUri: String,
            locale: String?,
            state: String?,
            loginHint: String?,
            responseType: String?
        ): PostPurchaseAuthorizePayload {
            // Arguments are passed through unchanged, with no validation or trimming. Note that
            // loginHint comes before responseType, matching the constructor order.
            return PostPurchaseAuthorizePayload(
                clientId,
                scope,
                redirectUri,
                locale,
                state,
                loginHint,
                responseType
            )
        }
    }
}
