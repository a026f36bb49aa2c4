package lib.component.payment.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import lib.base.common.utils.ToastUtil
import lib.common.datasource.entity.old.cart.NewCreditCard
import lib.component.payment.R
import lib.component.payment.base.IPaymentInputViewListener
import java.util.Calendar

/**
 * The card entry both card methods share: holder, number, expiry (MM/YY) and CVC. Its layout names
 * the views by the same ids; the content part opens only while the method is chosen.
 */
abstract class CardFormView(
    context: Context, attrs: AttributeSet?, layoutId: Int, private val contentId: Int,
    private val holderRequired: Boolean
) : FrameLayout(context, attrs), IPaymentView {

    private var listener: IPaymentInputViewListener? = null
    private val etHolder: EditText
    private val etNumber: EditText
    private val etExpiry: EditText
    private val etCvc: EditText

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        etHolder = findViewById(R.id.et_card_holder)
        etNumber = findViewById(R.id.et_card_number)
        etExpiry = findViewById(R.id.et_card_expiry)
        etCvc = findViewById(R.id.et_card_cvc)
        listOf(etHolder, etNumber, etExpiry, etCvc).forEach { et ->
            et.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) listener?.onFocus(v) }
        }
    }

    override fun registerIPaymentInputViewListener(listener: IPaymentInputViewListener?) {
        this.listener = listener
    }

    override fun showContent() {
        findViewById<View>(contentId).visibility = View.VISIBLE
    }

    override fun hideContent() {
        findViewById<View>(contentId).visibility = View.GONE
    }

    /** Two-digit years are taken as 20YY; a field that doesn't parse is null. */
    override fun creditCardData(): NewCreditCard {
        val expiry = etExpiry.text.toString().split('/').map { it.trim().toIntOrNull() }
        val year = expiry.getOrNull(1)?.let { if (it < 100) it + 2000 else it }
        return NewCreditCard(
            etHolder.text.toString().trim(), etNumber.text.toString().filter { it.isDigit() },
            expiry.getOrNull(0), year, etCvc.text.toString().trim()
        )
    }

    fun fillInWithCardData(card: NewCreditCard?) {
        card ?: return
        etHolder.setText(card.holderName ?: "")
        etNumber.setText(card.number ?: "")
        etExpiry.setText(if (card.expiryMonth != null && card.expiryYear != null)
            String.format("%02d/%02d", card.expiryMonth, card.expiryYear % 100) else "")
        etCvc.setText(card.cvc ?: "")
    }

    /** Checks the fields in screen order and puts the focus on the first one that fails. */
    override fun isPaymentValid2Pay(): Boolean {
        val card = creditCardData()
        val now = Calendar.getInstance()
        val month = card.expiryMonth ?: 0
        val year = card.expiryYear ?: 0
        val failed = when {
            holderRequired && card.holderName.isNullOrBlank() -> etHolder to R.string.cart_checkout_card_holdername_toast
            !isCardNumber(card.number ?: "") -> etNumber to R.string.adyen_invalid_card_number
            month !in 1..12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 ->
                etExpiry to R.string.checkout_adyen_date_error
            (card.cvc?.length ?: 0) !in 3..4 || card.cvc?.all { it.isDigit() } != true -> etCvc to R.string.adyen_incomplete_field
            else -> null
        } ?: return true
        failed.first.requestFocus()
        ToastUtil.show(context, context.getString(failed.second))
        return false
    }

    /** 12 to 19 digits that pass the Luhn check. */
    private fun isCardNumber(number: String): Boolean {
        if (number.length !in 12..19) return false
        val sum = number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return sum % 10 == 0
    }
}

/** The Adyen card method: the holder name is required. */
class AdyenCardFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardFormView(context, attrs, R.layout.payment_view_adyen_card_form, R.id.content_adyen_new_card, true)

/** The Stripe card method, also the form inside the Stripe card dialog. */
class StripeCardFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardFormView(context, attrs, R.layout.payment_view_stripe_card_form, R.id.content_stripe_new_card, false)
