// Stand-in for PayPal's checkout SDK: configured with the shop's client id, it starts a checkout of an order (amount,
// currency, description, the shop's invoice id and a custom value) and answers approved with PayPal's order id,
// cancelled, or an error with its message. PayPal's service can't be reached here: each checkout answers cancelled by
// the buyer, unpaid, later on the main thread, as PayPal's answer comes back to the app.
package paypal

import android.content.Context
import android.os.Handler
import android.os.Looper

object Checkout {
    class Order(val amount: String, val currency: String, val description: String, val invoiceId: String, val custom: String)

    interface Listener {
        fun onApproved(orderId: String?)

        fun onCancelled()

        fun onError(message: String)
    }

    var clientId: String? = null
        private set

    /** The order of the last checkout started. */
    var started: Order? = null
        private set

    fun configure(clientId: String?) {
        this.clientId = clientId
    }

    fun start(context: Context, order: Order, listener: Listener) {
        started = order
        Handler(Looper.getMainLooper()).post { listener.onCancelled() }
    }
}
