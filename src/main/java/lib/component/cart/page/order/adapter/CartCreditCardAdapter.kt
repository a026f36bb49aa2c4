/*
 * Shows saved payment cards as selectable rows, each with a brand icon, a masked number and an
 * optional CVC input. Two Adyen flags are held by the adapter, set through setList or
 * update3DSStatus, and copied onto each PaymentMethod when its row binds, so the items carry the
 * current status. A full bind sets up the tip toast, CVC focus handling and card display.
 * update3DSStatus sends a payload, so the partial bind only refreshes the check icon, CVC
 * visibility and those flags. The CVC field's validity is stored in its TextInputLayout's tag, and
 * each focus change uses it to restyle the field through updateInputLayoutBg.
 */
package lib.component.cart.page.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import imageloader.ImageLoader
import lib.base.common.utils.KeyboardUtils
import lib.base.common.utils.ToastUtil
import lib.common.datasource.entity.news.payment.RecurringCardInfo
import lib.common.datasource.entity.old.cart.PaymentMethod
import lib.component.cart.R
import lib.component.payment.base.IPaymentInputViewListener

class CartCreditCardAdapter(private val mImageLoader: ImageLoader):
    BaseQuickAdapter<PaymentMethod, BaseViewHolder>(R.layout.cart_item_credit_card) {
    private var isAdyen3DS = false
    private var isAdyenRecurringWithCvc = false
    private var listener: IPaymentInputViewListener? = null

    companion object {
        const val PAYLOAD_REFRESH_3DS_STATUS = 222
    }


    /**
     * Focus is checked before error, so an invalid field shows the focus style with its error
     * label hidden while it is being edited. The end icon is cleared in every branch.
     */
    private fun updateInputLayoutBg(inputLayout: TextInputLayout, view: View, isError: Boolean,
                                    hasFocus: Boolean) {
        inputLayout.endIconDrawable = null
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.bg_textinput_focus)
            inputLayout.findViewById<View>(R.id.til_new_credit_card_error)?.visibility =
                View.INVISIBLE
        } else if (isError) {
            view.setBackgroundResource(R.drawable.bg_textinput_error)
            inputLayout.findViewById<View>(R.id.til_new_credit_card_error)?.visibility = View.VISIBLE
        } else {
            view.setBackgroundResource(R.drawable.bg_textinput_normal)
            inputLayout.endIconDrawable = null
            inputLayout.findViewById<View>(R.id.til_new_credit_card_error)?.visibility =
                View.INVISIBLE
        }
    }

    /**
     * Prefixes are tested in order and the first match wins. For example, "mastercard_debit" gives
     * the mc icon, but "bijcard" matches only exactly. Any variant that matches nothing gets the
     * generic card icon.
     */
    fun getCardType(variant: String): Int {
        return if (variant.startsWith("amex")) {
            R.mipmap.ic_card_type_amex
        } else if (variant.startsWith("diners")) {
            R.mipmap.ic_card_type_diners
        } else if (variant.startsWith("discover")) {
            R.mipmap.ic_card_type_discover
        } else if (variant.startsWith("mc") || variant.startsWith("mastercard") || variant == "bijcard") {
            R.mipmap.ic_card_type_mc
        } else if (variant.startsWith("cup") || variant.startsWith("unionpay")) {
            R.mipmap.ic_card_type_cup
        } else if (variant.startsWith("visa")) {
            R.mipmap.ic_card_type_visa
        } else if (variant.startsWith("jcb")) {
            R.mipmap.ic_card_type_jcb
        } else if (variant.startsWith("maestro")) {
            R.mipmap.ic_card_type_maestro
        } else {
            R.mipmap.ic_credit_card
        }
    }

    /**
     * The flags are stored before the list is handed to the base class, so rows bound for the new
     * list read the new values.
     */
    fun setList(list: Collection<PaymentMethod>?, is3DS: Boolean, recurring_with_cvc: Boolean) {
        this.isAdyen3DS = is3DS
        this.isAdyenRecurringWithCvc = recurring_with_cvc
        super.setList(list)
    }

    fun setPaymentInputViewListener(l: IPaymentInputViewListener) {
        this.listener = l
    }

    /**
     * Passing the payload makes every row rebind through the partial convert, which leaves
     * listeners and card text untouched.
     */
    fun update3DSStatus(is3DS: Boolean, recurring_with_cvc: Boolean) {
        isAdyen3DS = is3DS
        isAdyenRecurringWithCvc = recurring_with_cvc
        notifyItemRangeChanged(0, data.size, PAYLOAD_REFRESH_3DS_STATUS)
    }

    public override fun convert(helper: BaseViewHolder, item: PaymentMethod) {
        val layout =
            helper.getView<TextInputLayout>(R.id.til_new_credit_card_code)
        val tips = helper.getView<View>(R.id.tips_new_credit_card_code)
        // Views are recycled, so the tip listener is attached only the first time a view is bound.
        if (!tips.hasOnClickListeners()) tips.setOnClickListener { view: View? ->
            ToastUtil.show(
                context,
                context.getString(R.string.checkout_adyen_cvc_tips)
            )
        }
        val et = helper.getView<TextInputEditText>(R.id.tie_new_credit_card_code)
        // This listener replaces any earlier one on each bind, so it always refers to this row's
        // layout and field.
        et.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            // The layout's tag marks the CVC input as invalid
            if (!hasFocus) {
                // When focus leaves, a CVC of zero or one character is marked invalid. For
                // example, "7" sets the tag to true and "12" sets it to false.
                if ((et.text?.length ?: 0) <= 1) {
                    layout.tag = true
                    val error =
                        layout.findViewById<TextView>(R.id.textinput_error)
                    if (error != null) error.setTranslationY(0f)
                } else {
                    layout.tag = false
                }
            } else {
                KeyboardUtils.showSoftInput(v)
                listener?.onFocus(v)
            }
            // A tag that was never set is null, which does not equal true, so an untouched field
            // is styled as not in error.
            updateInputLayoutBg(
                layout,
                v,
                layout.tag == true,
                hasFocus
            )
        }
        val wrapCode = helper.getView<View>(R.id.wrap_new_credit_card_code)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        // The CVC input appears only on the chosen row, when its type is 1 and recurring-with-CVC
        // is on. Every other row hides it.
        if (item.isChoose) {
            ivCheck.setImageResource(R.mipmap.ic_cb_check)
            if (item.type == 1 && isAdyenRecurringWithCvc) {
                wrapCode.visibility = View.VISIBLE
            } else {
                wrapCode.visibility = View.GONE
            }
        } else {
            ivCheck.setImageResource(R.mipmap.ic_cb_empty)
            wrapCode.visibility = View.GONE
        }
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        val tvCard = helper.getView<TextView>(R.id.tv_cardNo)
        // The item objects are changed here, not only the views.
        item.is3DS = isAdyen3DS
        item.recurring_with_cvc = isAdyenRecurringWithCvc
        val card: RecurringCardInfo? = item.recurringCard
        if (card != null) {
            // A null variant is passed as an empty string, which matches no prefix and gives the
            // generic icon.
            ivLogo.setImageResource(getCardType(card.variant ?: ""))
            tvCard.text = "• • • •   • • • •   • • • •   " + card.card_number
        }
    }

    /**
     * When payloads are present, this repeats only the selection, CVC visibility and flag copying
     * from the full bind.
     */
    public override fun convert(
        helper: BaseViewHolder,
        item: PaymentMethod,
        payloads: List<Any>
    ) {
        if (!payloads.isEmpty()) {
            val wrapCode = helper.getView<View>(R.id.wrap_new_credit_card_code)
            val ivCheck = helper.getView<ImageView>(R.id.iv_check)
            if (item.isChoose) {
                ivCheck.setImageResource(R.mipmap.ic_cb_check)
                if (item.type == 1 && isAdyenRecurringWithCvc) {
                    wrapCode.visibility = View.VISIBLE
                } else {
                    wrapCode.visibility = View.GONE
                }
            } else {
                ivCheck.setImageResource(R.mipmap.ic_cb_empty)
                wrapCode.visibility = View.GONE
            }
            item.is3DS = isAdyen3DS
            item.recurring_with_cvc = isAdyenRecurringWithCvc
        }
    }
}
