package lib.payment.stripe.googlepay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Google Pay needs Google Play services and Stripe's service, neither of which is here: it never
 * reports ready, so the checkout offers no Google Pay row, and a confirm that still comes fails.
 */
@Route(path = "/payment/service/stripe/gpay")
class StripeGPayServiceImpl : StripeGPayService {
    private var result: IStripeGPayResult? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun init(context: Context?) {}

    override fun create(activity: Activity, isLive: Boolean, result: IStripeGPayResult) {
        this.result = result
    }

    override fun destroy() {
        result = null
        handler.removeCallbacksAndMessages(null)
    }

    override fun confirm(clientSecret: String) {
        val r = result ?: return
        handler.post { r.onFail("Google Pay is not available", null) }
    }

    override fun registerStripeGPayReady(callback: IStripeGPayReadyCallback) {
        handler.post { callback.onReady(false) }
    }
}
