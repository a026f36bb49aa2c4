/*
 * Lets the user edit the text of a post and then submit it with its images. initData decodes an
 * InstaInfo from a JSON intent extra, puts its text into the editor, routes clicks on the back
 * button, the submit button and the preview to onClick, and loads the first image into the
 * preview. Submitting sends either an RxBus WebViewEvent or starts InstaPostService, depending on
 * the first image URL, and then closes the screen. Tapping the preview opens the preview route
 * with the image list as JSON.
 */
package lib.component.insta.page.post

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.user_activity_post_insta.*

import lib.base.business.base.BusinessActivity
import lib.base.business.bus.WebViewEvent
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.webview.InstaInfo
import lib.component.insta.R
import lib.component.insta.service.InstaPostService

@Route(path = "/insta/post")
class InstaPostActivity : BusinessActivity(), View.OnClickListener {

    override fun getLayoutId(): Int
        = R.layout.user_activity_post_insta

    /**
     * Holds an empty default so that onClick can read imageUrls safely when initData finds no
     * extra.
     */
    private var instaInfo: InstaInfo = InstaInfo("", arrayListOf())

    override fun initData() {
        instaInfo = intent.getStringExtra("intent_insta_info")?.json2Obj(InstaInfo::class.java) ?: InstaInfo("", arrayListOf())
        LogUtils.e("选中的图片 instaInfo = ${instaInfo.obj2Json()}")
        et_content.setText(instaInfo.content);
        tv_toolbar_left.setSingleClickListener(listener = this)
        tv_toolbar_right.setSingleClickListener(listener = this)
        iv_preview.setSingleClickListener(listener = this)
        // Only the first image is previewed, and the size check keeps get(0) from failing on an
        // empty list.
        if (instaInfo.imageUrls.size > 0) {
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                this,
                GlideImageConfig.builder()
                    .url(instaInfo.imageUrls.get(0))
                    .imageView(iv_preview)
                    .build()
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_toolbar_left -> {
                finish()
            }
            R.id.tv_toolbar_right -> {
                // 是需要后台上传还是直接提交
                if (instaInfo.imageUrls.isNotEmpty() && instaInfo.imageUrls[0].startsWith("http")) {
                    // The payload carries the edited text from et_content, not the original
                    // instaInfo.content.
                    RxBus.getDefault().post(WebViewEvent("postInsta", InstaInfo(et_content.text.toString(), instaInfo.imageUrls).obj2Json()))
                } else {
                    val intent = Intent(this, InstaPostService::class.java)
                    intent.putExtra("insta_post_content", et_content.text.toString())
                    intent.putStringArrayListExtra("insta_post_imgs", instaInfo.imageUrls)
                    startService(intent)
                }
                // Runs after either branch, so the screen closes without waiting for any result.
                finish()
            }
            R.id.iv_preview -> {
                // The list travels as a JSON string under PREVIEWLIST, and InstaPreviewActivity
                // parses it back into a List<String>.
                RouterUtils.getInstance().build("/insta/preview")
                    .withString(InstaPreviewActivity.PREVIEWLIST, instaInfo.imageUrls.obj2Json())
                    .navigation()
            }
        }
    }
}
