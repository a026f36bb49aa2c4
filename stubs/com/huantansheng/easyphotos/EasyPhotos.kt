// Stand-in for EasyPhotos (com.huantansheng.easyphotos), a photo-album picker served only from JitPack.
// It does the work with the platform's own picker: start() asks the system for up to `count` images
// through the activity's result registry and answers onResult with them, or onCancel when none was
// picked or the context is no ComponentActivity. The album's own menu options (camera place, puzzle,
// clean, picture count, gif, crop) have no counterpart there and are only kept.
package com.huantansheng.easyphotos

import android.app.Activity
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo

object EasyPhotos {
    @JvmStatic fun createAlbum(activity: Activity, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine) =
        AlbumBuilder(activity, imageEngine)
}

class AlbumBuilder internal constructor(private val activity: Activity, val imageEngine: ImageEngine) {
    private var count = 1
    private var cameraLocation = 0
    private var puzzleMenu = true
    private var cleanMenu = true
    private var pictureCount = 0
    private var gif = true
    private var crop = false

    fun setCount(count: Int) = apply { this.count = count }
    fun setCameraLocation(location: Int) = apply { cameraLocation = location }
    fun setPuzzleMenu(show: Boolean) = apply { puzzleMenu = show }
    fun setCleanMenu(show: Boolean) = apply { cleanMenu = show }
    fun setPictureCount(count: Int) = apply { pictureCount = count }
    fun setGif(show: Boolean) = apply { gif = show }
    fun setCrop(crop: Boolean) = apply { this.crop = crop }

    fun start(callback: SelectCallback) {
        val owner = activity as? ComponentActivity
        if (owner == null || count <= 0) return callback.onCancel()
        var launcher: ActivityResultLauncher<String>? = null
        launcher = owner.activityResultRegistry.register(
            "EasyPhotos#${requests++}", ActivityResultContracts.GetMultipleContents()
        ) { uris: List<Uri> ->
            launcher?.unregister()
            if (uris.isEmpty()) callback.onCancel()
            else callback.onResult(ArrayList(uris.take(count).map { Photo(it) }), false)
        }
        launcher.launch("image/*")
    }

    private companion object {
        var requests = 0
    }
}
