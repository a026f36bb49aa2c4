// Stand-in for Facebook App Links (com.facebook.applinks): Facebook's service can't be reached here,
// so there is never a deferred app link; the handler is answered with null on the main looper.
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

class AppLinkData(val targetUri: Uri?) {
    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        @JvmStatic fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            Handler(Looper.getMainLooper()).post { handler.onDeferredAppLinkDataFetched(null) }
        }
    }
}
