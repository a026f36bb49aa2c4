package lib.component.payment.utils

import android.app.Activity
import android.content.Intent
import lib.common.datasource.entity.news.payment.AdyenApplyOrPaymentReply
import org.json.JSONObject

/**
 * Follows Adyen's answer to a card payment. A final result code goes straight to its callback. An
 * action (a 3DS redirect or challenge) needs Adyen's own components, which aren't here, so it ends
 * as refused; a redirect that comes back to the app hands its query values on as the details for
 * the second payment step.
 */
class AdyenUtils(private val activity: Activity, private val result: IAdyen3DSResult) {

    interface IAdyen3DSResult {
        fun onRefused(reason: String?)

        fun onUnKnown(errorMsg: String, error: Throwable?)

        fun onAuthorised()

        fun onCanceled()

        fun onComponentResult(detail: JSONObject?, paymentData: String?)
    }

    fun handleAction(reply: AdyenApplyOrPaymentReply) {
        when (reply.result_code) {
            "Authorised" -> result.onAuthorised()
            "Refused", "Error" -> result.onRefused(reply.result_code)
            "Cancelled" -> result.onCanceled()
            "RedirectShopper", "IdentifyShopper", "ChallengeShopper" ->
                result.onRefused("${reply.result_code}: 3DS is not available")
            else -> result.onUnKnown("Adyen result: ${reply.result_code}", null)
        }
    }

    fun handleRedirectResponse(intent: Intent) {
        val uri = intent.data
        if (uri == null) {
            result.onUnKnown("Adyen redirect without data", null)
            return
        }
        val details = JSONObject()
        uri.queryParameterNames.forEach { details.put(it, uri.getQueryParameter(it)) }
        if (details.length() == 0) result.onCanceled() else result.onComponentResult(details, null)
    }
}
