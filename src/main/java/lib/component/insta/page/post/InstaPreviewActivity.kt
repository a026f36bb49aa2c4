/*
 * Shows a paged, non-looping banner of images whose URLs arrive as a JSON string extra. A circle
 * indicator sits at the centre, and tapping the container closes the screen.
 */
package lib.component.insta.page.post

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

import kotlinx.android.synthetic.main.user_activity_preview.*

import lib.base.business.base.BusinessActivity
import lib.base.common.utils.LogUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.component.insta.R
import lib.component.insta.adapter.InstaPreviewAdapter

@Route(path = "/insta/preview")
class InstaPreviewActivity : BusinessActivity() {

    companion object {
        const val PREVIEWLIST = "previewlist"
    }

    override fun getLayoutId(): Int
        = R.layout.user_activity_preview

    /**
     * Replaced in initData, and it stays empty when the extra is absent, so the banner gets an
     * empty list.
     */
    var mPreviewList: List<String> = arrayListOf()

    override fun initData() {
        mPreviewList = intent.getStringExtra(PREVIEWLIST)?.let {
            // A TypeToken is needed because List<String> loses its element type at runtime, and a
            // plain Class token could not describe it.
            it.json2Obj<List<String>>(object : TypeToken<List<String>>() {}.type)
        } ?: arrayListOf()
        LogUtils.e(mPreviewList.obj2Json().toString())
        val banner = findViewById<Banner<String, InstaPreviewAdapter>>(R.id.banner)
        banner.setAdapter(InstaPreviewAdapter(this, mPreviewList))
            .setIndicator(CircleIndicator(this))
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .isAutoLoop(false)

        ll_banner.setSingleClickListener { finish() }
    }

}
