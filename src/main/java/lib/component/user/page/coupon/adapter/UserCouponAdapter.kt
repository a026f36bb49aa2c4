/*
 * Binds Coupon items into coupon cards for a list whose mode is fixed when it is built.
 * isAvailable picks the card background and whether the shop button shows. isUseStatus acts only
 * on available coupons: it swaps the button for a check mark and makes the whole card selectable.
 * The selected coupon is matched by cid, and updateCid changes it and redraws every row. Tapping a
 * selectable card logs an event and posts a CouponEvent on RxBus. The shop button opens the
 * coupon's scheme or the home page, and the detail text opens a popup with the extra descriptions
 * and validity period.
 */
package lib.component.user.page.coupon.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import lib.base.business.base.constant.TimeConstant
import lib.base.business.bus.CouponEvent
import lib.base.business.utils.discount
import lib.base.business.utils.goBySchema
import lib.base.business.utils.str
import lib.base.business.utils.utc2Long
import lib.base.business.utils.utcFormat
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.obj2Json
import lib.base.common.utils.throttle
import lib.common.datasource.entity.news.coupon.Coupon
import lib.component.user.R
import lib.component.user.message.TextPop
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 * 用户优惠券页展示页
 */
class UserCouponAdapter(private val isAvailable: Boolean = true,
                        private val isUseStatus: Boolean = false,
                        private var cid: String = ""
) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.user_item_coupon, null) {

    /**
     * Fixed pattern for the detail popup, using the locale of the saved app language; the date
     * line on the card uses TimeConstant.localTimeFormat() instead.
     */
    private val timeFormat2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocalManageUtil.getLanguageSP().locale)

    init {
        // The button must be registered here, or the child click listener below never fires for
        // it.
        addChildClickViewIds(R.id.btn_shop)
        setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_shop -> {
                    (adapter.getItem(position) as Coupon).apply {
                        // A null or blank scheme falls back to the home page.
                        if (scheme.isNullOrBlank()) {
                            IntentUtils.onHome()?.navigation()
                        } else {
                            scheme.goBySchema()
                        }
                    }
                }
            }
        }.throttle())
    }

    fun log_cm_checkout_coupons_use_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkout_coupons_use_click")
        })
    }

    /**
     * notifyDataSetChanged is needed because the old and new selected rows can be anywhere in the
     * list, and both check marks must be redrawn.
     */
    fun updateCid(cid: String) {
        this.cid = cid
        notifyDataSetChanged()
    }

    /**
     * Every view state is set in each branch, so recycled rows do not keep another coupon's look.
     */
    override fun convert(helper: BaseViewHolder, item: Coupon) {
        LogUtils.e("coupon = " + item.obj2Json())
        val btnShop = helper.getView<TextView>(R.id.btn_shop)
        val clCoupon = helper.getView<ConstraintLayout>(R.id.cl_coupon)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        // discount(false) here differs from the discount() sent in CouponEvent.
        helper.getView<TextView>(R.id.tv_discount).text = item.discount(false)
        if (isAvailable) {
            // 可用优惠券
            btnShop.visibility = View.VISIBLE
            clCoupon.setBackgroundResource(R.mipmap.ic_coupon_available)
            if (isUseStatus) {
                ivCheck.visibility = View.VISIBLE
                btnShop.visibility = View.GONE
                LogUtils.e("获取的cid = $cid")
                LogUtils.e("获取的cid2 = ${item.cid}")
                // Only the row whose cid equals the adapter's cid gets the checked image; an empty
                // cid matches only coupons whose cid is also empty.
                if (cid == item.cid) {
                    ivCheck.setImageResource(R.mipmap.ic_cb_check)
                } else {
                    ivCheck.setImageResource(R.mipmap.ic_cb_empty)
                }
                // The listener is set only in selection mode. The event carries the code, cid,
                // name, discount and a "start - end" date string built from the coupon's UTC
                // dates.
                helper.itemView.setOnClickListener {
                    log_cm_checkout_coupons_use_click()
                    RxBus.getDefault().post(CouponEvent(
                                    item.code, item.cid, item.name,
                                    item.discount(),
                                    "${item.effective_date.utcFormat(TimeConstant.localTimeFormat())} - ${item.expire_date.utcFormat(
                                            TimeConstant.localTimeFormat())}")
                    )
                }
            } else {
                // Available coupons outside selection mode keep the shop button and hide the check
                // mark.
                ivCheck.visibility = View.GONE
            }
        } else {
            // 不可用优惠券
            btnShop.visibility = View.GONE
            // The check mark is not touched here.
            clCoupon.setBackgroundResource(R.mipmap.ic_coupon_unavailable)
        }
        val tvThreshold = helper.getView<TextView>(R.id.tv_threshold)
        // 仅用于显示优惠券最小金额提示
        item.threshold?.let {
            // threshold takes priority; required_amount is shown only when threshold is null.
            tvThreshold.text = context.getString(R.string.coupon_available_info) + " " + it.str() + " +"
        } ?: kotlin.run {
            tvThreshold.text = context.getString(R.string.coupon_available_info) + " " + item.required_amount.str() + " +"
        }
        helper.getView<TextView>(R.id.tv_name).text = item.name
        // The UTC strings are turned into millis before formatting.
        helper.getView<TextView>(R.id.tv_date).text = "${TimeConstant.localTimeFormat()
                .format(Date(item.effective_date.utc2Long()))} - ${TimeConstant.localTimeFormat()
                .format(Date(item.expire_date.utc2Long()))}"
        val tvDetail = helper.getView<TextView>(R.id.tv_detail)
        // Built once per bind and used only inside the click listener below.
        val validDate = context.getString(R.string.profile_coupon_timefrom)
                .plus(" ").plus(timeFormat2.format(Date(item.effective_date.utc2Long())))
                .plus(" ").plus(context.getString(R.string.profile_coupon_timeto))
                .plus(" ").plus(timeFormat2.format(Date(item.expire_date.utc2Long())))
                .plus("")
        tvDetail.setOnClickListener {
            var extra = ""
            // The text is built only from a non-empty extra_descs. Example: ["a","b"] gives "•
            // a\n• b\n• <validDate>". When the list is null or empty, the popup opens with empty
            // text and without the validity period.
            item.extra_descs?.takeIf { it.isNotEmpty() }?.let {
                it.forEach {
                    extra = extra.plus("• $it").plus("\n")
                }
                extra += "• $validDate"
            }
            XPopup.Builder(context)
                    .asCustom(TextPop(
                            context,
                            context.getString(R.string.profile_coupon_details),
                            extra
                    ))
                    .show()
        }
    }
}
