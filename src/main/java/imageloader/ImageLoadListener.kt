package imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** Told how an image load ended. */
interface ImageLoadListener {
    fun loadReady(imageView: ImageView?, drawable: Drawable?)

    fun loadFail(imageView: ImageView?, e: Exception?)
}
