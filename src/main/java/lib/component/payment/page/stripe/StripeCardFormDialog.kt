/*
 * Wraps a full-screen XPopup that holds StripeCardFormDialogContent, and forwards calls to it. The
 * popup is built once in init: it slides in from the right, cannot be closed by an outside touch
 * or a drag, and is destroyed on dismiss. show passes the total price to the content, which shows
 * itself, while creditCardData and isShow read back the form data and the visibility.
 */
package lib.component.payment.page.stripe

import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import lib.base.common.base.SimpleActivity
import lib.common.datasource.entity.old.cart.NewCreditCard
import lib.component.payment.R
import com.lxj.xpopup.XPopup

class StripeCardFormDialog(private val mActivity: SimpleActivity, private val callBack: OnStripePayCallBack) {

  private var stripePayContent: StripeCardFormDialogContent? = null
  private var stripePayDialog: BasePopupView? = null

  init {
    stripePayContent = StripeCardFormDialogContent(mActivity, callBack)
    stripePayDialog = XPopup.Builder(mActivity)
      .dismissOnTouchOutside(false)
      .hasShadowBg(false)
      .isDestroyOnDismiss(true)
      .enableDrag(false)
      .navigationBarColor(ContextCompat.getColor(mActivity, R.color.cm_p4_ff))
      .hasStatusBar(false)
      .popupAnimation(PopupAnimation.TranslateFromRight)
      .asCustom(stripePayContent)
  }

  fun creditCardData(): NewCreditCard? = stripePayContent?.creditCardData()

  fun isShow() = stripePayDialog?.isShow ?: false

  fun show(totalPrice: String) {
    stripePayContent?.show(totalPrice)
  }

}
