package lib.base.business.utils

import android.content.Context

/**
 * The key comes from toString(), so pause, resume and release must be called on the same Context
 * instance to reach the same manager.
 */
fun Context.onVideoPause() {
    val contextKey = toString()
    MultiVideoManager.getCustomManager(contextKey)
        .onPause(mContext = contextKey)
}

fun Context.onVideoRelease() {
    val contextKey = toString() //context作为保存视频播放关键key
    // Videos are released before the manager is removed, because releaseAllVideos looks up the
    // manager by this key.
    MultiVideoManager.releaseAllVideos(mContext = contextKey)
    MultiVideoManager.removeManager(mContext = contextKey)
}

fun Context.onVideoResume(seek: Boolean = true) {
    val contextKey = toString()
    MultiVideoManager.getCustomManager(contextKey)
        .onResume(mContext = contextKey, seek = seek)
}
