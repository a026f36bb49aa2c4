/*
 * Shows an attached popup with the state of a post upload. It inflates the tips layout and sends
 * taps on its views to one click handler. Callers use setContent to switch between a success look
 * and a failure look, and setPrimaryImg to load a thumbnail. On success, the upload row opens the
 * share dialog. On failure, refresh restarts InstaPostService with a repost flag and cancel
 * dismisses the popup. Views are looked up in onCreate; until then the fields are null, so earlier
 * calls change nothing.
 */
package lib.component.insta.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BasePopupView

import lib.base.common.base.SimpleActivity
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.component.insta.R
import lib.component.insta.service.InstaPostService

@SuppressLint("ViewConstructor")
class InstaUploadPop(mActivity: SimpleActivity) : AttachPopupView(mActivity),
    View.OnClickListener {

    /**
     * Created once with the popup and reused; setContent fills it and a tap on the upload row
     * shows it.
     */
    private val myShareDialog = InstaMyShareDialog(mActivity)

    private var layoutUpload: View? = null
    private var imgUpload: ImageView? = null
    private var tipsUpload: TextView? = null
    private var arrow: ImageView? = null
    private var refresh: ImageView? = null
    private var cancel: ImageView? = null

    override fun getImplLayoutId(): Int {
        return R.layout.insta_pop_post_tips
    }

    /**
     * One handler for the three views registered in onCreate, chosen by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.pop_insta_upload -> {
                myShareDialog.show()
            }

            R.id.refresh_insta_upload -> {
                // 重新上传
                val intent = Intent(context, InstaPostService::class.java)
                intent.putExtra("insta_post_repost", true)
                context.startService(intent)
                // The popup closes as soon as the service start is requested; it does not wait for
                // the upload result.
                dismiss()
            }

            R.id.cancel_insta_upload -> {
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        layoutUpload = findViewById(R.id.pop_insta_upload)
        // Each listener is registered with this popup, so every tap arrives in onClick.
        layoutUpload?.setSingleClickListener(listener = this)
        imgUpload = findViewById(R.id.img_insta_upload)
        tipsUpload = findViewById(R.id.tips_insta_upload)
        arrow = findViewById(R.id.arrow_insta_upload)

        refresh = findViewById(R.id.refresh_insta_upload)
        refresh?.setSingleClickListener(listener = this)
        cancel = findViewById(R.id.cancel_insta_upload)
        cancel?.setSingleClickListener(listener = this)
    }

    /**
     * Passes touches through to the Activity that holds the content and returns its result;
     * returns false when that context is not an Activity.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 将触摸事件分发给弹窗内容所在的Activity
        return if (popupContentView != null && popupContentView.context is Activity) {
            (popupContentView.context as Activity).dispatchTouchEvent(event)
        } else false
    }

    /**
     * On success, content holds comma-separated values: "a,b" binds a and b to the share dialog.
     * With fewer than two parts the bind is skipped, but the success look is still applied. On
     * failure, content becomes the tip text, and null shows as empty.
     */
    fun setContent(content: String?, isSuccess: Boolean = true) {
        if (isSuccess) {
            content?.split(",")?.takeIf { it.size >= 2 }?.also {
                myShareDialog.bindData(it[0], it[1], null)
            }
            arrow?.visibility = View.VISIBLE
            refresh?.visibility = View.INVISIBLE
            cancel?.visibility = View.INVISIBLE
            layoutUpload?.isClickable = true
        } else {
            tipsUpload?.text = content ?: ""
            arrow?.visibility = View.INVISIBLE
            refresh?.visibility = View.VISIBLE
            cancel?.visibility = View.VISIBLE
            // The row only opens the share dialog while it is clickable, which is only in the
            // success state.
            layoutUpload?.isClickable = false
        }
    }

    /**
     * Loads the given URL into the thumbnail, with corners rounded by the common_view_corner8
     * dimension.
     */
    fun setPrimaryImg(primaryImg: String) {
        ImageLoaderManager.getInstance().imageLoader.loadImage(
            context, GlideImageConfig.builder()
                .url(primaryImg)
                .transformation(RoundedCornersTransformation(context.resources.getDimensionPixelSize(R.dimen.common_view_corner8), 0))
                .imageView(imgUpload)
                .build()
        )
    }

    /**
     * Only calls through, so it behaves the same as the parent's show.
     */
    override fun show(): BasePopupView {
        return super.show()
    }
}
