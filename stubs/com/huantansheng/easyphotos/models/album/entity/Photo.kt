// Stand-in for EasyPhotos' Photo (com.huantansheng.easyphotos.models.album.entity), served only from
// JitPack: one picked image.
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri

class Photo(val uri: Uri) {
    override fun toString() = "Photo($uri)"
}
