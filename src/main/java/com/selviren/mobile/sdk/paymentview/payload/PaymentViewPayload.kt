package com.selviren.mobile.sdk.paymentview.payload

import android.app.Activity
import android.content.ContextWrapper
import com.selviren.mobile.sdk.bridge.PaymentViewAbstraction
import com.selviren.mobile.sdk.payload.Payload
import com.selviren.mobile.sdk.common.util.InstanceIdProvider
import com.selviren.mobile.sdk.payments.PaymentView

/**
 * Payload class to generate a payload of [PaymentViewAbstraction] information.
 *
 * @property category payment category.
 * @property isLoaded whether the payment view is loaded.
 * @property isAvailable check if payment is available.
 * @property deprecated check to identify if it is deprecated.
 * @property instanceId [PaymentViewAbstraction] instance ID.
 * @property windowClassName of the window/activity containing current [PaymentViewAbstraction].
 */
internal data class PaymentViewPayload(
    val category: String?,
    val isAvailable: Boolean?,
    val isLoaded: Boolean?,
    val deprecated: Boolean?,
    val instanceId: String?,
    val windowClassName: String?
) : Payload {

    private val name: String = "paymentView"
    override val type: String
        get() = name

    /**
     * Generate a payload ready to send to the web layer, containing all information of [PaymentViewAbstraction].
     *
     * @return [MutableMap] with keys and values.
     */
    override fun toMap(): MutableMap<String, String?> {
        val payload = mutableMapOf<String, String?>()
        with(payload) {
            put("category", category)
            // Booleans are sent as the strings "true" or "false". A null stays null rather than
            // becoming "false".
            put("isAvailable", isAvailable?.toString())
            put("isLoaded", isLoaded?.toString())
            put("deprecated", deprecated?.toString())
            put("instanceId", instanceId)
            put("windowClassName", windowClassName)
        }
        return payload
    }

    internal companion object Factory {
        /**
         * Generate a [PaymentViewPayload] based on [PaymentViewAbstraction] information.
         *
         * @param abstraction [PaymentViewAbstraction].
         */
        fun fromAbstraction(abstraction: PaymentViewAbstraction?): PaymentViewPayload {
            val category = abstraction?.category
            val isAvailable = abstraction?.isAvailable
            val isLoaded = abstraction?.isLoaded
            // Unlike the other fields, this is never null. A null abstraction gives false here.
            val deprecated = abstraction is PaymentView
            val instanceId = abstraction?.let { InstanceIdProvider.getInstanceId(it) }
            val windowClassName = abstraction?.context?.let {
                var context = it
                // Unwraps nested ContextWrappers until an Activity is reached. It stops when the
                // context is not a wrapper, or when a wrapper's base is itself, which would
                // otherwise loop forever.
                while (context !is Activity && context is ContextWrapper && context != context.baseContext) {
                    context = (context as ContextWrapper).baseContext
                }

                // If the chain ends at a non-Activity context, such as an application context, no
                // window name is reported.
                if (context is Activity) context.javaClass.name else null
            }

            return PaymentViewPayload(category, isAvailable, isLoaded, deprecated, instanceId, windowClassName)
        }
    }
}
