/*
 * Image-load callback that only logs: each outcome writes a debug line, and a failure also prints
 * the exception's stack trace when one is passed.
 */
package lib.component.goods.page.home

import android.graphics.drawable.Drawable
import android.widget.ImageView

import imageloader.ImageLoadListener

import lib.base.common.utils.LogUtils

internal class AssociatedActivityImageListener : ImageLoadListener {
    override fun loadReady(target: ImageView?, drawable: Drawable?) {
        LogUtils.d("associatedActivity page_banner_top_image loadReady")
    }

    override fun loadFail(target: ImageView?, e: Exception?) {
        LogUtils.d("associatedActivity page_banner_top_image loadFail")
        e?.printStackTrace()
    }
}
