package lib.component.payment.utils

import android.content.Context

/**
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

    fun initPayPalCheckoutConfig(paypalClientId: String?) {}

    /** PayPal's checkout SDK can't be had here: the checkout ends as cancelled by the buyer, unpaid. */
    fun startPayPalCheckout(ctx: Context, v: String, c: String, desc: String, invoiceId: String, custom: String, listener: PayPalCheckoutResult) {
        listener.paypalCheckoutCanceled()
    }
}
