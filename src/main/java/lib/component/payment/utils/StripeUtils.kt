package lib.component.payment.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import lib.common.datasource.entity.news.payment.PaymentReference
import lib.common.datasource.entity.old.cart.NewCreditCard

/**
 * The app's one seam to Stripe's payment confirmation. Stripe's service can't be reached here, so a
 * confirm never completes: each one answers onFail on the main thread, as a declined card does.
 * The typed card is kept in stripeCardData between the card forms.
 */
class StripeUtils private constructor() {

    interface IStripeResult {
        fun onCanceled()

        fun onFail(errorMsg: String, error: Throwable?)

        fun onComplete()
    }

    var stripeCardData: NewCreditCard? = null
    private var activity: Activity? = null
    private var result: IStripeResult? = null
    private val handler = Handler(Looper.getMainLooper())

    fun init(activity: Activity) {
        this.activity = activity
    }

    fun create(activity: Activity, result: IStripeResult) {
        this.activity = activity
        this.result = result
    }

    fun destroy() {
        activity = null
        result = null
        handler.removeCallbacksAndMessages(null)
    }

    /** A saved card, by its recurring reference. */
    fun confirm(recurringReference: String, clientSecret: String) {
        decline(if (recurringReference.isBlank() || clientSecret.isBlank()) "Stripe confirm: no card" else "Your card was declined.")
    }

    /** A typed card. */
    fun confirm(card: NewCreditCard?, clientSecret: String, paymentReference: PaymentReference?) {
        decline(if (card?.number.isNullOrBlank() || clientSecret.isBlank()) "Stripe confirm: card details incomplete" else "Your card was declined.")
    }

    private fun decline(msg: String) {
        val r = result ?: return
        handler.post { r.onFail(msg, null) }
    }

    companion object {
        private val INSTANCE = StripeUtils()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
