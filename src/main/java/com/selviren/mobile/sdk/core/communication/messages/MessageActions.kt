package com.selviren.mobile.sdk.core.communication.messages

/**
 * Messages actions (endpoints).
 */
internal object MessageActions {
    /**
     * hideInternalBrowserResponse
     */
    internal const val HIDE_INTERNAL_BROWSER_RESPONSE = "hideInternalBrowserResponse"

    /**
     * openExternalBrowser
     */
    internal const val OPEN_EXTERNAL_BROWSER = "openExternalBrowser"

    /**
     * openExternalBrowserResponse
     */
    internal const val OPEN_EXTERNAL_BROWSER_RESPONSE = "openExternalBrowserResponse"

    /**
     * hideOnUrlInternalBrowser
     */
    internal const val HIDE_ON_URL_INTERNAL_BROWSER = "hideOnUrlInternalBrowser"

    /**
     * showSandboxedInternalBrowser
     */
    internal const val SHOW_SANDBOXED_INTERNAL_BROWSER = "showSandboxedInternalBrowser"

    /**
     * showSandboxedInternalBrowserResponse
     */
    internal const val SHOW_SANDBOXED_INTERNAL_BROWSER_RESPONSE = "showSandboxedInternalBrowserResponse"

    /**
     * testExternalApp
     */
    internal const val TEST_EXTERNAL_APP = "testExternalApp"

    /**
     * testExternalAppResponse
     */
    internal const val TEST_EXTERNAL_APP_RESPONSE = "testExternalAppResponse"

    /**
     * openExternalApp
     */
    internal const val OPEN_EXTERNAL_APP = "openExternalApp"

    /**
     * openExternalAppResponse
     */
    internal const val OPEN_EXTERNAL_APP_RESPONSE = "openExternalAppResponse"

    /**
     * putData
     */
    internal const val PUT_DATA = "putData"

    /**
     * putDataResponse
     */
    internal const val PUT_DATA_RESPONSE = "putDataResponse"

    /**
     * getData
     */
    internal const val GET_DATA = "getData"

    /**
     * getDataResponse
     */
    internal const val GET_DATA_RESPONSE = "getDataResponse"

    /**
     * toggleLogging
     */
    internal const val TOGGLE_LOGGING = "toggleLogging"

    /**
     * logMessage
     */
    internal const val LOG_MESSAGE = "logMessage"

    /**
     * show3DSecure
     */
    internal const val SHOW_3D_SECURE = "show3DSecure"

    /**
     * completed3DSecure
     */
    internal const val COMPLETED_3D_SECURE = "completed3DSecure"

    /**
     * merchantEvent
     */
    internal const val MERCHANT_EVENT = "merchantEvent"

    /**
     * componentStatus
     */
    internal const val COMPONENT_STATUS = "componentStatus"

    /**
     * httpRequest
     */
    internal const val HTTP_REQUEST = "httpRequest"

    /**
     * httpResponse
     */
    internal const val HTTP_RESPONSE = "httpResponse"

    /**
     * getApiFeatures
     */
    internal const val GET_API_FEATURES = "getApiFeatures"

    /**
     * getApiFeaturesResponse
     */
    internal const val GET_API_FEATURES_RESPONSE = "getApiFeaturesResponse"

    /**
     * setExperiments
     */
    internal const val SET_EXPERIMENTS = "setExperiments"

    /**
     * actionToComponent
     */
    internal const val ACTION_TO_COMPONENT = "actionToComponent"

    /**
     * actionToNative
     */
    internal const val ACTION_TO_NATIVE = "actionToNative"

    /**
     * actionToWebView
     */
    internal const val ACTION_TO_WEB_VIEW = "actionToWebView"

    /**
     * handshake
     */
    internal const val HANDSHAKE = "handshake"

    /**
     * handshakeResponse
     */
    internal const val HANDSHAKE_RESPONSE = "handshakeResponse"

    /**
     * heightChanged
     */
    internal const val HEIGHT_CHANGED = "heightChanged"

    /**
     * fullscreenReplaceWebView
     */
    internal const val FULLSCREEN_REPLACE_WEB_VIEW = "fullscreenReplaceWebView"

    /**
     * fullscreenReplaceWebViewResponse
     */
    internal const val FULLSCREEN_REPLACE_WEB_VIEW_RESPONSE = "fullscreenReplaceWebViewResponse"

    /**
     * fullscreenMoveWebView
     */
    internal const val FULLSCREEN_MOVE_WEB_VIEW = "fullscreenMoveWebView"

    /**
     * fullscreenMoveWebViewResponse
     */
    internal const val FULLSCREEN_MOVE_WEB_VIEW_RESPONSE = "fullscreenMoveWebViewResponse"

    /**
     * fullscreenReplaceOverlay
     */
    internal const val FULLSCREEN_REPLACE_OVERLAY = "fullscreenReplaceOverlay"

    /**
     * fullscreenReplaceOverlayResponse
     */
    internal const val FULLSCREEN_REPLACE_OVERLAY_RESPONSE = "fullscreenReplaceOverlayResponse"

    /**
     * fullscreenRestoreWebView
     */
    internal const val FULLSCREEN_RESTORE_WEB_VIEW = "fullscreenRestoreWebView"

    /**
     * fullscreenRestoreWebViewResponse
     */
    internal const val FULLSCREEN_RESTORE_WEB_VIEW_RESPONSE = "fullscreenRestoreWebViewResponse"

    /**
     * fullscreenLoadUrl
     */
    internal const val FULLSCREEN_LOAD_URL = "fullscreenLoadUrl"

    /**
     * fullscreenLoadHtml
     */
    internal const val FULLSCREEN_LOAD_HTML = "fullscreenLoadHtml"

    /**
     * fullscreenShow
     */
    internal const val FULLSCREEN_SHOW = "fullscreenShow"

    /**
     * fullscreenShowResponse
     */
    internal const val FULLSCREEN_SHOW_RESPONSE = "fullscreenShowResponse"

    /**
     * fullscreenHide
     */
    internal const val FULLSCREEN_HIDE = "fullscreenHide"

    /**
     * fullscreenHideResponse
     */
    internal const val FULLSCREEN_HIDE_RESPONSE = "fullscreenHideResponse"

    /**
     * backButtonPressed
     */
    internal const val BACK_BUTTON_PRESSED = "backButtonPressed"

    /**
     * focusScroll
     */
    internal const val FOCUS_SCROLL = "focusScroll"

    /**
     * showInternalBrowser
     */
    internal const val SHOW_INTERNAL_BROWSER = "showInternalBrowser"

    /**
     * showInternalBrowserResponse
     */
    internal const val SHOW_INTERNAL_BROWSER_RESPONSE = "showInternalBrowserResponse"

    /**
     * hideInternalBrowser
     */
    internal const val HIDE_INTERNAL_BROWSER = "hideInternalBrowser"
}
