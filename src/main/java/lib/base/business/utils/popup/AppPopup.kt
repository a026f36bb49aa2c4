/*
 * Shows one Popup as a centered dialog built from popup_app. It loads the popup's image and lets
 * the close button dismiss it. Tapping the image logs a click, opens the popup's scheme, if it has
 * one, and dismisses.
 */
package lib.base.business.utils.popup

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import imageloader.ImageLoader
import lib.base.business.R
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.Popup

class AppPopup(
    private val mContext: Context,
    private val imageLoader: ImageLoader,
    private val page: String,
    private val popup: Popup
) : CenterPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_app
    }

    override fun getMaxWidth(): Int {
        // Caps the dialog at 90% of the app width, truncated; a 1080-pixel-wide app gives 972.
        return (XPopupUtils.getAppWidth(context) * 0.9f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btn_goods_home_popup_close).setSingleClickListener { dismiss() }
        val imageView = findViewById<ImageView>(R.id.img_goods_home_popup)

        imageLoader.loadImage(
            mContext, GlideImageConfig.builder()
                .url(popup.image ?: "")
                .big()
                .imageView(imageView)
                .build()
        )
        imageView.setSingleClickListener {
            PopupManager.log_popup_click(popup, page)
            // Without a scheme the tap only logs and dismisses. With one, the URL-encoded scheme
            // is also passed in the page_source extra after the "pop_up," prefix.
            popup.scheme?.let { scheme ->
                IntentUtils.jump(scheme)
                    ?.withString("page_source", "pop_up,${Uri.encode(scheme)}")
                    ?.navigation()
            }
            dismiss()
        }
    }
}
