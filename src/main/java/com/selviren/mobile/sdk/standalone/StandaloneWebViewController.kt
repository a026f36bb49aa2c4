/*
 * Wraps one SDK-created WebView for a standalone web-view component. Construction builds the
 * managers, the bridge delegates and the WebView, then the init block wires them together. The
 * public methods forward navigation, script, interface and cache calls to that WebView and log an
 * analytics event for most of them. The nullable `webView` field is shared state: once
 * `destroyWebView` clears it, the forwarding methods do nothing but most still log their event.
 * The controller also handles permission requests itself by searching the component's context for
 * an Activity.
 */
package com.selviren.mobile.sdk.standalone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebView
import com.selviren.mobile.DebugManager
import com.selviren.mobile.sdk.internal.ClientState
import com.selviren.mobile.sdk.internal.WebViewBridge
import com.selviren.mobile.sdk.internal.analytics.Analytics.LogEvent
import com.selviren.mobile.sdk.internal.analytics.AnalyticsDispatcher
import com.selviren.mobile.sdk.diagnostics.AnalyticsManager
import com.selviren.mobile.sdk.internal.analytics.model.payload.webview.HttpMethod
import com.selviren.mobile.sdk.internal.analytics.model.payload.webview.JsInterfaceAddedEvent
import com.selviren.mobile.sdk.internal.analytics.model.payload.webview.JsInterfaceRemovedEvent
import com.selviren.mobile.sdk.internal.analytics.model.payload.webview.UserScriptAddedEvent
import com.selviren.mobile.sdk.internal.analytics.model.payload.webview.WebViewEvaluateJsEvent
import com.selviren.mobile.sdk.internal.analytics.model.payload.webview.WebViewLoadHtmlEvent
import com.selviren.mobile.sdk.internal.analytics.model.payload.webview.WebViewLoadUrlEvent
import com.selviren.mobile.sdk.component.ChildComponent
import com.selviren.mobile.sdk.internal.component.createBuilderFromEvent
import com.selviren.mobile.sdk.internal.component.logEvent
import com.selviren.mobile.sdk.internal.io.assets.config.manager.ConfigManager
import com.selviren.mobile.sdk.internal.io.assets.controller.AssetsController
import com.selviren.mobile.sdk.internal.io.assets.controller.AssetsControllerImpl
import com.selviren.mobile.sdk.internal.log.error
import com.selviren.mobile.sdk.internal.util.CallbackDelegate
import com.selviren.mobile.sdk.internal.util.platform.PermissionsRequester
import com.selviren.mobile.sdk.internal.util.platform.WebViewScriptEvaluator
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebView
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebViewClient
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaUserScript
import com.selviren.mobile.sdk.core.natives.StandaloneWebViewComponents
import com.selviren.mobile.sdk.core.natives.apifeatures.ApiFeaturesManager
import com.selviren.mobile.sdk.core.natives.browser.SandboxBrowserController
import com.selviren.mobile.sdk.core.natives.delegates.ApiFeaturesDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ComponentStatusDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExperimentsDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalAppDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ExternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.FocusScrollingDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HandshakeDelegate
import com.selviren.mobile.sdk.core.natives.delegates.HttpRequestDelegate
import com.selviren.mobile.sdk.core.natives.delegates.InternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.LoggingDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantEventDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantMessageDelegate
import com.selviren.mobile.sdk.core.natives.delegates.PersistenceDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SDKMovingFullscreenDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SandboxInternalBrowserDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SeparateFullscreenDelegate
import com.selviren.mobile.sdk.core.natives.experiments.ExperimentsManager
import com.selviren.mobile.sdk.core.natives.options.OptionsController
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsController
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsHandler
import com.selviren.mobile.sdk.core.natives.permissions.PermissionsResultCallback
import com.selviren.mobile.sdk.core.webview.SdkWebView
import java.lang.ref.WeakReference

/**
 * Property initializers and the init block run top to bottom, so members that take other members,
 * such as the HTTP delegate, the bridge and the web-view delegate, must stay below what they read.
 */
internal class StandaloneWebViewController(
    standaloneWebView: KlarnaStandaloneWebView,
    merchantClient: KlarnaStandaloneWebViewClient?
) : ChildComponent, PermissionsHandler {

    /**
     * The component is read through this delegate, and `context` below depends on what it returns.
     */
    private val componentReference = CallbackDelegate<KlarnaComponent>(standaloneWebView)
    override val klarnaComponent by componentReference

    override var analyticsManager = AnalyticsManager(this, AnalyticsDispatcher.create(this))

    override val configManager = ConfigManager.create(this)

    override val assetsController: AssetsController = AssetsControllerImpl(this)

    override val debugManager: DebugManager = DebugManager(this)

    override val optionsController = OptionsController(ClientState.IntegrationDefaults)

    override val permissionsController = PermissionsController(this)

    override val experimentsManager = ExperimentsManager(this)

    override val apiFeaturesManager = ApiFeaturesManager(this)

    override val sandboxBrowserController = SandboxBrowserController(this)

    /**
     * Returns a context only while the component is a standalone web view; for any other
     * component, or none, it is null, and permission handling then gives up.
     */
    override val context: Context?
        get() {
            val component = klarnaComponent
            return if (component is KlarnaStandaloneWebView) {
                component.context
            } else null
        }

    // region WebView bridge & delegate

    private var apiFeaturesDelegate = ApiFeaturesDelegate()
    private var componentStatusDelegate = ComponentStatusDelegate()
    private var experimentsDelegate = ExperimentsDelegate()
    private var externalAppDelegate = ExternalAppDelegate()
    private var externalBrowserDelegate = ExternalBrowserDelegate()
    private var focusScrollingDelegate = FocusScrollingDelegate()
    private var handshakeDelegate = HandshakeDelegate()
    /**
     * Reads `optionsController.integration`, so it needs `optionsController` declared above it.
     */
    private var httpRequestDelegate = HttpRequestDelegate(optionsController.integration)
    private var internalBrowserDelegate = InternalBrowserDelegate()
    private var sandboxInternalBrowserDelegate = SandboxInternalBrowserDelegate()
    private var loggingDelegate = LoggingDelegate()
    private var merchantEventDelegate = MerchantEventDelegate()
    private var merchantMessageDelegate = MerchantMessageDelegate(null)
    private var sdkMovingFullscreenDelegate = SDKMovingFullscreenDelegate(false)
    private var persistenceDelegate = PersistenceDelegate()
    private var separateFullscreenDelegate = SeparateFullscreenDelegate()

    /**
     * Dedicated bridge for webView communication.
     */
    val webViewBridge = WebViewBridge(this)

    /**
     * Each delegate is registered on the shared bridge; the init block calls this once, before the
     * WebView is attached to the bridge.
     */
    private fun registerDelegates() {
        webViewBridge.register(apiFeaturesDelegate)
        webViewBridge.register(componentStatusDelegate)
        webViewBridge.register(experimentsDelegate)
        webViewBridge.register(externalAppDelegate)
        webViewBridge.register(externalBrowserDelegate)
        webViewBridge.register(focusScrollingDelegate)
        webViewBridge.register(handshakeDelegate)
        webViewBridge.register(httpRequestDelegate)
        webViewBridge.register(internalBrowserDelegate)
        webViewBridge.register(sandboxInternalBrowserDelegate)
        webViewBridge.register(loggingDelegate)
        webViewBridge.register(merchantEventDelegate)
        webViewBridge.register(merchantMessageDelegate)
        webViewBridge.register(sdkMovingFullscreenDelegate)
        webViewBridge.register(persistenceDelegate)
        webViewBridge.register(separateFullscreenDelegate)
    }

    /**
     * Built from the constructor argument's context, not the `context` getter. Nullable because
     * `destroyWebView` sets it to null, and every later forwarding call then skips the WebView.
     */
    var webView: WebView? = SdkWebView(
        context = standaloneWebView.context,
        integrationConfig = optionsController.integration
    )

    /**
     * Must come after `webViewBridge`, because it receives the bridge during construction.
     */
    val standaloneWebViewDelegate = StandaloneWebViewDelegate(
        standaloneWebView = standaloneWebView,
        controller = this,
        merchantStandaloneWebViewClient = merchantClient,
        webViewBridge = webViewBridge
    )

    // endregion

    init {
        @Suppress("TooGenericExceptionCaught")
        try {
            // A missing application, or one without an application context, is turned into an
            // exception, so both cases reach the same catch and the asset load is skipped.
            KlarnaMobileSDKCommon.getApplication()
                ?.takeIf { it.applicationContext != null }
                ?.let {
                    assetsController.loadAssets()
                }
                ?: run { throw NullPointerException("Failed to retrieve application context") }
        } catch (t: Throwable) {
            // Failure is only logged; construction continues and the WebView is still wired up.
            error("Failed to initialize assets, error: ${t.message}")
        }
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_INITIALIZED).withPayload(webView))
        registerDelegates()
        // Runs after the delegates are registered and before the bridge sees the WebView.
        webView?.let { attachDelegate(it, standaloneWebViewDelegate) }
        // The client-set event is logged here only when a client was passed to the constructor;
        // `setClient` logs it again on each later call.
        if (merchantClient != null) {
            logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_CLIENT_SET))
        }
        // The bridge is given the WebView before `initialize`, and the components are registered
        // afterwards.
        webView?.let { webViewBridge.attachWebView(it, null) }
        webViewBridge.initialize()
        // Both references are weak, so the bridge does not keep the component or the WebView
        // alive. The second one points at the instance created here and does not follow later
        // changes to the `webView` field.
        webViewBridge.registerComponents(
            StandaloneWebViewComponents(
                WeakReference(standaloneWebView),
                WeakReference(webView)
            )
        )
        // Registers this controller as the handler that `onPermissionsRequired` serves.
        permissionsController.registerHandler(this)
    }

    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        // Headers are passed only when they are non-null; a null map falls back to the plain
        // one-argument load.
        if (additionalHttpHeaders != null && webView != null) {
            webView?.loadUrl(url, additionalHttpHeaders)
        } else {
            webView?.loadUrl(url)
        }
        // Logged as GET whether or not a WebView exists, so navigation events are still recorded
        // after `destroyWebView`.
        logEvent(
            createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_URL)
                .withPayload(WebViewLoadUrlEvent(url, HttpMethod.GET))
        )
    }

    /**
     * Sends the request body as POST and logs the same load-URL event as `loadUrl`, marked POST.
     */
    fun postUrl(url: String, postData: ByteArray) {
        webView?.postUrl(url, postData)
        logEvent(
            createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_URL)
                .withPayload(WebViewLoadUrlEvent(url, HttpMethod.POST))
        )
    }

    /**
     * Both data-loading methods log the same load-HTML event, and the payload carries the whole
     * data string.
     */
    fun loadData(data: String, mimeType: String?, encoding: String?) {
        webView?.loadData(data, mimeType, encoding)
        logEvent(
            createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_HTML)
                .withPayload(WebViewLoadHtmlEvent(data))
        )
    }

    fun loadDataWithBaseUrl(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        webView?.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        logEvent(
            createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_LOAD_HTML)
                .withPayload(WebViewLoadHtmlEvent(data))
        )
    }

    fun goBack() {
        webView?.goBack()
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_GO_BACK))
    }

    fun goForward() {
        webView?.goForward()
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_GO_FORWARD))
    }

    fun reload() {
        webView?.reload()
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_RELOAD))
    }

    fun stopLoading() {
        webView?.stopLoading()
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_NAVIGATION_STOP_LOADING))
    }

    /**
     * `== true` maps a destroyed (null) WebView to false; `canGoForward` works the same way.
     */
    fun canGoBack(): Boolean {
        return webView?.canGoBack() == true
    }

    fun canGoForward(): Boolean {
        return webView?.canGoForward() == true
    }

    fun getUrl(): String? {
        return webView?.url
    }

    fun getTitle(): String? {
        return webView?.title
    }

    /**
     * Returns 0 once the WebView is gone, the same value the WebView reports before any content is
     * laid out.
     */
    fun getContentHeight(): Int {
        return webView?.contentHeight ?: 0
    }

    fun setBackgroundColor(color: Int) {
        webView?.setBackgroundColor(color)
    }

    /**
     * With no WebView the script is not run and the callback is never invoked, but the event is
     * still logged with the script text.
     */
    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        webView?.let { webView -> WebViewScriptEvaluator.evaluate(webView, script, resultCallback) }
        logEvent(
            createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_EVALUATE_JS)
                .withPayload(WebViewEvaluateJsEvent(script))
        )
    }

    fun getUserScriptCount() = standaloneWebViewDelegate.userScriptCount

    /**
     * `toList` returns a snapshot, so scripts added later do not show up in a list already handed
     * out.
     */
    fun getUserScripts() = standaloneWebViewDelegate.userScripts.toList()

    /**
     * Returns StandaloneWebViewClient which was set by the merchant.
     */
    fun getStandaloneWebViewClient(): KlarnaStandaloneWebViewClient? {
        return standaloneWebViewDelegate.client
    }

    /**
     * Replaces the client held by the web-view delegate; passing null is accepted, and the event
     * is logged either way.
     */
    fun setClient(client: KlarnaStandaloneWebViewClient?) {
        standaloneWebViewDelegate.setClient(client)
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_CLIENT_SET))
    }

    fun addUserScript(script: KlarnaUserScript) {
        standaloneWebViewDelegate.addUserScript(script)
        logEvent(
            createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_USER_SCRIPT_ADDED)
                .withPayload(UserScriptAddedEvent(script))
        )
    }

    fun removeAllUserScripts() {
        standaloneWebViewDelegate.removeAllUserScripts()
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_USER_SCRIPT_REMOVED_ALL))
    }

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(obj: Any, name: String) {
        // Names in `reservedInterfaceNames` must match exactly, case included. A reserved name is
        // ignored silently, with no call and no event. That list is assigned after the init block,
        // since initializers run in order, so this method must not be reached during construction.
        if (!reservedInterfaceNames.contains(name)) {
            webView?.addJavascriptInterface(obj, name)
            logEvent(
                createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_JS_INTERFACE_ADDED)
                    .withPayload(JsInterfaceAddedEvent(name))
            )
        }
    }

    /**
     * Uses the same reserved-name check as adding, so the SDK's own interfaces cannot be removed
     * through here.
     */
    fun removeJavascriptInterface(name: String) {
        if (!reservedInterfaceNames.contains(name)) {
            webView?.removeJavascriptInterface(name)
            logEvent(
                createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_JS_INTERFACE_REMOVED)
                    .withPayload(JsInterfaceRemovedEvent(name))
            )
        }
    }

    fun setDownloadListener(listener: DownloadListener) {
        webView?.setDownloadListener(listener)
    }

    /**
     * The flag is passed straight to the WebView, which then also clears disk-cached files when it
     * is true.
     */
    fun clearCache(includeDiskFiles: Boolean) {
        webView?.clearCache(includeDiskFiles)
        logEvent(createBuilderFromEvent(this, LogEvent.STANDALONE_WEB_VIEW_CACHE_CLEARED))
    }

    /**
     * Tears down in a fixed order: it drops history, navigates to a blank page so the current page
     * stops, pauses, detaches child views and finally destroys. The bridge is not touched;
     * `destroyBridge` does that separately.
     */
    fun destroyWebView() {
        webView?.run {
            try {
                clearHistory()
                loadUrl("about:blank")
                onPause()
                removeAllViews()
                destroy()
            } catch (t: Throwable) {
                // Any failure along the way is logged, and the field is cleared below anyway.
                error(t.message ?: "Failed to destroy standalone web view.")
            }
        }
        // Cleared even after a failure, so every later call sees no WebView.
        webView = null
    }

    /**
     * List of JS interfaces which SDK uses in order to communicate with the web-view. Adding or removing JS interfaces
     * with such names will not be allowed through JS interface related methods.
     */
    private val reservedInterfaceNames = listOf(
        "KlarnaNativeHookMessageHandler",
        "__KlarnaInAppSDKInfoGetter"
    )

    /**
     * Delegates entirely to the bridge; the result is whatever `checkReturnUrl` returns.
     */
    fun validateReturnUrl(returnURL: String) = webViewBridge.checkReturnUrl(returnURL)

    /**
     * Sends a product event through the merchant message delegate.
     */
    fun sendProductEvent(event: KlarnaProductEvent) {
        // The bridge is passed in so the merchant message delegate can send through it.
        merchantMessageDelegate.sendEvent(event, webViewBridge)
    }

    /**
     * Separate from `destroyWebView`; callers decide when each one runs.
     */
    fun destroyBridge() {
        webViewBridge.destroy()
    }

    // Unwraps the context until an Activity is found, stopping at a wrapper that wraps itself.
    private fun getActivity(): Activity? {
        // Unwraps from the component's context. For example, a theme wrapper around an Activity
        // fails the Activity check, moves to its base context and then returns that Activity.
        var context: Context = context ?: return null
        // A context that is not a ContextWrapper ends the search with null. An Application is a
        // ContextWrapper, but its base context is not one, so an application context yields null
        // too.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            // Stops on a wrapper whose base context is itself, which would otherwise loop forever.
            if (context == context.baseContext) {
                break
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * When no Activity is found, nothing is requested and `resultCallback` is never called.
     */
    override fun onPermissionsRequired(permissions: Array<String>, resultCallback: PermissionsResultCallback) {
        val activity = getActivity()
        if (activity != null) {
            // Only the first result, whether the permissions were granted, is forwarded; the other
            // three values are dropped.
            PermissionsRequester.request(activity, permissions) { granted, _, _, _ ->
                resultCallback.onResult(granted)
            }
        }
    }

    /**
     * Same two conditions `onPermissionsRequired` relies on: a context exists and an Activity can
     * be found in it.
     */
    override fun canHandlePermissions(): Boolean = context != null && getActivity() != null
}
