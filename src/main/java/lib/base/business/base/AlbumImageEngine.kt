package lib.base.business.base

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * The image loader that the app hands to the photo album: Glide loads each picked photo into its view.
 */
class AlbumImageEngine private constructor() : ImageEngine {

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }

    companion object {
        // Callers read both forms: AlbumImageEngine.instance and AlbumImageEngine.getInstance().
        @get:JvmName("instance")
        val instance: AlbumImageEngine by lazy { AlbumImageEngine() }

        @JvmStatic
        fun getInstance(): AlbumImageEngine = instance
    }
}
