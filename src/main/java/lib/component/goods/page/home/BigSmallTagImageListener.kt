/*
 * Image-load callback that makes the given layout view visible once an image is ready; a failed
 * load leaves that view's visibility as it was.
 */
package lib.component.goods.page.home

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import imageloader.ImageLoadListener

internal class BigSmallTagImageListener(private val layoutView: View) : ImageLoadListener {
    override fun loadReady(target: ImageView?, drawable: Drawable?) {
        layoutView.visibility = View.VISIBLE
    }

    override fun loadFail(target: ImageView?, e: Exception?) {
    }
}
