/*
 * Centered dialog that looks up regionCode in RegionManageUtil's region map and shows that
 * region's icon and title, with back and confirm buttons. Back only dismisses the dialog. Confirm
 * calls the OnConfirmListener and does not dismiss, so closing the dialog is left to the listener.
 */
package lib.component.user.page.address.dialog

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import lib.base.business.base.dialog.ConfirmDialog.OnConfirmListener
import com.lxj.xpopup.core.CenterPopupView
import lib.base.business.base.widget.RoundTextView
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

class ShippingCountryChangeDialog(
    private val mContext: Context,
    private val regionCode: String,
    private val confirmListener: OnConfirmListener // Dialog确认后的回调
) : CenterPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.user_dialog_shipping_country_change
    }

    override fun onCreate() {
        super.onCreate()
        // If regionCode has no entry in the map, the icon and title keep their layout defaults,
        // but both buttons still work.
        RegionManageUtil.getRegionInfoMap()[regionCode]?.let {
            // The icon is loaded from the region's display_icon_url into the dialog's image view
            // through the shared image loader, using a Glide config.
            ImageLoaderManager.getInstance().imageLoader.loadImage(
                mContext, GlideImageConfig
                    .builder()
                    .url(it.display_icon_url)
                    .imageView(
                        findViewById<AppCompatImageView>(
                            R.id.icon_shipping_country_change
                        )
                    )
                    .build()
            )
            findViewById<TextView>(R.id.country_shipping_country_change).text =
                it.display_title
        }
        findViewById<RoundTextView>(R.id.btn_back).setSingleClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.btn_confirm).setSingleClickListener {
            confirmListener.onConfirm()
        }
    }

}
