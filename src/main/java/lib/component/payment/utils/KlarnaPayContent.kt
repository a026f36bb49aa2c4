package lib.component.payment.utils

import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import klarna.PayLaterView
import lib.base.common.base.SimpleActivity
import lib.component.payment.R

/**
 * The Klarna sheet of the checkout: Klarna's payment view (stubs/klarna, a stand-in of Klarna's SDK) is loaded with
 * the session's client token and the amount, Pay asks it to authorize, and an authorization token goes to the dialog,
 * which pays with it. A token that Klarna refuses is reported, so that the dialog applies for a new one next time.
 */
class KlarnaPayContent(private val mActivity: SimpleActivity, private val callBack: OnKlarnaPayCallBack) :
    BottomPopupView(mActivity), PayLaterView.Listener {

    private var totalPrice = ""
    private var clientToken = ""

    override fun getImplLayoutId() = R.layout.payment_pop_klarna_pay

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.btn_klarna_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btn_klarna_pay).setOnClickListener { findViewById<PayLaterView>(R.id.klarna_payment_view).authorize() }
    }

    override fun beforeShow() {
        super.beforeShow()
        findViewById<TextView>(R.id.tv_klarna_total).text = totalPrice
        findViewById<View>(R.id.tv_klarna_not_available).visibility = View.GONE
        findViewById<View>(R.id.btn_klarna_pay).isEnabled = false
        findViewById<PayLaterView>(R.id.klarna_payment_view).load(clientToken, totalPrice, this)
    }

    fun show(clientToken: String, totalPrice: String) {
        this.clientToken = clientToken
        this.totalPrice = totalPrice
        show()
    }

    override fun onLoaded() {
        findViewById<View>(R.id.btn_klarna_pay).isEnabled = true
    }

    override fun onError(invalidToken: Boolean) {
        if (invalidToken) callBack.onTokenInValid()
        findViewById<View>(R.id.tv_klarna_not_available).visibility = View.VISIBLE
    }

    override fun onAuthorized(approved: Boolean, authToken: String?) {
        if (approved && authToken != null) callBack.onAuthorized(authToken)
        else mActivity.showError(R.string.klarna_payment_authorization_failed)
    }

    override fun onDismiss() {
        super.onDismiss()
        callBack.onDismiss()
    }
}
