package lib.component.payment.utils

import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import lib.base.common.base.SimpleActivity
import lib.component.payment.R

/**
 * The Klarna sheet of the checkout. Klarna's payment view, which would take the client token and
 * authorize, can't be had here: the sheet shows the amount and says that Klarna is not available,
 * so no authorization ever comes and closing it ends the payment unpaid.
 */
class KlarnaPayContent(private val mActivity: SimpleActivity, private val callBack: OnKlarnaPayCallBack) :
    BottomPopupView(mActivity) {

    private var totalPrice = ""

    override fun getImplLayoutId() = R.layout.payment_pop_klarna_pay

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btn_klarna_close).setOnClickListener { dismiss() }
    }

    override fun beforeShow() {
        super.beforeShow()
        findViewById<TextView>(R.id.tv_klarna_total).text = totalPrice
    }

    /** A blank token can't open Klarna: the dialog is told to apply for a new one next time. */
    fun show(clientToken: String, totalPrice: String) {
        this.totalPrice = totalPrice
        if (clientToken.isBlank()) callBack.onTokenInValid()
        show()
    }

    override fun onDismiss() {
        super.onDismiss()
        callBack.onDismiss()
    }
}
