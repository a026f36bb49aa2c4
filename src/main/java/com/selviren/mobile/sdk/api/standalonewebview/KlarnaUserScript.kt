package com.selviren.mobile.sdk.api.standalonewebview

/**
 * Class representing a JavaScript snippet loaded by a WebView at a determined [injectionTime].
 */
data class KlarnaUserScript(val source: String, val injectionTime: KlarnaUserScriptInjectionTime)
