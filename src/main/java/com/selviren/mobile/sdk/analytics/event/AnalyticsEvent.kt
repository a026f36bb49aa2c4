/*
 * Builds analytics events from a name, a log level and a set of payloads, and flattens them into
 * nested string maps. Builder2 does not fill in an event when its `with…` methods are called. Each
 * of those methods queues a suspend action. `build()` then creates a fresh event and runs the
 * queued actions in the order they were added, so a later action overwrites what an earlier one
 * set on the same payload slot. `buildPayloadMap` merges the standard payloads, the extra payloads
 * and the extra string parameters into one map keyed by section name.
 */
package com.selviren.mobile.sdk.analytics.event

import android.view.ViewGroup
import android.webkit.WebView
import com.selviren.mobile.sdk.api.checkout.KlarnaCheckoutView
import com.selviren.mobile.sdk.bridge.PaymentViewAbstraction
import com.selviren.mobile.sdk.core.ClientState
import com.selviren.mobile.sdk.diagnostics.LogTypes.LogEvent
import com.selviren.mobile.sdk.diagnostics.LogTypes.LogLevel2
import com.selviren.mobile.sdk.payload.BridgeMessagePayload
import com.selviren.mobile.sdk.payload.ErrorPayload
import com.selviren.mobile.sdk.payload.MessageBridgePayload
import com.selviren.mobile.sdk.payload.MessagePayload
import com.selviren.mobile.sdk.payload.MessageQueueControllerPayload
import com.selviren.mobile.sdk.payload.Payload
import com.selviren.mobile.sdk.payload.SdkInfoPayload
import com.selviren.mobile.sdk.payload.WebViewMessagePayload
import com.selviren.mobile.sdk.payload.WebViewPayload
import com.selviren.mobile.sdk.payload.WebViewWrapperPayload
import com.selviren.mobile.sdk.paymentview.payload.PaymentViewPayload
import com.selviren.mobile.sdk.paymentview.payload.PaymentsErrorPayload
import com.selviren.mobile.sdk.core.communication.MessageQueueController
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.constants.OperationType
import com.selviren.mobile.sdk.core.di.Component
import com.selviren.mobile.sdk.core.di.ComponentDispatchers
import com.selviren.mobile.sdk.messaging.Message
import com.selviren.mobile.sdk.core.util.CallbackDelegate
import com.selviren.mobile.sdk.core.webview.WebViewBridgeMessage
import com.selviren.mobile.sdk.core.webview.WebViewWrapper
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal data class AnalyticsEvent(private val name: String
                                  , private val level: LogLevel2
                                  , private val payloads: AnalyticsEventPayloads
                                  , private val extraPayloads: MutableList<Payload>
                                  , private val extraParams: MutableMap<String, String>) {

    /**
     * The name of the event.
     */
    val eventName: String
        get() = name

    /**
     * The log level of the event.
     */
    val eventLevel: LogLevel2
        get() = level

    /**
     * The payloads of the event.
     */
    val eventPayloads: AnalyticsEventPayloads
        get() = payloads

    /**
     * The additional payloads of the event.
     */
    private val extraPayloadList: List<Payload>
        get() = extraPayloads

    /**
     * The additional string parameters of the event.
     */
    private val extraParamMap: MutableMap<String, String>
        get() = extraParams

    /**
     * Later writes win. The standard payloads go in first, then each extra payload under its
     * `type`, which replaces any entry with the same key from `toPayloadMap`. Last comes the
     * `"extraParams"` section, which is added only when at least one parameter exists.
     */
    fun buildPayloadMap(): Map<String, Map<String, String>> {
        val result : MutableMap<String, Map<String, String>> = mutableMapOf()
        result.putAll(eventPayloads.toPayloadMap())
        extraPayloadList.forEach { result[it.type] = it.toMap() }
        if (extraParamMap.isNotEmpty()) {
            // The copy means callers get a snapshot, so later changes to `extraParams` do not show
            // through the returned map.
            result["extraParams"] = extraParamMap.toMutableMap()
        }
        return result
    }

    /**
     * Records deferred mutations instead of mutating an event directly. This lets the same builder
     * be built more than once, and it lets actions suspend, for example to build the web view
     * payload on the main dispatcher.
     */
    class Builder2(parentComponent: Component?, val name: String, val level: LogLevel2) : Component {

        /**
         * Actions run in the order they were added by `build()`. Several methods add more than one
         * action.
         */
        private val actions = mutableListOf<(suspend (AnalyticsEvent) -> Unit)>()

        /**
         * Makes the starting event for each `build()` call. The primary constructor makes an empty
         * event; the copy constructor replaces it with a copy of an existing one.
         */
        private var buildEvent : suspend () -> AnalyticsEvent

        override var parentComponent: Component? by CallbackDelegate()

        init {
            this.parentComponent = parentComponent
            // Captures the constructor parameter `parentComponent`, not the delegated property, so
            // later changes to the property do not affect new events.
            buildEvent = { AnalyticsEvent(name, level, AnalyticsEventPayloads(parentComponent, name, level), ArrayList<Payload>(), LinkedHashMap<String, String>()) }
        }

        /**
         * Passes a null parent, which is harmless here because the `buildEvent` from `init` is
         * replaced right after.
         */
        constructor(event: AnalyticsEvent) : this(null, event.name, event.level) {
            // The extra payload list and the parameter map are copied into new mutable
            // collections, so actions run on the copy do not add entries to the source event.
            buildEvent = { event.copy(payloads = event.payloads.copy(), extraPayloads = event.extraPayloads.toMutableList(), extraParams = event.extraParams.toMutableMap()) }
        }

        fun withTag(tag: String?) = apply {
            addAction { innerEvent ->
                innerEvent.payloads.metadata.setTag(tag)
            }
        }

        /**
         * Stores the value under its key, replacing any earlier value for that key.
         */
        fun withExtra(extra: Pair<String, String>) = apply {
            addAction { innerEvent ->
                extra.second?.let { value -> innerEvent.extraParams[extra.first] = value }
            }
        }

        fun withExtras(extras: Map<String, String>) = apply {
            addAction { innerEvent ->
                innerEvent.extraParams.putAll(extras)
            }
        }

        /**
         * This has an effect only for events at `Error` level. For `Debug` or `Info` events, the
         * code and message are dropped.
         */
        fun withExtra(code: String?, message: String?) = apply {
            addAction { innerEvent ->
                if (innerEvent.level == LogLevel2.Error) {
                    val errorPayload = ErrorPayload.create(code, message)
                    innerEvent.payloads.setErrorPayload(errorPayload)
                }
            }
        }

        fun withClientState(clientState: ClientState?) = apply {
            addAction { innerEvent ->
                val sdkPayload = SdkInfoPayload.create(clientState)
                innerEvent.payloads.setSdk(sdkPayload)
            }
        }

        /**
         * Sets both the message bridge and the wrapper payload. If the wrapper has a web view, a
         * second action from `attachWebView` is also queued.
         */
        fun withWebViewWrapper(webViewWrapper: WebViewWrapper?) = apply {
            addAction { innerEvent ->
                innerEvent.payloads.setMessageBridge(MessageBridgePayload.create(webViewWrapper))
                innerEvent.payloads.setWebViewWrapper(WebViewWrapperPayload.create(webViewWrapper))
            }
            webViewWrapper?.webView?.let { webView ->
                attachWebView(webView)
            }
        }

        /**
         * `coroutineScope` does not return until the launched child finishes. That means `build()`
         * waits for the web view payload to be set on the main dispatcher before it runs the next
         * action.
         */
        fun attachWebView(webView: WebView?) = apply {
            addAction { innerEvent ->
                coroutineScope {
                    // The web view payload is built on the main dispatcher.
                    launch(ComponentDispatchers.mainDispatcher) {
                        innerEvent.payloads.setWebView(WebViewPayload.create(webView))
                    }
                }
            }
        }

        fun withMessage(message: Message?) = apply {
            addAction { innerEvent ->
                val messagePayload = MessagePayload.create(message)
                innerEvent.payloads.setMessage(messagePayload)
            }
        }

        fun withMessageQueueController(messageQueueController: MessageQueueController?) = apply {
            addAction { innerEvent ->
                MessageQueueControllerPayload.create(messageQueueController)
                        .let { innerEvent.payloads.setMessageQueueControllerPayload(it) }
            }
        }

        fun withWebViewMessage(webViewMessage: WebViewMessage?) = apply {
            addAction { innerEvent ->
                WebViewMessagePayload.create(webViewMessage)
                        .let { innerEvent.payloads.setWebViewMessage(it) }
            }
        }

        /**
         * This also sets the message bridge payload. If `withWebViewWrapper` is called too,
         * whichever of the two actions was added last decides that payload.
         */
        fun withBridgeMessage(bridgeMessage: WebViewBridgeMessage?) = apply {
            addAction { innerEvent ->
                innerEvent.payloads.setMessageBridge(MessageBridgePayload.create(bridgeMessage))
                innerEvent.payloads.setBridgeMessage(BridgeMessagePayload.create(bridgeMessage))
            }
            // When the bridge message carries an inner message, it is also recorded as a web view
            // message through a separate queued action.
            bridgeMessage?.message?.let { message ->
                withWebViewMessage(message)
            }
        }

        fun withPaymentView(paymentView: ViewGroup?) = apply {
            // The nullable type check lets both null and `PaymentViewAbstraction` views through,
            // with a smart cast. Any other `ViewGroup` adds nothing.
            if (paymentView is PaymentViewAbstraction?) {
                addAction { innerEvent ->
                    innerEvent.payloads.setPaymentView(PaymentViewPayload.factory(paymentView))
                }
                // If the payment view exposes a web view through its controller, that web view is
                // attached as well.
                paymentView?.paymentView()?.paymentSDKController?.webView?.let { webView ->
                    attachWebView(webView)
                }
            }
        }

        fun withPaymentsError(paymentsErrorPayload: PaymentsErrorPayload?) = apply {
            addAction { innerEvent ->
                innerEvent.payloads.setPaymentsErrorPayload(paymentsErrorPayload)
            }
        }

        fun withPaymentsError(operationType: OperationType?, invalidFields: List<String>?, isPossibleConfigurationError: Boolean?, isRecoverable: Boolean?) = withPaymentsError(
                PaymentsErrorPayload.create(
                        operationType = operationType,
                        invalidFields = invalidFields,
                        isPossibleConfigurationError = isPossibleConfigurationError,
                        isRecoverable = isRecoverable
                )
        )

        /**
         * Converts the array to a list and passes it to the list overload, leaving the two flags
         * null unless they are given.
         */
        fun withPaymentsError(operationType: OperationType?, invalidFields: Array<String>, isPossibleConfigurationError: Boolean? = null, isRecoverable: Boolean? = null) = withPaymentsError(
                operationType = operationType,
                invalidFields = invalidFields.toList(),
                isPossibleConfigurationError = isPossibleConfigurationError,
                isRecoverable = isRecoverable
        )

        fun withCheckoutView(checkoutView: KlarnaCheckoutView?) = apply {
            // The checkout view adds no payload of its own; only its web view is attached.
            addAction { }
            // When any link in the chain is null, nothing is attached.
            checkoutView?.checkoutController?.webView?.let { webView ->
                attachWebView(webView)
            }
        }

        private fun addAction(action: (suspend (AnalyticsEvent) -> Unit)) {
            actions.add(action)
        }

        /**
         * Each call starts from a new `buildEvent()` result and replays every action. For example,
         * calling it twice on a builder with `withExtra("a" to "1")` gives two separate events,
         * each with `a=1`.
         */
        suspend fun build(): AnalyticsEvent {
            val event = buildEvent()
            actions.forEach { action -> action(event) }
            return event
        }

        /**
         * Each payload is queued on its own through `withPayload`, so the same duplicate rule
         * applies to each one.
         */
        fun withPayloads(payloads: List<Payload>) = apply {
            payloads.forEach { payload -> withPayload(payload) }
        }
        fun withPayload(payload: Payload) = apply {
            addAction { innerEvent ->
                val isAlreadyPresent = innerEvent.extraPayloads.any { it::class.java == payload::class.java }
                if (!isAlreadyPresent) {
                    innerEvent.extraPayloads.add(payload)
                }
            }
        }
    }

    companion object {

        fun debug(parentComponent: Component?, name: String) = Builder2(parentComponent, name, LogLevel2.Debug)
        fun info(parentComponent: Component?, name: String) = Builder2(parentComponent, name, LogLevel2.Info)
        fun error(parentComponent: Component?, name: String) = Builder2(parentComponent, name, LogLevel2.Error)
        /**
         * Always produces an `Error`-level event. This means `withExtra(event, error)` always
         * records the error payload.
         */
        fun internalError(parentComponent: Component?, event: String?, error: String?): Builder2 {
            return AnalyticsEvent.Builder2(parentComponent, LogEvent.INTERNAL_ERROR.eventName, LogLevel2.Error)
                    .withExtra(event, error)
        }

    }

}
