package com.selviren.mobile.sdk.api.postpurchase

import android.app.Activity
import com.selviren.mobile.sdk.core.extensions.createBuilderFromEvent
import com.selviren.mobile.sdk.core.extensions.logEvent
import com.selviren.mobile.sdk.core.analytics.util.createEntryFromStrings
import com.selviren.mobile.sdk.core.analytics.AnalyticsFallback
import com.selviren.mobile.sdk.diagnostics.LogTypes.LogEvent
import com.selviren.mobile.sdk.logging.Logging
import com.selviren.mobile.sdk.logging.LogModifier
import com.selviren.mobile.sdk.core.postpurchase.OperationType
import com.selviren.mobile.sdk.core.postpurchase.PostPurchaseController
import com.selviren.mobile.sdk.core.delegates.CallbackDelegate
import com.selviren.mobile.sdk.payload.set.ComponentEnvironmentSetPayload
import com.selviren.mobile.sdk.payload.set.ComponentRegionSetPayload
import com.selviren.mobile.sdk.payload.set.ComponentResourceEndpointSetPayload
import com.selviren.mobile.sdk.payload.set.ComponentReturnUrlSetPayload
import com.selviren.mobile.sdk.payload.set.ComponentThemeSetPayload
import com.selviren.mobile.sdk.payload.set.EventListenerSetPayload
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme
import sdkconfig.KlarnaSdkSettings
import sdkconfig.KlarnaSdkOptions

/**
 * Use the KlarnaPostPurchaseSDK to integrate Post-purchase in your app.
 *
 *
 * @param hostActivity the activity that is embedding the KlarnaPostPurchaseSDK.
 * @param environment the [KlarnaEnvironment] that is used.
 * @param region the [KlarnaRegion] that is used.
 * @param callback the [KlarnaPostPurchaseSDKCallback] that receives Post-purchase events
 * @param resourceEndpoint the [KlarnaResourceEndpoint] that is used.
 */
class KlarnaPostPurchaseSDK @JvmOverloads constructor(
    hostActivity: Activity,
    environment: KlarnaEnvironment? = null,
    region: KlarnaRegion? = null,
    callback: KlarnaPostPurchaseSDKCallback,
    resourceEndpoint: KlarnaResourceEndpoint? = null
) : KlarnaSdkSettings, KlarnaSdkOptions {

    /**
     * The [KlarnaEventHandler] for the current Post-purchase instance.
     */
    override var eventHandler: KlarnaEventHandler? = null
        set(value) {
            field = value
            // This is logged only once a controller exists. Assignments made before it exists are
            // not logged.
            postPurchaseSDKController?.also { controller: PostPurchaseController ->
                logEvent(
                    controller,
                    createBuilderFromEvent(controller, LogEvent.EVENT_LISTENER_SET).withPayload(
                        EventListenerSetPayload("KlarnaEventHandler")
                    )
                )
            }
        }

    /**
     * The [KlarnaProduct]s for the current Post-purchase instance.
     */
    override val products: Set<KlarnaProduct> = KlarnaProduct.KLARNA_POST_PURCHASE.toSet()

    /**
     * The [KlarnaEnvironment] for the current Post-purchase instance.
     */
    override var environment: KlarnaEnvironment? = null
        set(value) {
            field = value
            // A null environment is stored but not logged.
            value?.also { environment: KlarnaEnvironment ->
                postPurchaseSDKController?.also { controller: PostPurchaseController ->
                    logEvent(
                        controller,
                        createBuilderFromEvent(controller, LogEvent.COMPONENT_ENVIRONMENT_SET).withPayload(
                            ComponentEnvironmentSetPayload(environment)
                        )
                    )
                }
            }
        }

    /**
     * The [KlarnaRegion] for the current Post-purchase instance.
     */
    override var region: KlarnaRegion? = null
        set(value) {
            field = value
            // A null region is stored but not logged.
            value?.also { region: KlarnaRegion ->
                postPurchaseSDKController?.also { controller: PostPurchaseController ->
                    logEvent(
                        controller,
                        createBuilderFromEvent(controller, LogEvent.COMPONENT_REGION_SET).withPayload(
                            ComponentRegionSetPayload(region)
                        )
                    )
                }
            }
        }

    /**
     * The [KlarnaTheme] for the current Post-purchase instance.
     */
    override var theme: KlarnaTheme = KlarnaTheme.default
        set(value) {
            // Theme changes are logged whenever a controller exists, including when the value is
            // unchanged.
            field = value
            postPurchaseSDKController?.also { controller: PostPurchaseController ->
                logEvent(
                    controller,
                    createBuilderFromEvent(controller, LogEvent.COMPONENT_THEME_SET).withPayload(
                        ComponentThemeSetPayload(value)
                    )
                )
            }
        }

    /**
     * The [KlarnaResourceEndpoint] for the current Post-purchase instance.
     */
    override var resourceEndpoint: KlarnaResourceEndpoint = KlarnaResourceEndpoint.default
        set(value) {
            // Endpoint changes made after construction are logged through the controller. During
            // init, the explicit log below covers them.
            field = value
            postPurchaseSDKController?.also { controller: PostPurchaseController ->
                logEvent(
                    controller,
                    createBuilderFromEvent(controller, LogEvent.COMPONENT_RESOURCE_ENDPOINT_SET).withPayload(
                        ComponentResourceEndpointSetPayload(value)
                    )
                )
            }
        }

    /**
     * The return URL for the current Post-purchase instance. Null values are ignored.
     */
    override var returnURL: String? = null
        set(value) {
            // Null is ignored, so once a return URL is set it cannot be cleared through this
            // setter.
            if (value == null) return
            field = value
            postPurchaseSDKController?.also { controller: PostPurchaseController ->
                logEvent(
                    controller,
                    createBuilderFromEvent(controller, LogEvent.COMPONENT_RETURN_URL_SET).withPayload(
                        ComponentReturnUrlSetPayload(value)
                    )
                )
            }
        }

    /**
     * Determines the level of logging by the SDK
     */
    override var loggingLevel: KlarnaLoggingLevel
        set(value) = Logging.setLoggingLevel(value, LogModifier.MERCHANT)
        get() = Logging.getLogger()

    /**
     * The controller that performs the Post-purchase operations
     */
    internal var postPurchaseSDKController: PostPurchaseController? = null

    /**
     * The [KlarnaPostPurchaseSDKCallback] that receives Post-purchase events.
     */
    internal var callback: KlarnaPostPurchaseSDKCallback? by CallbackDelegate()

    /**
     * Notifies the callback of an error.
     */
    internal fun notifyError(error: KlarnaPostPurchaseError) {
        // Errors are dropped when no callback is registered.
        callback?.onError(this, error)
    }

    /**
     * To deregister the callback that is listening for events.
     *
     * @param callback the [KlarnaPostPurchaseSDKCallback] that receives Post-purchase events.
     */
    fun removeCallback(callback: KlarnaPostPurchaseSDKCallback) {
        // The callback is cleared only if it is the one currently registered, so removing a stale
        // callback leaves a newer one attached.
        if (this.callback == callback) {
            this.callback = null
        }
    }

    /**
     * To re-register the callback listening for events.
     * Notifies the callback with an error if the SDK is not available.
     *
     * @param callback the [KlarnaPostPurchaseSDKCallback] that receives Post-purchase events.
     */
    fun setCallback(callback: KlarnaPostPurchaseSDKCallback) {
        // Reassignment is skipped when the same callback is passed again.
        if (this.callback != callback) {
            this.callback = callback
        }
        // This check runs even when the callback did not change, so every call without a
        // controller sends another SdkNotAvailable error.
        if (postPurchaseSDKController == null) {
            notifyUnavailable("setCallback")
        }
    }

    /**
     * Starts an authorization request in the Post-purchase flow.
     *
     * @param clientId the client identifier.
     * @param scope the requested scope.
     * @param redirectUri the redirect URI for the application.
     * @param locale (optional) the locale.
     * @param state (optional) a state parameter.
     * @param loginHint (optional) additional information regarding user identity.
     * @param responseType (optional) the response type.
     */
    @JvmOverloads
    fun authorizationRequest(
        clientId: String,
        scope: String,
        redirectUri: String,
        locale: String? = null,
        state: String? = null,
        loginHint: String? = null,
        responseType: String? = null
    ) {
        // When the controller is null, nothing is sent and the callback gets SdkNotAvailable for
        // this operation type.
        postPurchaseSDKController?.authorizationRequest(
            clientId,
            scope,
            redirectUri,
            locale,
            state,
            loginHint,
            responseType
        ) ?: notifyUnavailable(OperationType.PostPurchaseAuthorizationRequest.name)
    }

    /**
     * Initializes the Post-purchase flow with a locale and purchase country.
     *
     * @param locale the locale.
     * @param purchaseCountry the purchase country of the post purchase flow.
     * @param design (optional) Design identifier.
     */
    @JvmOverloads
    fun initialize(
        locale: String,
        purchaseCountry: String,
        design: String? = null
    ) {
        // With no controller, initialization is not attempted and SdkNotAvailable is reported
        // instead.
        postPurchaseSDKController?.initialize(
            locale,
            purchaseCountry,
            design
        ) ?: notifyUnavailable(OperationType.PostPurchaseInitialize.name)
    }

    /**
     * Renders the operation identified by the operation token.
     *
     * @param operationToken the operation token.
     * @param locale (optional) the locale.
     * @param redirectUri (optional) the redirect URI for the application.
     */
    @JvmOverloads
    fun renderOperation(
        operationToken: String,
        locale: String? = null,
        redirectUri: String? = null
    ) {
        // With no controller, rendering is skipped and SdkNotAvailable is reported with this
        // operation's name.
        postPurchaseSDKController?.renderOperation(
            operationToken,
            locale,
            redirectUri
        ) ?: notifyUnavailable(OperationType.PostPurchaseRenderOperation.name)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below the property declarations. Above them, the initializers would reset these values to
     * null or their defaults afterwards.
     */
    init {
        // Post Purchase API
        this.environment = environment
        this.region = region

        // The resourceEndpoint property is non-nullable, so a null argument keeps
        // KlarnaResourceEndpoint.default.
        if (resourceEndpoint != null) {
            this.resourceEndpoint = resourceEndpoint
        }

        // Any Throwable from building the controller or logging its events is caught. In that case
        // postPurchaseSDKController stays null and every later operation reports SdkNotAvailable.
        try {
            PostPurchaseController(this, hostActivity).also { postPurchaseController: PostPurchaseController ->
                region?.also {
                    logEvent(
                        postPurchaseController,
                        createBuilderFromEvent(postPurchaseController, LogEvent.COMPONENT_REGION_SET).withPayload(
                            ComponentRegionSetPayload(it)
                        )
                    )
                }
                environment?.also {
                    logEvent(
                        postPurchaseController,
                        createBuilderFromEvent(postPurchaseController, LogEvent.COMPONENT_ENVIRONMENT_SET).withPayload(
                            ComponentEnvironmentSetPayload(it)
                        )
                    )
                }
                resourceEndpoint?.also {
                    logEvent(
                        postPurchaseController,
                        createBuilderFromEvent(
                            postPurchaseController,
                            LogEvent.COMPONENT_RESOURCE_ENDPOINT_SET
                        )
                            .withPayload(
                                ComponentResourceEndpointSetPayload(it)
                            )
                    )
                }
                // The controller is assigned only after its set-up events are logged, so a failure
                // above leaves the instance without a controller.
                postPurchaseSDKController = postPurchaseController
            }
        } catch (controllerException: Throwable) {
            // The failure message goes into the analytics text, for example "Acme SDK is not
            // available for action: instantiate. Error: <message>".
            notifyUnavailable("instantiate", controllerException.message)
        }

        // This runs last, after the controller attempt. With no controller, the callback passed in
        // receives SdkNotAvailable here.
        setCallback(callback)
    }

    /**
     * Notifies the callback that the SDK is unavailable
     * and reports it to analytics.
     */
    private fun notifyUnavailable(action: String? = null, error: String? = null) {
        // The callback always receives the same fixed error, whatever the action. The action and
        // error details go only to analytics.
        KlarnaPostPurchaseError(
            "SdkNotAvailable",
            "Acme SDK is not available at this moment. Please try again later.",
            null,
            true
        ).also { errorType: KlarnaPostPurchaseError -> notifyError(errorType) }

        // Report to analytics that the SDK is not available
        AnalyticsFallback.dispatch(
            createEntryFromStrings(
                null,
                "sdkNotAvailable",
                "Acme SDK is not available${action?.let { " for action: $it" } ?: ""}.${error?.let { " Error: $it" } ?: ""}"
            )
                .withExtra("loggedFrom" to KlarnaPostPurchaseSDK::class.java.name)
                .apply { if (!action.isNullOrBlank()) withExtra("action" to action) }
        )
    }
}
