// Stand-in for Google Pay as Stripe's Android SDK offers it: whether the device can pay with Google Pay, and its
// payment sheet for the payment that the shop opened (named by its client secret). This host has no Google Play
// services and no card in a Google wallet: it is not ready to pay, and a payment asked of it fails. Tests may set
// readyToPay to reach the payment; it still fails.
package stripe

import android.app.Activity
import android.os.Handler
import android.os.Looper

class GooglePaySheet(activity: Activity, live: Boolean, private val onOutcome: (Outcome) -> Unit) {
    companion object {
        @JvmStatic var readyToPay = false
    }

    private val handler = Handler(Looper.getMainLooper())

    fun isReady(callback: (Boolean) -> Unit) {
        handler.post { callback(readyToPay) }
    }

    fun present(clientSecret: String) {
        handler.post { onOutcome(Outcome(Outcome.Status.FAILED, Exception("Google Pay declined the payment."))) }
    }
}
