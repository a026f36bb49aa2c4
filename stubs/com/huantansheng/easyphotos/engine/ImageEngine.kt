// Stand-in for EasyPhotos' ImageEngine (com.huantansheng.easyphotos.engine), served only from JitPack:
// the image loader that the app hands to the album.
package com.huantansheng.easyphotos.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView

interface ImageEngine {
    fun loadPhoto(context: Context, uri: Uri, imageView: ImageView)
}
