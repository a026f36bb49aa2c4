/*
 * Picks which video player in a RecyclerView should play once scrolling stops. The caller forwards
 * scroll callbacks: onScroll stores the visible item count, and onScrollStateChanged calls
 * playVideo when the list goes idle. playVideo walks the layout manager's children in order and
 * finds each child's InstaVideoPlayer by playId. It pauses players that are less than half
 * visible, and acts on the first one that is at least half visible, then stops scanning, so at
 * most one player is started per pass.
 */
package lib.component.insta.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.R
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import lib.component.insta.base.widget.InstaVideoPlayer

/**
 * @Description InstaVideo recyclerView滚动帮助类
 */
class InstaVideoScrollHelper(private val playId: Int) {

  /**
   * Starts at 0, so a playVideo call before any onScroll still inspects child 0.
   */
  private var visibleCount = 0
  private var firstVisible = -1
  private var lastVisible = -1

  /** 网络链接 */
  private fun showWifiDialog(gsyBaseVideoPlayer: GSYBaseVideoPlayer, context: Context) {
    if (!NetworkUtils.isAvailable(context)) {
      Toast.makeText(
        context, context.resources.getString(R.string.no_net), Toast.LENGTH_LONG
      ).show()
      return
    }
    val builder = AlertDialog.Builder(context)
    builder.setMessage(context.resources.getString(R.string.tips_not_wifi))
    builder.setPositiveButton(
      context.resources.getString(R.string.tips_not_wifi_confirm)
    ) { dialog, _ ->
      dialog.dismiss()
      gsyBaseVideoPlayer.startPlayLogic()
    }
    builder.setNegativeButton(
      context.resources.getString(R.string.tips_not_wifi_cancel)
    ) { dialog, _ -> dialog.dismiss() }
    builder.create().show()
  }

  /** 开始播放逻辑 */
  private fun startPlayLogic(gsyBaseVideoPlayer: GSYBaseVideoPlayer, context: Context) {
    if (!CommonUtil.isWifiConnected(context)) {
      showWifiDialog(gsyBaseVideoPlayer, context)
      return
    }
    gsyBaseVideoPlayer.startPlayLogic()
  }

  /** scroll 滑动事件 */
  fun onScroll(
    view: RecyclerView?,
    firstVisibleItem: Int,
    lastVisibleItem: Int,
    visibleItemCount: Int
  ) {
    firstVisible = firstVisibleItem
    lastVisible = lastVisibleItem
    visibleCount = visibleItemCount
  }

  /** scrollState 状态改变 */
  fun onScrollStateChanged(view: RecyclerView?, scrollState: Int) {
    // Only the idle state triggers playback, so players are not started while the list is dragged
    // or settling.
    when (scrollState) {
      RecyclerView.SCROLL_STATE_IDLE -> {
        playVideo(view)
      }
    }
  }

  /** 单独播放视频判断 */
  fun playVideo(view: RecyclerView?) {
    if (view == null) return

    val layoutManager = view.layoutManager ?: return
    if (visibleCount >= 0) {
      var i = 0
      // Checks children 0 through visibleCount inclusive: with visibleCount 3 that is indexes 0 to
      // 3, and an index past the child count gives null and is skipped.
      while (true) {
        val itemView = layoutManager.getChildAt(i)
        if (itemView != null) {
          // A child with no player under playId, or whose player is not VISIBLE, is passed over.
          val player = itemView.findViewById<InstaVideoPlayer?>(playId)?.takeIf {
            it.visibility == View.VISIBLE
          }
          if (player != null) {
            val rect = Rect()
            player.getLocalVisibleRect(rect)
            val halfHeight = player.height / 2
            // getLocalVisibleRect gives the on-screen part in the player's own coordinates, and
            // halfHeight > 0 skips players not yet laid out. For example, a height of 400 gives a
            // halfHeight of 200, so 250 visible pixels lead to playback and 150 lead to a pause.
            if (halfHeight > 0 && rect.bottom >= 0 && rect.top >= 0) {
              val rHeight = rect.bottom - rect.top
              if (rHeight >= halfHeight) {
                // A player in any other state is neither started nor paused, and the scan moves on
                // to the next child.
                val hasPlaying = intArrayOf(
                  GSYVideoView.CURRENT_STATE_NORMAL,
                  GSYVideoView.CURRENT_STATE_ERROR,
                  GSYVideoView.CURRENT_STATE_PAUSE,
                  GSYVideoView.CURRENT_STATE_PLAYING
                ).contains(player.currentPlayer.currentState)
                if (hasPlaying) {
                  if (player.currentPlayer != null) {
                    // PAUSE resumes, PLAYING restarts the manager only if it reports not playing,
                    // and NORMAL or ERROR starts from scratch. Each branch returns, so later
                    // children are left untouched.
                    when {
                      player.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_PAUSE -> {
                        player.onVideoResume()
                        return
                      }
                      player.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_PLAYING -> {
                        if (!player.gsyVideoManager.isPlaying) {
                          player.gsyVideoManager.start()
                        }
                        return
                      }
                      else -> {
                        player.startPlayLogic()
                        return
                      }
                    }
                  }
                }
              } else if (rHeight < halfHeight) {
                player.onVideoPause()
              }
            }
          }
        }
        if (i != visibleCount) {
          i++
        } else {
          return
        }
      }
    }
  }
}
