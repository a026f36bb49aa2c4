/*
 * Centered home-page popup showing the image of a Popup entity. The close button dismisses it.
 * Tapping the image logs a popup_click event, opens popup.scheme when there is one, and then
 * dismisses. Width is capped at 90% of the app width.
 */
package lib.component.goods.page.home.dialog

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import imageloader.ImageLoader
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.Popup
import lib.component.goods.R
import org.json.JSONObject

class HomePop(private val mContext: Context, private val imageLoader: ImageLoader, private val page: String, private val popup: Popup) : CenterPopupView(mContext) {


    override fun getImplLayoutId(): Int {
        return R.layout.goods_pop_home_popup
    }

    /**
     * Width is capped at 0.9 times XPopupUtils.getAppWidth(context), truncated to Int.
     */
    override fun getMaxWidth() = ( XPopupUtils.getAppWidth(context) * .9f).toInt()

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btn_goods_home_popup_close)
            .setSingleClickListener { v: View? ->
                dismiss()
            }
        val imgPop = findViewById<ImageView>(R.id.img_goods_home_popup)
        // A null popup.image becomes an empty URL through orEmpty().
        imageLoader.loadImage(
            mContext, GlideImageConfig.builder()
                .url(popup.image.orEmpty())
                .big()
                .imageView(imgPop)
                .build()
        )
        imgPop.setSingleClickListener {
            log_popup_click()
            // With no scheme, nothing navigates, but the click is still logged and the popup still
            // dismisses.
            popup.scheme?.let {
                val postcard = IntentUtils.jump(it)
                // page_source is "pop_up," plus the URI-encoded scheme. If IntentUtils.jump
                // returns null, no navigation happens.
                postcard?.withString("page_source", "pop_up," + Uri.encode(it))
                ?.navigation()

            }
            dismiss()
        }
    }

    /**
     * popup_id falls back to "" when p_id is null. The scheme is URI-encoded, and page is the
     * value given to the constructor.
     */
    fun log_popup_click(){
        val jsonObject = JSONObject()
        jsonObject.put("event", "popup_click")
        jsonObject.put("popup_id", popup.p_id?:"")
        jsonObject.put("scheme", Uri.encode(popup.scheme))
        jsonObject.put("page", page)
        LogEventUtils.getInstance().log(jsonObject)
    }

}
