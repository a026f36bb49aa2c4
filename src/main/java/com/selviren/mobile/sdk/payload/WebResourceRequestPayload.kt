/*
 * Copies the details of a WebView resource request into a flat payload tagged webResourceRequest.
 * It reads only the fields the running Android version provides. The companion create chooses what
 * to read by API level. toMap writes booleans as strings and all request headers as one formatted
 * string under the key headers.
 */
package com.selviren.mobile.sdk.payload

import android.os.Build
import android.webkit.WebResourceRequest
import com.selviren.mobile.sdk.shared.util.HeaderUtils

internal data class WebResourceRequestPayload(
    val url: String?,
    val isForMainFrame: Boolean?,
    val isRedirect: Boolean?,
    val hasGesture: Boolean?,
    val method: String?,
    val requestHeaders: String?
) : Payload {

    override val type = "webResourceRequest"
    override fun toMap(): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        map["url"] = url
        map["isForMainFrame"] = isForMainFrame?.toString()
        map["isRedirect"] = isRedirect?.toString()
        map["hasGesture"] = hasGesture?.toString()
        map["method"] = method
        map["headers"] = requestHeaders
        return map
    }

    companion object {

        fun create(request: WebResourceRequest?): WebResourceRequestPayload {
            val sdkVersion = Build.VERSION.SDK_INT
            // isRedirect exists only from API 24 (N). On API 21 to 23 the URL, method and other
            // fields are filled but isRedirect stays null.
            val isRedirect = if (sdkVersion >= Build.VERSION_CODES.N && request != null) {
                request.isRedirect
            } else {
                null
            }

            // The other WebResourceRequest accessors need API 21 (LOLLIPOP). On newer devices a
            // null request makes the safe calls give null fields, and headers is whatever
            // HeaderUtils.format returns for null.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                val url = request?.url?.toString()
                val isForMainFrame = request?.isForMainFrame
                val hasGesture = request?.hasGesture()
                val method = request?.method
                val headers = HeaderUtils.format(
                    request?.requestHeaders
                )
                return WebResourceRequestPayload(
                    url,
                    isForMainFrame,
                    isRedirect,
                    hasGesture,
                    method,
                    headers
                )
            } else {
                // With Android 4.x we can just create an empty payload
                return WebResourceRequestPayload(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }
}
