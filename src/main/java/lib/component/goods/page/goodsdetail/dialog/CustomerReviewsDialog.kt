/*
 * Wraps CustomerReviewsContent in a popup that closes on an outside tap and is kept after
 * dismissal, and logs an impression event each time it closes. show stores the source tag before
 * opening so that the log carries it, and beforeShow starts the clock.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import lib.base.business.utils.LogEventUtils
import lib.component.goods.entity.ItemReviewsWrap
import org.json.JSONObject
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

class CustomerReviewsDialog(private val mContext : Context, private val itemReviewsWrap: ItemReviewsWrap) {
    private var popupFrom: String? = null
    private var customerReviewsDialog: BasePopupView?
    private var startNanoTime: Long = 0
    init {
        customerReviewsDialog = XPopup.Builder(mContext!!)
                .isDestroyOnDismiss(false)
                .dismissOnTouchOutside(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun beforeShow(popupView: BasePopupView?) {
                        startNanoTime = System.nanoTime()
                    }

                    override fun beforeDismiss(popupView: BasePopupView?) {
                        log_dp_review_popup_impress()
                    }
                })
                .asCustom(CustomerReviewsContent(mContext, itemReviewsWrap))
    }

    /**
     * duration is in nanoseconds from beforeShow to beforeDismiss, so a sheet left open for 2
     * seconds logs 2000000000.
     */
    private fun log_dp_review_popup_impress() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event","dp_review_popup_impress")
            put("item_id", itemReviewsWrap.itemId)
            put("popup_from", popupFrom)
            put("duration", System.nanoTime() - startNanoTime)
        })
    }
    fun show(from: String) {
        popupFrom = from
        customerReviewsDialog?.show()
    }
}
