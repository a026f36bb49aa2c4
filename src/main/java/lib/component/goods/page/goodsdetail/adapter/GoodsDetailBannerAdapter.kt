/*
 * Shows a goods-detail banner from a list of URL strings, drawing each one as a full-size image
 * or, when hasVideo is set, drawing the first one as a video player. getItemViewType decides the
 * type, onCreateHolder builds the view for that type, and onBindView loads the URL into it. Once
 * the adapter is attached, it observes the host activity's lifecycle and passes destroy, pause and
 * resume to the context's video helpers. A video holder entering or leaving the window also
 * resumes or pauses playback.
 */
package lib.component.goods.page.goodsdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import lib.base.business.base.widget.CoverGSVideoPlayer
import lib.base.business.utils.onVideoPause
import lib.base.business.utils.onVideoRelease
import lib.base.business.utils.onVideoResume
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.component.goods.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * datas may be null and is passed to BannerAdapter as it is; hasVideo cannot change after
 * construction.
 */
class GoodsDetailBannerAdapter(val context: Context, datas: List<String>?, val hasVideo: Boolean = false) :
    BannerAdapter<String, RecyclerView.ViewHolder>(datas), LifecycleObserver {

    // With a video every position has its own type (0 is the video); otherwise all items are images
    override fun getItemViewType(position: Int): Int {
        return if (hasVideo) position else 1
    }

    /**
     * The lifecycle callbacks below fire only when context is an AppCompatActivity; with any other
     * Context the adapter never observes pause, resume or destroy.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        context.onVideoRelease()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        context.onVideoPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        context.onVideoResume()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The safe cast skips image holders, so only the video holder drives resume here and pause
        // on detach.
        if (hasVideo && (holder as? BannerVideoHolder)?.player != null) {
            context.onVideoResume()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (hasVideo && (holder as? BannerVideoHolder)?.player != null) {
            context.onVideoPause()
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder, item: String, position: Int, size: Int) {
        // Type 0 arises only at position 0 with hasVideo, so the first URL is treated as the video
        // source and every later URL as an image.
        if (hasVideo && holder.itemViewType == 0) {
            (holder as BannerVideoHolder).player.setUp(item, true, null)
            // click is skipped while the player already reports a playing state.
            if (!holder.player.isInPlayingState){
                holder.player.click()
            }
            return
        }
        (holder as BannerImgHolder).apply {
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                context,
                GlideImageConfig.builder().url(item).big()
                    .imageView(holder.imageView).build()
            )
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // Example: hasVideo with three URLs gives types 0, 1 and 2, so types 1 and 2 get image
        // views and type 0 inflates the video layout; without video every type is 1.
        if (viewType > 0) {
            val imageView = ImageView(context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.cm_p4_ff))
            return BannerImgHolder(imageView)
        }
        val view = BannerUtils.getView(parent, R.layout.goods_item_detail_banner_video)
        return BannerVideoHolder(view)
    }

    class BannerVideoHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var player: CoverGSVideoPlayer = view.findViewById(R.id.video_goods_detial_player)

        /**
         * The player options are applied once per holder: looping, start when prepared, touch
         * enabled, bars hidden in full screen, and no Wi-Fi prompt.
         */
        init {
            GSYVideoOptionBuilder().setIsTouchWiget(true).setLooping(true)
                .setFullHideActionBar(true).setFullHideStatusBar(true).setStartAfterPrepared(true)
                .setNeedShowWifiTip(false)
                .build(player)
        }
    }

    class BannerImgHolder(var imageView: ImageView) :
        RecyclerView.ViewHolder(imageView)
}
