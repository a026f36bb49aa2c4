/*
 * Pause, resume and release requests from any Context go to a MultiVideoManager looked up by that
 * Context's toString(). The companion keeps the key-to-manager map and a shared mute flag. New
 * managers copy the flag when built, and muteAllVideos pushes it to every existing manager. On
 * release, releaseAllVideos must run before removeManager, because it finds the manager through
 * the map; removal then lets a later lookup build a fresh manager.
 */
package lib.base.business.utils

import android.content.Context
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager

fun Context.onVideoPause() {
    val contextKey = toString()
    // getCustomManager builds a manager when none exists for the key, so pausing a context that
    // never played still adds a map entry.
    MultiVideoManager.getCustomManager(contextKey)
        .onPause(mContext = contextKey)
}

fun Context.onVideoRelease() {
    val contextKey = toString() //context作为保存视频播放关键key
    MultiVideoManager.releaseAllVideos(mContext = contextKey)
    MultiVideoManager.removeManager(mContext = contextKey)
}

fun Context.onVideoResume(seek: Boolean = true) {
    val contextKey = toString()
    MultiVideoManager.getCustomManager(contextKey)
        .onResume(mContext = contextKey, seek = seek)
}

/**
 * One video manager per screen (keyed by the screen's Context.toString()), so that the videos of
 * several screens play, pause and end apart; muting applies to all of them.
 */
class MultiVideoManager : GSYVideoBaseManager() {

    init {
        // Copies the mute state current at construction, so a manager created after
        // muteAllVideos(false) starts unmuted.
        isNeedMute = allMuted
    }

    fun onPause(mContext: String) {
        listener()?.onVideoPause()
    }

    fun onResume(mContext: String, seek: Boolean = true) {
        listener()?.onVideoResume(seek)
    }

    companion object {
        private val managers = HashMap<String, MultiVideoManager>()
        private var allMuted = true

        @JvmStatic
        @Synchronized
        fun getCustomManager(key: String): MultiVideoManager = managers.getOrPut(key) { MultiVideoManager() }

        @JvmStatic
        @Synchronized
        fun releaseAllVideos(mContext: String) {
            managers[mContext]?.run {
                // The listener is told playback completed before the media player is released.
                listener()?.onCompletion()
                releaseMediaPlayer()
            }
        }

        @JvmStatic
        @Synchronized
        fun removeManager(mContext: String) {
            managers.remove(mContext)
        }

        @JvmStatic
        @Synchronized
        fun muteAllVideos(mute: Boolean) {
            allMuted = mute
            managers.values.forEach { it.isNeedMute = mute }
        }

        @JvmStatic
        fun isAllVideoMuted(): Boolean = allMuted
    }
}
