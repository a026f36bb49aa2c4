/*
 * Full-screen popup body holding a Stripe card form and a confirm button labelled with the order
 * total. onCreate wires the back button, prefills the form from card data cached in StripeUtils,
 * and binds confirm. beforeDismiss writes the current form data back to that cache, so reopening
 * restores what was typed. show stores the price first and updates the label directly only once
 * the view exists.
 */
package lib.component.payment.page.stripe

import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.FullScreenPopupView
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.KeyboardUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.old.cart.NewCreditCard
import lib.component.payment.R
import lib.component.payment.base.widget.StripeCardFormView
import lib.component.payment.utils.StripeUtils

class StripeCardFormDialogContent(private val mActivity: SimpleActivity, private val callBack: OnStripePayCallBack) : FullScreenPopupView(mActivity) {

  private var isFirstPay = true
  private var cardForm: StripeCardFormView? = null
  private var btnConfirm: TextView? = null
  private var curTotalPrice: String = ""

  override fun getImplLayoutId() = R.layout.payment_dialog_stripe_card_form

  override fun onCreate() {
    super.onCreate()
    findViewById<View>(R.id.btn_toolbar_left).setSingleClickListener {
      KeyboardUtils.hideSoftInput(this@StripeCardFormDialogContent)
      this@StripeCardFormDialogContent.dismiss()
    }

    findViewById<StripeCardFormView>(R.id.card_form_stripe_pay).apply {
      findViewById<View>(R.id.choose_stripe_new_card).visibility = View.GONE
      findViewById<View>(R.id.content_stripe_new_card).visibility = View.VISIBLE
      fillInWithCardData(StripeUtils.getInstance().stripeCardData)
    }.also { cardForm = it }

    btnConfirm = findViewById<TextView?>(R.id.btn_confirm)?.apply {
      // show sets curTotalPrice before the popup is first created, so the label built here already
      // carries the price.
      text = mActivity.getString(R.string.go_pay_btn_profile_order) + " " + curTotalPrice
      setOnClickListener {
        // onConfirm gets true only for the first valid confirm of this instance, and later valid
        // taps pass false. An invalid form sends nothing.
        if (cardForm?.isPaymentValid2Pay() == true) {
          callBack.onConfirm(isFirstPay)
          isFirstPay = false
        }
      }
    }
  }

  override fun beforeDismiss() {
    StripeUtils.getInstance().stripeCardData = creditCardData()
    super.beforeDismiss()
  }


  fun creditCardData(): NewCreditCard? = cardForm?.creditCardData()


  fun show(totalPrice: String) {
    curTotalPrice = totalPrice
    if (isCreated) {
      btnConfirm?.text = mActivity.getString(R.string.go_pay_btn_profile_order) + " " + curTotalPrice
    }
    show()
  }

}
