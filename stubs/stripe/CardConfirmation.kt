// Stand-in for Stripe's Android SDK, its confirmation of a payment: the payment that the shop opened (named by its
// client secret) confirmed with a typed card or a saved one. Stripe's service can't be reached here, so each
// confirmation answers declined, later on the main thread, as Stripe's answer comes back to the app.
package stripe

import android.os.Handler
import android.os.Looper

/** How a confirmation (or a Google Pay payment) ended; error tells why one failed. */
class Outcome(val status: Status, val error: Throwable? = null) {
    enum class Status { COMPLETED, CANCELED, FAILED }
}

class CardConfirmation(private val onOutcome: (Outcome) -> Unit) {
    companion object {
        /** The saved card (its payment method id) that the last confirmation of a saved card was asked with. */
        @JvmStatic var savedCard: String? = null
            private set
    }

    class Card(val number: String?, val expiryMonth: Int?, val expiryYear: Int?, val cvc: String?, val holderName: String?)

    fun confirm(clientSecret: String, card: Card) = decline()

    fun confirm(clientSecret: String, savedCardId: String) {
        savedCard = savedCardId
        decline()
    }

    private fun decline() {
        Handler(Looper.getMainLooper()).post { onOutcome(Outcome(Outcome.Status.FAILED, Exception("Your card was declined."))) }
    }
}
