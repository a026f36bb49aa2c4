// Stand-in for EasyPhotos' Photo (com.huantansheng.easyphotos.models.album.entity), served only from
// JitPack: one picked image.
package com.huantansheng.easyphotos.models.album.entity

import android.app.Application
import android.net.Uri
import java.io.File
import java.util.UUID

class Photo(val uri: Uri) {
    /** A file that holds the image: the picked file itself, or a copy of a content Uri in the cache. */
    val path: String by lazy {
        if (uri.scheme == "file") return@lazy uri.path!!
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
        File(app.cacheDir, "easyphotos/${UUID.randomUUID()}").apply {
            parentFile!!.mkdirs()
            app.contentResolver.openInputStream(uri)!!.use { input -> outputStream().use { input.copyTo(it) } }
        }.path
    }

    override fun toString() = "Photo($uri)"
}
