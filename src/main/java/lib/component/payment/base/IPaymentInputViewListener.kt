package lib.component.payment.base

import android.view.View

/**
 * Told when a payment input field gets focus, so the page can scroll it into sight.
 */
interface IPaymentInputViewListener {
    fun onFocus(view: View)
}
