/*
 * Shows a centered popup whose title places the coupon's tip between two localized strings. The
 * close icon only dismisses it. The coupon button posts an AddressRedeemCouponEvent on the default
 * RxBus and then closes the popup.
 */
package lib.component.user.message

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView

import lib.base.common.bus.RxBus
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.SaveLocationCoupon
import lib.component.user.R
import lib.component.user.page.address.bus.AddressRedeemCouponEvent

class AddressCouponPop(private val mContext: Context, private val coupon: SaveLocationCoupon?) : CenterPopupView(mContext) {
    override fun getImplLayoutId(): Int = R.layout.user_view_address_coupon_pop

    override fun onCreate() {
        super.onCreate()
        // 关闭
        findViewById<ImageView>(R.id.iv_close).setSingleClickListener {
            dismiss()
        }
        // 内容
        findViewById<TextView>(R.id.tv_title).text =
            "${mContext.getString(R.string.adress_book_first_order_remind_window1)} " + "${coupon?.tip} " + "${mContext.getString(R.string.adress_book_first_order_remind_window2)} "

        // 领取优惠券
        findViewById<View>(R.id.btn_coupon).setSingleClickListener {
            // The popup does not redeem anything itself. Any subscriber to this event on the bus
            // does that work, and the popup is dismissed right after the post.
            RxBus.getDefault().post(AddressRedeemCouponEvent())
            dismiss()
        }
    }


}
