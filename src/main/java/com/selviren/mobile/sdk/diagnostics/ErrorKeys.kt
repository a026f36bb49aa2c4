/*
 * Holds a flat set of compile-time String constants, each value being its constant's name
 * rewritten in lowerCamelCase, so FAILED_TO_SHOW_DIALOG holds "failedToShowDialog". The object
 * keeps no state and has no methods, and being internal its keys are visible only inside this
 * module. Entries are not sorted: the persisted-load, file-read, asset-read, fetch and update keys
 * for the same resources are interleaved with unrelated keys, so find a key by its prefix rather
 * than its position. Each value is a plain String, so it can be passed wherever a String event
 * name is taken, such as the name parameter of createEntry.
 */
package com.selviren.mobile.sdk.diagnostics

/**
 * Keys naming the SDK's error events.
 */
internal object ErrorKeys {
    /**
     * Values follow one pattern: split the name on underscores, lowercase the first word and
     * capitalize the rest, so FAILED_TO_FIND_HANDLER_FOR_ACTION becomes
     * "failedToFindHandlerForAction"; new entries that keep this pattern stay as distinct as their
     * names.
     */
    const val FAILED_TO_FIND_HANDLER_FOR_ACTION: String = "failedToFindHandlerForAction"
    /**
     * Loading the separate fullscreen has two keys, this one ending in Html and the last key in
     * the object ending in Url, so their values differ only in that final word.
     */
    const val FAILED_TO_LOAD_SEPARATE_FULLSCREEN_HTML: String = "failedToLoadSeparateFullscreenHtml"
    /**
     * Like TRYING_TO_OPEN_IN_APP_BROWSER_TWICE further down, this key names a repeated show rather
     * than a failed one; its value is wrapped onto the next line only for width.
     */
    const val TRYING_TO_SHOW_SEPARATE_FULLSCREEN_TWICE: String =
        "tryingToShowSeparateFullscreenTwice"
    const val FAILED_TO_ANIMATE_SEPARATE_FULLSCREEN: String = "failedToAnimateSeparateFullscreen"
    /**
     * This missing-controller key has three siblings lower down for adding a receiver, removing a
     * receiver and posting a message from a target.
     */
    const val MISSING_MESSAGE_QUEUE_CONTROLLER: String = "missingMessageQueueController"
    const val SEPARATE_FULLSCREEN_APP_NOT_FOUND_ERROR: String =
        "separateFullscreenAppNotFoundError"
    const val FAILED_TO_SHOW_SEPARATE_FULLSCREEN: String = "failedToShowSeparateFullscreen"
    const val SEPARATE_FULLSCREEN_URI_SYNTAX_ERROR: String = "separateFullscreenUriSyntaxError"
    const val PERFORMING_METHOD_BEFORE_SDK_INITIALIZED: String =
        "performingMethodBeforeSdkInitialized"
    const val UPDATE_HOOKS_FAILED: String = "updateHooksFailed"
    /**
     * Config, InitScript, KpWrapper, MessageBridge and PostPurchaseWrapper each get a
     * persisted-load key and a partner ending in singular "Precondition", e.g.
     * "failedToLoadPersistedConfigPrecondition"; the update keys use plural "Preconditions", so
     * code that builds a key by appending a suffix must pick the right form.
     */
    const val FAILED_TO_LOAD_PERSISTED_CONFIG: String = "failedToLoadPersistedConfig"
    const val JS_INIT_SCRIPT_MISSING: String = "jsInitScriptMissing"
    const val FAILED_TO_LOAD_PERSISTED_CONFIG_PRECONDITION: String =
        "failedToLoadPersistedConfigPrecondition"
    const val UNHANDLED_WEB_VIEW_BRIDGE_MESSAGE: String = "unhandledWebViewBridgeMessage"
    const val FAILED_TO_LOAD_PERSISTED_INIT_SCRIPT: String = "failedToLoadPersistedInitScript"
    const val INVALID_WEB_VIEW_BRIDGE_MESSAGE: String = "invalidWebViewBridgeMessage"
    const val FAILED_TO_LOAD_PERSISTED_INIT_SCRIPT_PRECONDITION: String =
        "failedToLoadPersistedInitScriptPrecondition"
    const val FAILED_TO_SEND_WEB_VIEW_MESSAGE: String = "failedToSendWebViewMessage"
    const val FAILED_TO_LOAD_PERSISTED_KP_WRAPPER: String = "failedToLoadPersistedKpWrapper"
    const val FAILED_TO_PARSE_WEB_VIEW_MESSAGE_TO_WRAPPER: String =
        "failedToParseWebViewMessageToWrapper"
    const val FAILED_TO_LOAD_PERSISTED_KP_WRAPPER_PRECONDITION: String =
        "failedToLoadPersistedKpWrapperPrecondition"
    const val WEB_VIEW_NOT_AVAILABLE: String = "webViewNotAvailable"
    const val FAILED_TO_LOAD_PERSISTED_MESSAGE_BRIDGE: String = "failedToLoadPersistedMessageBridge"
    const val NEW_PAGE_WILL_LOAD_FAILED: String = "newPageWillLoadFailed"
    const val FAILED_TO_LOAD_PERSISTED_MESSAGE_BRIDGE_PRECONDITION: String =
        "failedToLoadPersistedMessageBridgePrecondition"
    /**
     * Each of the same five resources has exactly one fetch key and no preconditions variant; the
     * Config, InitScript and MessageBridge fetch keys sit much lower, next to their update keys.
     */
    const val FAILED_TO_FETCH_KP_WRAPPER: String = "failedToFetchKpWrapper"
    const val FAILED_TO_LOAD_PERSISTED_POST_PURCHASE_WRAPPER: String =
        "failedToLoadPersistedPostPurchaseWrapper"
    /**
     * Each update key is paired with one that adds "Preconditions" as the last word, so the
     * KpWrapper pair ends in "failedToUpdateKpWrapperPreconditions".
     */
    const val FAILED_TO_UPDATE_KP_WRAPPER: String = "failedToUpdateKpWrapper"
    const val FAILED_TO_LOAD_PERSISTED_POST_PURCHASE_WRAPPER_PRECONDITION: String =
        "failedToLoadPersistedPostPurchaseWrapperPrecondition"
    const val FAILED_TO_UPDATE_KP_WRAPPER_PRECONDITIONS: String =
        "failedToUpdateKpWrapperPreconditions"
    /**
     * File-read keys put "Preconditions" before "File" rather than at the end, giving
     * "failedToReadConfigFile" and "failedToReadConfigPreconditionsFile"; the other four resources
     * follow the same order.
     */
    const val FAILED_TO_READ_CONFIG_FILE: String = "failedToReadConfigFile"
    const val FAILED_TO_FETCH_POST_PURCHASE_WRAPPER: String = "failedToFetchPostPurchaseWrapper"
    const val FAILED_TO_READ_CONFIG_PRECONDITIONS_FILE: String =
        "failedToReadConfigPreconditionsFile"
    const val FAILED_TO_UPDATE_POST_PURCHASE_WRAPPER: String = "failedToUpdatePostPurchaseWrapper"
    const val FAILED_TO_READ_INIT_SCRIPT_FILE: String = "failedToReadInitScriptFile"
    const val FAILED_TO_UPDATE_POST_PURCHASE_WRAPPER_PRECONDITIONS: String =
        "failedToUpdatePostPurchaseWrapperPreconditions"
    const val FAILED_TO_READ_INIT_SCRIPT_PRECONDITIONS_FILE: String =
        "failedToReadInitScriptPreconditionsFile"
    const val FULLSCREEN_LOAD_URI_SYNTAX_EXCEPTION: String = "fullscreenLoadUriSyntaxException"
    const val FAILED_TO_READ_KP_WRAPPER_FILE: String = "failedToReadKpWrapperFile"
    const val WEB_VIEW_RECEIVED_ERROR: String = "webViewReceivedError"
    const val FAILED_TO_READ_KP_WRAPPER_PRECONDITIONS_FILE: String =
        "failedToReadKpWrapperPreconditionsFile"
    const val WEB_VIEW_RENDER_PROCESS_FAILED: String = "webViewRenderProcessFailed"
    const val FAILED_TO_READ_MESSAGE_BRIDGE_FILE: String = "failedToReadMessageBridgeFile"
    const val FAILED_TO_SHOW_DIALOG: String = "failedToShowDialog"
    const val FAILED_TO_READ_MESSAGE_BRIDGE_PRECONDITIONS_FILE: String =
        "failedToReadMessageBridgePreconditionsFile"
    const val FAILED_TO_CHECK_IF_CARD_SCANNING_IS_SUPPORTED: String =
        "failedToCheckIfCardScanningIsSupported"
    const val FAILED_TO_READ_POST_PURCHASE_WRAPPER_FILE: String =
        "failedToReadPostPurchaseWrapperFile"
    const val FAILED_TO_PROCESS_CARD_SCANNING: String = "failedToProcessCardScanning"
    const val FAILED_TO_READ_POST_PURCHASE_WRAPPER_PRECONDITIONS_FILE: String =
        "failedToReadPostPurchaseWrapperPreconditionsFile"
    const val FAILED_TO_PARSE_ORIGIN_CARD_SCANNING: String = "failedToParseOriginCardScanning"
    /**
     * Asset-read keys mirror the file-read ones with "Asset" as the last word and "Preconditions"
     * just before it, giving five more pairs for the same resources.
     */
    const val FAILED_TO_READ_KP_WRAPPER_ASSET: String = "failedToReadKpWrapperAsset"
    const val FAILED_TO_SETUP_CARD_SCANNING_VIEW: String = "failedToSetupCardScanningView"
    const val FAILED_TO_READ_KP_WRAPPER_PRECONDITIONS_ASSET: String =
        "failedToReadKpWrapperPreconditionsAsset"
    const val FAILED_TO_READ_EXPERIMENTS_FROM_PARAMETERS: String =
        "failedToReadExperimentsFromParameters"
    const val SDK_NOT_AVAILABLE: String = "sdkNotAvailable"
    const val FAILED_TO_READ_CONFIG_ASSET: String = "failedToReadConfigAsset"
    const val FAILED_TO_INIT_EXPERIMENTS: String = "failedToInitExperiments"
    const val FAILED_TO_ADD_RECEIVER_TO_MESSAGE_QUEUE_CONTROLLER: String =
        "failedToAddReceiverToMessageQueueController"
    const val FAILED_TO_READ_CONFIG_PRECONDITIONS_ASSET: String =
        "failedToReadConfigPreconditionsAsset"
    const val FAILED_TO_HANDLE_EXPERIMENT: String = "failedToHandleExperiment"
    const val FAILED_TO_REMOVE_RECEIVER_FROM_MESSAGE_QUEUE_CONTROLLER: String =
        "failedToRemoveReceiverFromMessageQueueController"
    const val FAILED_TO_READ_INIT_SCRIPT_ASSET: String = "failedToReadInitScriptAsset"
    const val FAILED_TO_RESPOND_TO_GET_API_FEATURES: String = "failedToRespondToGetApiFeatures"
    const val FAILED_TO_POST_MESSAGE_FROM_TARGET_IN_MESSAGE_QUEUE_CONTROLLER: String =
        "failedToPostMessageFromTargetInMessageQueueController"
    const val FAILED_TO_READ_INIT_SCRIPT_PRECONDITIONS_ASSET: String =
        "failedToReadInitScriptPreconditionsAsset"
    /**
     * The osm prefix becomes the lowercase first word of the value, so
     * OSM_FAILED_TO_FETCH_PLACEMENT holds "osmFailedToFetchPlacement"; six keys carry this prefix,
     * the last being OSM_FAILED_TO_OPEN_URL.
     */
    const val OSM_INVALID_CLIENT_PARAMS: String = "osmInvalidClientParams"
    const val FAILED_TO_RESOLVE_FULLSCREEN_URL: String = "failedToResolveFullscreenUrl"
    const val FAILED_TO_READ_MESSAGE_BRIDGE_ASSET: String = "failedToReadMessageBridgeAsset"
    const val OSM_FAILED_TO_FETCH_ENDPOINT_CONFIG: String = "osmFailedToFetchEndpointConfig"
    /**
     * Not-found keys differ in suffix: this one has none, while the separate fullscreen, app
     * market and internal browser variants end in "Error", so no single pattern produces all of
     * them.
     */
    const val EXTERNAL_ACTIVITY_NOT_FOUND: String = "externalActivityNotFound"
    const val FAILED_TO_READ_MESSAGE_BRIDGE_PRECONDITIONS_ASSET: String =
        "failedToReadMessageBridgePreconditionsAsset"
    const val OSM_FAILED_TO_FETCH_PLACEMENT: String = "osmFailedToFetchPlacement"
    /**
     * URI syntax keys mostly end in "Error", as here, but FULLSCREEN_LOAD_URI_SYNTAX_EXCEPTION and
     * EXTERNAL_BROWSER_URI_SYNTAX_EXCEPTION end in "Exception"; refer to the constant instead of
     * retyping the string.
     */
    const val EXTERNAL_APP_URI_SYNTAX_ERROR: String = "externalAppUriSyntaxError"
    const val FAILED_TO_READ_POST_PURCHASE_WRAPPER_ASSET: String =
        "failedToReadPostPurchaseWrapperAsset"
    const val OSM_FETCHED_INVALID_PLACEMENT: String = "osmFetchedInvalidPlacement"
    const val APP_MARKET_NOT_FOUND_ERROR: String = "appMarketNotFoundError"
    const val FAILED_TO_READ_POST_PURCHASE_WRAPPER_PRECONDITIONS_ASSET: String =
        "failedToReadPostPurchaseWrapperPreconditionsAsset"
    const val OSM_FAILED_TO_SEND_IMPRESSION: String = "osmFailedToSendImpression"
    const val APP_MARKET_URI_SYNTAX_ERROR: String = "appMarketUriSyntaxError"
    const val FAILED_TO_PARSE_CONFIG: String = "failedToParseConfig"
    const val OSM_FAILED_TO_OPEN_URL: String = "osmFailedToOpenUrl"
    const val FAILED_TO_REPLACE_OVERLAY: String = "failedToReplaceOverlay"
    const val FAILED_TO_FETCH_CONFIG: String = "failedToFetchConfig"
    const val FAILED_TO_BROADCAST_APPLICATION_FOREGROUNDED: String =
        "failedToBroadcastApplicationForegrounded"
    const val FAILED_TO_ADD_SCREENSHOT_TO_PAYMENT_VIEW: String =
        "failedToAddScreenshotToPaymentView"
    const val FAILED_TO_FETCH_INIT_SCRIPT: String = "failedToFetchInitScript"
    const val FAILED_TO_BROADCAST_APPLICATION_BACKGROUNDED: String =
        "failedToBroadcastApplicationBackgrounded"
    const val FAILED_TO_CREATE_FULLSCREEN_DIALOG: String = "failedToCreateFullscreenDialog"
    const val FAILED_TO_FETCH_MESSAGE_BRIDGE: String = "failedToFetchMessageBridge"
    const val FAILED_TO_SHOW_SANDBOXED_INTERNAL_BROWSER: String =
        "failedToShowSandboxedInternalBrowser"
    const val FAILED_TO_SHOW_FULLSCREEN_DIALOG: String = "failedToShowFullscreenDialog"
    const val FAILED_TO_UPDATE_CONFIG: String = "failedToUpdateConfig"
    const val FAILED_TO_RESOLVE_SANDBOXED_INTERNAL_BROWSER_URL: String =
        "failedToResolveSandboxedInternalBrowserUrl"
    const val FAILED_TO_RESTORE_WEB_VIEW: String = "failedToRestoreWebView"
    const val FAILED_TO_UPDATE_CONFIG_PRECONDITIONS: String = "failedToUpdateConfigPreconditions"
    const val INCORRECT_MOVING_FULLSCREEN_TRANSITION: String = "incorrectMovingFullscreenTransition"
    const val FAILED_TO_UPDATE_INIT_SCRIPT: String = "failedToUpdateInitScript"
    const val FAILED_TO_MOVE_WEB_VIEW: String = "failedToMoveWebView"
    const val FAILED_TO_UPDATE_INIT_SCRIPT_PRECONDITIONS: String =
        "failedToUpdateInitScriptPreconditions"
    const val FAILED_TO_CHANGE_HEIGHT: String = "failedToChangeHeight"
    const val FAILED_TO_UPDATE_MESSAGE_BRIDGE: String = "failedToUpdateMessageBridge"
    const val FAILED_TO_VERIFY_URL_FOR_INTERNAL_BROWSER: String =
        "failedToVerifyUrlForInternalBrowser"
    const val FAILED_TO_UPDATE_MESSAGE_BRIDGE_PRECONDITIONS: String =
        "failedToUpdateMessageBridgePreconditions"
    const val INTERNAL_BROWSER_APP_NOT_FOUND_ERROR: String =
        "internalBrowserAppNotFoundError"
    const val FAILED_TO_APPLY_CONFIG_OVERRIDES: String = "failedToApplyConfigOverrides"
    const val INTERNAL_BROWSER_URI_SYNTAX_ERROR: String = "internalBrowserUriSyntaxError"
    const val FAILED_TO_OVERRIDE_ANALYTICS: String = "failedToOverrideAnalytics"
    const val INTERNAL_BROWSER_FAILED_TO_OPEN: String = "internalBrowserFailedToOpen"
    /**
     * The name states a one-way rule that isAvailable may not become true again after turning
     * false; the constant only names that case and enforces nothing itself.
     */
    const val IS_AVAILABLE_CAN_NOT_BECOME_TRUE_ONCE_BECOME_FALSE: String =
        "isAvailableCanNotBecomeTrueOnceBecomeFalse"
    const val INTERNAL_BROWSER_RECEIVED_ERROR: String = "internalBrowserReceivedError"
    const val MISSING_CATEGORY: String = "missingCategory"
    /**
     * The internal browser keys for received errors and render-process failure mirror
     * WEB_VIEW_RECEIVED_ERROR and WEB_VIEW_RENDER_PROCESS_FAILED, differing only in their first
     * words.
     */
    const val INTERNAL_BROWSER_RENDER_PROCESS_FAILED: String = "internalBrowserRenderProcessFailed"
    const val NO_CALLBACK_REGISTERED: String = "noCallbackRegistered"
    const val EXTERNAL_BROWSER_URI_SYNTAX_EXCEPTION: String = "externalBrowserUriSyntaxException"
    const val FAILED_TO_PARSE_SESSION_DATA: String = "failedToParseSessionData"
    const val TRYING_TO_OPEN_IN_APP_BROWSER_TWICE: String = "tryingToOpenInAppBrowserTwice"
    /**
     * Completes the separate fullscreen keys whose show, animate, repeat, app-not-found and URI
     * syntax cases are scattered above.
     */
    const val FAILED_TO_LOAD_SEPARATE_FULLSCREEN_URL: String = "failedToLoadSeparateFullscreenUrl"
}
