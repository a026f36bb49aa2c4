/*
 * A centred popup that advertises an unlocked discount: it loads the product image, shows the
 * discount price and amount off, and runs a countdown to the discount's order deadline. All wiring
 * happens in onCreate after super.onCreate, which inflates the layout named by getImplLayoutId, so
 * the findViewById calls can resolve. The close button dismisses the popup, and the continue
 * button routes to "/cart/container" without dismissing. The popup dismisses itself when the
 * countdown ends, or at once if the deadline has already passed.
 */
package lib.component.goods.page.goodsdetail.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.lxj.xpopup.core.CenterPopupView

import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.str
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.Discount
import lib.component.goods.R

class DpUnlockPop(
    private val mContext: Context,
    private val primaryImage: String?,
    private val discount: Discount
) : CenterPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.goods_pop_dp_unlock
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<View>(R.id.close_goods_dp_unlock).setSingleClickListener {
            dismiss()
        }

        // A null primaryImage is replaced with an empty string before the URL is handed to the
        // Glide config.
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            mContext,
            GlideImageConfig.builder()
                .url(primaryImage ?: "")
                .imageView(findViewById(R.id.img_goods_dp_popup))
                .build()
        )

        findViewById<View>(R.id.continue_goods_dp_unlock).setSingleClickListener {
            RouterUtils.getInstance().build("/cart/container").navigation()
        }

        // append keeps whatever text the layout already gives this view and adds the price after
        // it, so the result reads as that text followed by " <price>!".
        findViewById<TextView>(R.id.price_goods_dp_unlock).append(" ${discount.price.str()}!")
        findViewById<TextView>(R.id.desc_goods_dp_unlock).text =
            mContext.getString(R.string.limited_time_offer_text_first) + " ${discount.price_off.str()} " +
            mContext.getString(R.string.limited_time_offer_text_second) + mContext.getString(R.string.limited_time_offer_text_third)
        // endTime is compared with TimeUtils.getNowMills(), so the converted deadline is treated
        // as epoch milliseconds.
        val endTime: Long = discount.order_deadline.nanoStrToMillis()

        // Only count down while the deadline is still ahead; otherwise close right away
        if (TimeUtils.getNowMills() < endTime) {
            findViewById<CountdownView>(R.id.count_goods_dp_unlock).apply {
                // The remaining time is computed from a fresh clock read; for example, a deadline
                // 90,000 ms ahead starts the countdown at about 90,000 ms.
                start(endTime - TimeUtils.getNowMills())
                // Ending the countdown closes the popup so the offer is not left on screen past
                // its deadline.
                setOnCountdownEndListener {
                    dismiss()
                }
            }
        } else {
            dismiss()
        }

    }

}
