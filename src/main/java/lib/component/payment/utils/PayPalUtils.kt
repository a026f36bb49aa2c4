package lib.component.payment.utils

import android.content.Context
import paypal.Checkout

/**
 * The app's one seam to PayPal's checkout SDK (stubs/paypal, a stand-in of PayPal's SDK): the client id configures
 * its checkout, and PayPal's answer to a checkout goes to its PayPalCheckoutResult.
 *
 * The private constructor limits the class to SingletonHolder.INSTANCE, which is exposed as
 * instance.
 */
class PayPalUtils private constructor() {

    interface PayPalCheckoutResult {
        /**
         * The id may be null on success.
         */
        fun paypalCheckoutSuccess(id: String?)

        fun paypalCheckoutError(errorMsg: String)

        fun paypalCheckoutCanceled()
    }

    object SingletonHolder {
        val INSTANCE = PayPalUtils()
    }

    companion object {
        val instance = SingletonHolder.INSTANCE
    }

    fun initPayPalCheckoutConfig(paypalClientId: String?) = Checkout.configure(paypalClientId)

    fun startPayPalCheckout(ctx: Context, v: String, c: String, desc: String, invoiceId: String, custom: String, listener: PayPalCheckoutResult) =
        Checkout.start(ctx, Checkout.Order(v, c, desc, invoiceId, custom), object : Checkout.Listener {
            override fun onApproved(orderId: String?) = listener.paypalCheckoutSuccess(orderId)

            override fun onCancelled() = listener.paypalCheckoutCanceled()

            override fun onError(message: String) = listener.paypalCheckoutError(message)
        })
}
