/*
 * Declares the Google Pay contract. A caller binds an activity and an IStripeGPayResult with
 * create, checks readiness, confirms a payment by client secret, and finally calls destroy.
 */
package lib.payment.stripe.googlepay

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface IStripeGPayResult {
    fun onCanceled()

    fun onFail(errorMsg: String, error: Throwable?)

    fun onComplete()
}

interface IStripeGPayReadyCallback {
    fun onReady(isReady: Boolean)
}

/**
 * Google Pay through Stripe, found by the router as a provider.
 */
interface StripeGPayService : IProvider {
    fun create(activity: Activity, isLive: Boolean, result: IStripeGPayResult)

    fun destroy()

    fun confirm(clientSecret: String)

    fun registerStripeGPayReady(callback: IStripeGPayReadyCallback)
}
