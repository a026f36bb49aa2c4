/*
 * Holds string constants, mostly camelCase keys, that code in this module uses instead of
 * repeating the same literals. Every member is a const val of one internal object. The compiler
 * copies each value into every use in this module, and code outside the module cannot reach them.
 * Some values break the camelCase pattern in case or separator. String comparison is exact, so
 * each value must stay exactly as written, character for character.
 */
package com.selviren.mobile.sdk.core.constants

/**
 * The object has no state and no functions, so it acts only as a namespace. Because the members
 * are const val, a reference such as Keys.TYPE compiles to the literal itself and never loads the
 * object at run time.
 */
internal object Keys {

    const val EXPERIMENTS = "experiments"

    const val FINALIZE_RESPONSE = "finalizeResponse"

    /**
     * Acronyms keep their upper case in the value, as OS does here and in TARGET_OS_VERSION. A
     * lookup spelled minimumOsVersion would therefore miss, while OS_VERSION uses the lower-case
     * form osVersion.
     */
    const val MINIMUM_OS_VERSION = "minimumOSVersion"

    const val WEB_VIEW_WRAPPER = "webViewWrapper"

    const val FEATURES = "features"

    const val ERROR_RESPONSE = "errorResponse"

    const val TARGET_OS_VERSION = "targetOSVersion"

    const val SENDER = "sender"

    /**
     * The value is all lower case, featureset, not featureSet, and it is a different string from
     * FEATURES.
     */
    const val FEATURESET = "featureset"

    const val ERROR_MESSAGE = "errorMessage"

    const val KOTLIN_VERSION = "kotlinVersion"

    const val RECEIVER = "receiver"

    const val PLACEMENT = "placement"

    const val ERROR_STATUS = "errorStatus"

    const val SET_EXPERIMENT = "setExperiment"

    const val WINDOW_CLASS_NAME = "windowClassName"

    const val INITIAL_HEIGHT = "initialHeight"

    const val RENDER_OPERATION_RESULT = "renderOperationResult"

    const val REFERENCE = "reference"

    const val ASSET_VALIDATION = "assetValidation"

    const val BACKGROUND = "background"

    const val KLARNA_INIT_DATA = "klarnaInitData"

    const val VARIATE = "variate"

    const val ASSET_NAME = "assetName"

    const val CAN_SCROLL = "canScroll"

    /**
     * The value ends in upper-case EPM, so a camelCase spelling such as merchantHandlesEpm would
     * not match it.
     */
    const val MERCHANT_HANDLES_EPM = "merchantHandlesEPM"

    const val VARIANT = "variant"

    const val CACHED_PRECONDITION = "cachedPrecondition"

    const val CAN_DISMISS = "canDismiss"

    const val MERCHANT_HANDLES_VALIDATION_ERRORS = "merchantHandlesValidationErrors"

    const val DEVICE_DATA = "deviceData"

    const val NEW_PRECONDITION = "newPrecondition"

    /**
     * HEIGHT, INITIAL_HEIGHT and HEIGHT_PIXELS are three distinct strings. Picking the wrong one
     * still compiles but names a different key, and the same holds for WIDTH and WIDTH_PIXELS.
     */
    const val HEIGHT = "height"

    const val CLIENT_TOKEN = "clientToken"

    const val BOARD = "board"

    const val SAME_CONTENTS = "sameContents"

    const val WIDTH = "width"

    const val RETURN_URL = "returnUrl"

    const val BRAND = "brand"

    const val WEB_RESOURCE_REQUEST = "webResourceRequest"

    const val TOP = "top"

    const val PAYLOAD = "payload"

    const val HARDWARE = "hardware"

    const val IS_FOR_MAIN_FRAME = "isForMainFrame"

    const val LEFT = "left"

    const val LOGGED_FROM = "loggedFrom"

    const val MANUFACTURER = "manufacturer"

    const val IS_REDIRECT = "isRedirect"

    /**
     * The generic KEY, VALUE and NAME differ from compound keys such as PLACEMENT_KEY or
     * RECEIVER_NAME. A constant cannot stand in for the other, even where the words overlap.
     */
    const val KEY = "key"

    const val BRIDGE_MESSAGE = "bridgeMessage"

    const val DENSITY = "density"

    const val HAS_GESTURE = "hasGesture"

    const val VALUE = "value"

    const val RECEIVER_NAME = "receiverName"

    const val DENSITY_DPI = "densityDpi"

    const val NATIVE_NAME = "nativeName"

    const val EVENT_BODY = "eventBody"

    const val BRIDGE_VERSION = "bridgeVersion"

    const val SCALED_DENSITY = "scaledDensity"

    const val NATIVE_VERSION = "nativeVersion"

    const val EVENT_NAME = "eventName"

    /**
     * The bridge endpoint keys come in Staging and Production pairs whose values differ only in
     * the last word. The analytic and device-info pairs are four separate strings.
     */
    const val BRIDGE_ENDPOINTS_ANALYTIC_ENDPOINT_STAGING = "bridgeEndpointsAnalyticEndpointStaging"

    const val XDPI = "xdpi"

    const val NATIVE_BUILD_NUMBER = "nativeBuildNumber"

    const val ID = "id"

    const val BRIDGE_ENDPOINTS_ANALYTIC_ENDPOINT_PRODUCTION = "bridgeEndpointsAnalyticEndpointProduction"

    const val YDPI = "ydpi"

    const val MERCHANT_APP_NAME = "merchantAppName"

    const val IID = "iid"

    const val BRIDGE_ENDPOINTS_DEVICE_INFO_STAGING = "bridgeEndpointsDeviceInfoStaging"

    const val HEIGHT_PIXELS = "heightPixels"

    /**
     * The suffix here is upper-case ID, while CLIENT_ID, SESSION_ID and INSTANCE_ID end in Id.
     * Moving them all to one style would change the string that every use compares against.
     */
    const val MERCHANT_APP_ID = "merchantAppID"

    const val SID = "sid"

    const val BRIDGE_ENDPOINTS_DEVICE_INFO_PRODUCTION = "bridgeEndpointsDeviceInfoProduction"

    const val WIDTH_PIXELS = "widthPixels"

    const val MERCHANT_APP_VERSION = "merchantAppVersion"

    const val TIMESTAMP = "timestamp"

    const val COMMON_SDK_CONTROLLER = "commonSdkController"

    const val RUNNING_ON_EMULATOR = "runningOnEmulator"

    const val MERCHANT_APP_BUILD_NUMBER = "merchantAppBuildNumber"

    const val URI = "uri"

    const val INSTANCE_ID = "instanceId"

    const val RUNNING_ON_ROOTED = "runningOnRooted"

    /**
     * The value ends in upper-case URL, unlike RETURN_URL, whose value is returnUrl. The two are
     * not interchangeable.
     */
    const val MERCHANT_RETURN_URL = "merchantReturnURL"

    const val VERSION = "version"

    const val INTEGRATION = "integration"

    const val FULLSCREEN_CONFIGURATION = "fullscreenConfiguration"

    const val OS_NAME = "osName"

    /**
     * This is one of two snake_case values, along with ANDROID_WEB_VIEW. Its words are joined by
     * an underscore inside the string as well as in the constant's name.
     */
    const val URL_DATA = "url_data"

    const val OSM = "osm"

    const val MERCHANT = "merchant"

    const val DEVICE_NAME = "deviceName"

    const val BLACKLIST = "blacklist"

    const val CLIENT_ID = "clientId"

    const val BUILD_NUMBER = "buildNumber"

    /**
     * This is the only value written with hyphens and capitalised words. It does not follow the
     * camelCase pattern of the other keys, so it keeps its exact casing and separators.
     */
    const val KLARNA_IN_APP_SDK = "Klarna-In-App-SDK"

    const val CLOSE_REASON = "closeReason"

    const val PLACEMENT_KEY = "placementKey"

    const val PACKAGE_NAME = "packageName"

    const val PRODUCT_OPTIONS = "productOptions"

    const val CAUSE = "cause"

    const val LOCALE = "locale"

    const val MESSAGE_BRIDGE = "messageBridge"

    const val SOURCE = "source"

    const val PURCHASE_AMOUNT = "purchaseAmount"

    const val EXTERNAL_APP = "externalApp"

    const val NAME = "name"

    const val SUCCESS = "success"

    const val ENVIRONMENT = "environment"

    const val INTERNAL_BROWSER = "internalBrowser"

    const val ACTION = "action"

    /**
     * AVAILABLE and IS_AVAILABLE hold separate strings, available and isAvailable, so a check
     * against one will not find the other.
     */
    const val AVAILABLE = "available"

    const val REGION = "region"

    const val SANDBOXED_INTERNAL_BROWSER = "sandboxedInternalBrowser"

    const val ACTION_TYPE = "actionType"

    const val LIFECYCLE_EVENT = "lifecycleEvent"

    const val THEME = "theme"

    const val MESSAGE_QUEUE_CONTROLLER = "messageQueueController"

    const val COMPONENT_TYPE = "componentType"

    const val EVENT_LISTENER = "eventListener"

    const val BROWSER_URL = "browserUrl"

    const val QUEUE_RECEIVER_NAME = "queueReceiverName"

    const val COMPONENT = "component"

    const val RESOURCE_ENDPOINT = "resourceEndpoint"

    const val ENDPOINT = "endpoint"

    const val QUEUE_IS_READY = "queueIsReady"

    const val PAYMENT_METHOD_CATEGORIES = "paymentMethodCategories"

    const val PRODUCTS = "products"

    const val POST_PURCHASE = "postPurchase"

    const val MISSING_QUEUE_NAME = "missingQueueName"

    const val PARAMS = "params"

    const val TITLE = "title"

    const val DESIGN = "design"

    const val META = "meta"

    const val EXTRA_PARAMS = "extraParams"

    const val HIDE_ON_URLS = "hideOnUrls"

    const val SCOPE = "scope"

    const val MOVING_FULLSCREEN = "movingFullscreen"

    const val URL = "url"

    const val IS_ERROR = "isError"

    const val REDIRECT_URI = "redirectUri"

    const val OLD_STATE = "oldState"

    const val METHOD = "method"

    const val IS_FATAL = "isFatal"

    const val STATE = "state"

    /**
     * OLD_STATE, STATE and NEW_STATE are three separate keys, and the prefix is part of each
     * value.
     */
    const val NEW_STATE = "newState"

    const val HEADERS = "headers"

    const val IS_PUBLIC = "isPublic"

    const val LOGIN_HINT = "loginHint"

    const val PAYMENTS = "payments"

    const val BODY = "body"

    const val INVALID_FIELDS = "invalidFields"

    const val RESPONSE_TYPE = "responseType"

    const val PAYMENTS_ERROR = "paymentsError"

    const val FOLLOW_REDIRECTS = "followRedirects"

    const val AUTH_TOKEN = "authToken"

    const val OPERATION_TOKEN = "operationToken"

    const val PAYMENT_VIEW = "paymentView"

    const val TIMEOUT = "timeout"

    const val FINALIZE_REQUIRED = "finalizeRequired"

    const val STANDALONE_WEB_VIEW = "standaloneWebView"

    const val PAYMENT_VIEW_CALLBACK = "paymentViewCallback"

    const val STATUS = "status"

    const val SESSION_ID = "sessionId"

    const val DATA = "data"

    const val CATEGORY = "category"

    const val HTML = "html"

    const val APP_SESSION_ID = "appSessionId"

    const val JS = "js"

    const val IS_AVAILABLE = "isAvailable"

    const val LEVEL = "level"

    const val MERCHANT_NAME = "merchantName"

    const val INJECTION_TIME = "injectionTime"

    const val IS_LOADED = "isLoaded"

    const val SHOW_FORM = "showForm"

    const val PURCHASE_COUNTRY = "purchaseCountry"

    const val MERCHANT_IMPLEMENTED = "merchantImplemented"

    const val DEPRECATED = "deprecated"

    const val APPROVED = "approved"

    const val SESSION_DATA = "sessionData"

    const val CHECKOUT = "checkout"

    const val SDK_CONFIG = "sdkConfig"

    const val MESSAGE = "message"

    /**
     * This differs from SESSION_DATA only by the String suffix in the value, so the two name
     * separate entries.
     */
    const val SESSION_DATA_STRING = "sessionDataString"

    const val DEBUG_CLASS = "debugClass"

    const val SDK = "sdk"

    const val ERROR = "error"

    const val AUTO_FINALIZE = "autoFinalize"

    const val CLASS_NAME = "className"

    const val WEB_VIEW_MESSAGE = "webViewMessage"

    const val TYPE = "type"

    /**
     * Five keys end in Response, named after five of the six OperationType entries;
     * LoadPaymentReview has no such key. They are plain strings, and nothing here ties them to the
     * enum.
     */
    const val INITIALIZE_RESPONSE = "initializeResponse"

    const val DEVICE = "device"

    const val WEB_VIEW = "webView"

    const val SHOULD_LOG_TO_CONSOLE_APP = "shouldLogToConsoleApp"

    const val LOAD_RESPONSE = "loadResponse"

    const val SYSTEM = "system"

    /**
     * The value is in snake_case, so it differs from WEB_VIEW (webView) and from
     * STANDALONE_WEB_VIEW.
     */
    const val ANDROID_WEB_VIEW = "android_web_view"

    const val SHOULD_SCROLL_TO_TOP = "shouldScrollToTop"

    const val AUTHORIZE_RESPONSE = "authorizeResponse"

    const val MODEL = "model"

    const val WEB_VIEW_URL = "webViewUrl"

    const val ANIMATED = "animated"

    const val REAUTHORIZE_RESPONSE = "reauthorizeResponse"

    const val OS_VERSION = "osVersion"

    /**
     * This is distinct from INSTANCE_ID: the value carries the webView prefix.
     */
    const val WEB_VIEW_INSTANCE_ID = "webViewInstanceId"
}
