package com.selviren.mobile.sdk.paymentview.payload

import androidx.annotation.MainThread
import com.selviren.mobile.sdk.api.payments.KlarnaPaymentViewCallback
import com.selviren.mobile.sdk.payload.Payload
import com.selviren.mobile.sdk.common.util.InstanceIdProvider

/**
 * Payload class to generate a payload of [PaymentViewAbstraction] callback's information.
 *
 * @property callbackClassName [KlarnaPaymentViewCallback] class name.
 * @property callbackInstanceId [KlarnaPaymentViewCallback] instance ID.
 * @property method name of callback method.
 */
internal data class PaymentViewCallbackPayload(
    val callbackClassName: String?,
    val callbackInstanceId: String?,
    val method: String?
) : Payload {

    /**
     * This type string is fixed for every instance and is not one of the constructor fields.
     */
    private val payloadName: String = "paymentViewCallback"
    override val type: String
        get() = payloadName

    /**
     * Generate a payload ready to send to the web layer, containing all information of [PaymentViewAbstraction]
     * callback's information.
     *
     * @return [MutableMap] with keys and values.
     */
    override fun toMap(): MutableMap<String, String?> {
        // Null fields are stored as keys with null values, not left out, so the map always holds
        // all three keys.
        val payload = mutableMapOf<String, String?>()
        with(payload) {
            put("className", callbackClassName)
            put("instanceId", callbackInstanceId)
            put("method", method)
        }
        return payload
    }

    internal companion object Factory {
        /**
         * Generate a [PaymentViewCallbackPayload] based on [PaymentViewAbstraction] callback's information.
         *
         * @param callback [KlarnaPaymentViewCallback].
         * @param method name of callback method.
         */
        @MainThread
        fun fromCallback(callback: KlarnaPaymentViewCallback?, method: String? = null): PaymentViewCallbackPayload {
            // A null callback gives null class name and instance ID, but the method is still
            // recorded. The class name is the runtime class, so a subclass reports its own name.
            return PaymentViewCallbackPayload(
                callback?.javaClass?.name,
                callback?.let { InstanceIdProvider.getInstanceId(it) },
                method
            )
        }
    }
}
