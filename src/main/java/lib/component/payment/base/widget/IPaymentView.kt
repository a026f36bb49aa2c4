package lib.component.payment.base.widget

import lib.common.datasource.entity.old.cart.NewCreditCard
import lib.component.payment.base.IPaymentInputViewListener

/**
 * A payment method row that holds its own input: it opens while chosen, hands out what was typed,
 * and says whether that is enough to pay.
 */
interface IPaymentView {
    fun registerIPaymentInputViewListener(listener: IPaymentInputViewListener?)

    fun showContent()

    fun hideContent()

    fun creditCardData(): NewCreditCard?

    fun isPaymentValid2Pay(): Boolean
}
