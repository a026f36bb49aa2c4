/*
 * Image-load callback whose handlers are both empty, so neither a finished nor a failed load
 * triggers anything.
 */
package lib.component.goods.page.home

import android.graphics.drawable.Drawable
import android.widget.ImageView

import imageloader.ImageLoadListener

internal class SmallTag3ImageListener : ImageLoadListener {
    override fun loadReady(target: ImageView?, drawable: Drawable?) {
    }

    override fun loadFail(target: ImageView?, e: Exception?) {
    }
}
