package lib.component.payment.utils

import android.app.Activity
import lib.common.datasource.entity.news.payment.PaymentReference
import lib.common.datasource.entity.old.cart.NewCreditCard
import stripe.CardConfirmation
import stripe.Outcome

/**
 * The app's one seam to Stripe's payment confirmation (stubs/stripe, a stand-in of Stripe's SDK): a typed or saved
 * card is handed with the payment's client secret to the confirmation of the bound activity, and Stripe's answer goes
 * to that activity's IStripeResult. The typed card is kept in stripeCardData between the card forms.
 */
class StripeUtils private constructor() {

    interface IStripeResult {
        fun onCanceled()

        fun onFail(errorMsg: String, error: Throwable?)

        fun onComplete()
    }

    var stripeCardData: NewCreditCard? = null
    private var confirmation: CardConfirmation? = null
    private var result: IStripeResult? = null

    fun init(activity: Activity) {
        confirmation = CardConfirmation { answer(it) }
    }

    fun create(activity: Activity, result: IStripeResult) {
        this.result = result
    }

    fun destroy() {
        confirmation = null
        result = null
    }

    /** A saved card, by its recurring reference. */
    fun confirm(recurringReference: String, clientSecret: String) {
        confirmation?.confirm(clientSecret, recurringReference)
    }

    /** A typed card. */
    fun confirm(card: NewCreditCard?, clientSecret: String, paymentReference: PaymentReference?) {
        confirmation?.confirm(clientSecret, CardConfirmation.Card(card?.number, card?.expiryMonth, card?.expiryYear, card?.cvc, card?.holderName))
    }

    private fun answer(outcome: Outcome) {
        val r = result ?: return
        when (outcome.status) {
            Outcome.Status.COMPLETED -> r.onComplete()
            Outcome.Status.CANCELED -> r.onCanceled()
            Outcome.Status.FAILED -> r.onFail(outcome.error?.message ?: "Stripe confirm failed", outcome.error)
        }
    }

    companion object {
        private val INSTANCE = StripeUtils()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
