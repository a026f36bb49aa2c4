package lib.payment.stripe.googlepay

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import stripe.GooglePaySheet
import stripe.Outcome

/**
 * Google Pay through Stripe (stubs/stripe, a stand-in of Stripe's SDK): the sheet of the bound activity tells whether
 * the device can pay with Google Pay, pays the payment named by its client secret, and its answer goes to that
 * activity's IStripeGPayResult.
 */
@Route(path = "/payment/service/stripe/gpay")
class StripeGPayServiceImpl : StripeGPayService {
    private var sheet: GooglePaySheet? = null
    private var result: IStripeGPayResult? = null

    override fun init(context: Context?) {}

    override fun create(activity: Activity, isLive: Boolean, result: IStripeGPayResult) {
        this.result = result
        sheet = GooglePaySheet(activity, isLive) { answer(it) }
    }

    override fun destroy() {
        sheet = null
        result = null
    }

    override fun confirm(clientSecret: String) {
        sheet?.present(clientSecret)
    }

    override fun registerStripeGPayReady(callback: IStripeGPayReadyCallback) {
        sheet?.isReady { callback.onReady(it) } ?: callback.onReady(false)
    }

    private fun answer(outcome: Outcome) {
        val r = result ?: return
        when (outcome.status) {
            Outcome.Status.COMPLETED -> r.onComplete()
            Outcome.Status.CANCELED -> r.onCanceled()
            Outcome.Status.FAILED -> r.onFail(outcome.error?.message ?: "Google Pay failed", outcome.error)
        }
    }
}
