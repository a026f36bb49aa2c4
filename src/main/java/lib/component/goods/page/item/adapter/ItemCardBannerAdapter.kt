/*
 * Shows a horizontal banner of URLs in which position 0 is bound as a video when hasVideo is set
 * and every other position is loaded as an image. The list keeps one extra trailing item for
 * wraparound: settling on it reports onLast and jumps back to the first image, while a horizontal
 * swipe removes it and sets the RecyclerView tag to "1". Returning to the video at index 0
 * re-appends data[firstImageIndex] and sets the tag back to "0", so the tag and the list length
 * change together and total() reads both. Scroll, swipe and index changes reach the caller through
 * OnBannerChangeListener.
 */
package lib.component.goods.page.item.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import transformation.BackgroundTransformation
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.roundToInt
import kotlin.math.sqrt
import lib.base.business.base.widget.CoverGSVideoPlayer
import lib.base.business.utils.gw.GwUtils
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.component.goods.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * banner
 */
class ItemCardBannerAdapter(private val titleBarHeight: Int, var listener: OnBannerChangeListener? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(
        if (GwUtils.isItemCardStyleV2()) R.layout.goods_item_item_card_banner_v2 else R.layout.goods_item_item_card_banner,
        mutableListOf()
    ) {
    private val TAG = "ItemCardBannerAdapter"
    private val playerOption = GSYVideoOptionBuilder()
    /**
     * Set only by setVideoFlag; when true, index 0 is the video and images start at index 1, as
     * firstImageIndex reports.
     */
    var hasVideo = false
        private set
    /**
     * Forwarded to setPlayPosition when convert configures the video player.
     */
    private var bindParentIndex = -1
    /**
     * Updated on every onScrolled call, unlike curBannerIndex, which onBannerIndexChange sets; the
     * touch handler reads this one to tell whether the swipe is past the video.
     */
    var curOnScrollIndex = -1 //当前滚动到的index
    var curBannerIndex = -1
    /**
     * True for 200 ms after a long left drag at the end; during that time onTouch consumes every
     * event.
     */
    var mIsDragging = false
        private set
    /**
     * When true, binding the video item calls click() on the player at once; setVideoFlag clears
     * it, so call setVideoFlag before setList(list, readyToPlay).
     */
    var readyToPlay = false
    /**
     * The last video player bound in convert; nothing here clears it.
     */
    var curPlayer: CoverGSVideoPlayer? = null
    private val bgTransformation = BackgroundTransformation(25, 25)

    val firstImageIndex: Int
        get() = if (hasVideo) 1 else 0

    /**
     * While the video shows at index 0 this does nothing; otherwise it scrolls one item on, which
     * can land on the trailing item and trigger the wraparound in onScrollStateChanged.
     */
    fun next() {
        if (hasVideo && curBannerIndex == 0) return
        recyclerViewOrNull?.smoothScrollToPosition(curBannerIndex + 1)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //滚动时回调
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The first visible position is reported, also while a drag hand-off is locked,
                // so the idle callback reports where the list stopped.
                val layoutManager = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()// 当前第一个可见的位置
                // -1 means no item is laid out yet.
                if (layoutManager == -1) return
                // newState 0 is SCROLL_STATE_IDLE: with the trailing item removed (tag "1") every
                // state change reports the index, otherwise only a settled scroll does.
                if (recyclerView.tag == "1" || newState == 0) {
                    // Settling on the trailing item wraps: with 4 entries and a video, stopping at
                    // 3 jumps to 1 without animation and reports 1.
                    if (recyclerView.tag != "1" && layoutManager == data.size - 1) {//滚动到最后一个
                        listener?.onLast()
                        recyclerViewOrNull?.scrollToPosition(firstImageIndex)
                        onBannerIndexChange(firstImageIndex)
                    } else {//滚动到中间位置
                        onBannerIndexChange(layoutManager)
                    }
                }
            }

            //滚动时回调
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val layoutManager = linearLayoutManager.findFirstVisibleItemPosition() // 当前第一个可见的位置
                if (layoutManager == -1) return
                curOnScrollIndex = layoutManager
            }
        })
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            private var mIsSlideHorizontally = false
            private val SLIDE_ANGLE = 45f //滑动倾斜度 水平滑动角度和和垂直滑动角度
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (mIsDragging) return true
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                        val upX = event.x
                        val upY = event.y
                        val subX = abs(upX - downX)
                        val subY = abs(upY - downY)
                        // Angles of the move from the down point in whole degrees: dx 30 and dy 10
                        // give diff about 31.6, angleX 72 and angleY 18, so only isHorizontal
                        // holds; at exactly 45 neither holds and the previous direction is kept.
                        val diff = sqrt((subX * subX + subY * subY).toDouble())
                        // no movement yet: no angle, so no direction
                        val angleY = if (diff == 0.0) 0 else (asin(subY / diff) / Math.PI * 180).toFloat().roundToInt()
                        val angleX = if (diff == 0.0) 0 else (asin(subX / diff) / Math.PI * 180).toFloat().roundToInt()
                        val isVertical = angleY > SLIDE_ANGLE
                        val isHorizontal = angleX > SLIDE_ANGLE
                        val isTop = upY < downY && isVertical
                        val isBottom = upY > downY && isVertical
                        val isLeft = upX < downX && isHorizontal
                        val isRight = upX > downX && isHorizontal
                        when {
                            isTop -> mIsSlideHorizontally = false
                            isBottom -> mIsSlideHorizontally = false
                            isLeft -> mIsSlideHorizontally = true
                            isRight -> mIsSlideHorizontally = true
                        }
                        // Keeps the parent from taking a horizontal swipe while still letting it
                        // take a vertical one.
                        v.parent.requestDisallowInterceptTouchEvent(mIsSlideHorizontally)
                        // The first horizontal swipe over an image drops the trailing item; the
                        // tag check makes this happen once, so manual swiping stops at the real
                        // last image.
                        if (mIsSlideHorizontally && curOnScrollIndex >= firstImageIndex) {
                            if (v.tag != "1") {
                                val last = data.size - 1
                                data.removeAt(last)
                                notifyItemRemoved(last)
                            }
                            v.tag = "1"
                        }
                        // A left move of at least 100 px starting from the last item fires onDrag
                        // once; mIsDragging then blocks handling for 200 ms.
                        if (isLeft && curOnScrollIndex >= getDefItemCount() - 1 && !mIsDragging) {
                            if (subX >= 100) {
                                mIsDragging = true
                                listener?.onDrag()
                                v.postDelayed({ mIsDragging = false }, 200)
                            }
                        }
                    }
                }
                // Returning false leaves the same events to RecyclerView, so scrolling still
                // works.
                return false
            }
        })
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val childView = recyclerView.findChildViewUnder(e.x, e.y) ?: return super.onSingleTapConfirmed(e)
                val holder = recyclerView.findContainingViewHolder(childView) as? BaseViewHolder
                        ?: return super.onSingleTapConfirmed(e)
                val position = holder.bindingAdapterPosition - headerLayoutCount
                if (position >= 0 && position < data.size) {
                    return super.onSingleTapConfirmed(e)
                }
                return super.onSingleTapConfirmed(e)
            }
        })
        // Each intercepted event goes to gestureDetector; the RecyclerView takes the gesture over
        // only when the detector returns true.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(e)
            }
        })
    }

    /**
     * The trailing item is restored only on reaching the video at 0 and only if the tag shows it
     * was removed, so it is never added twice; the listener then gets the index and total().
     */
    fun onBannerIndexChange(index: Int) {
        curBannerIndex = index
        if (hasVideo && index == 0) {
            if (recyclerViewOrNull?.tag == "1") {
                data.add(data[firstImageIndex])
                notifyItemInserted(data.size - 1)
            }
            recyclerViewOrNull?.tag = "0"
        }
        listener?.onChange(index, total(), hasVideo)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        return holder
    }

    /**
     * readyToPlay is stored before super.setList so items bound from the new list see the new
     * value.
     */
    fun setList(list: Collection<String>?, readyToPlay: Boolean) {
        this.readyToPlay = readyToPlay
        super.setList(list)
    }

    /**
     * Only stores state read later by convert and firstImageIndex; nothing is rebound here.
     */
    fun setVideoFlag(parentIndex: Int, hasVideo: Boolean) {
        readyToPlay = false
        bindParentIndex = parentIndex
        this.hasVideo = hasVideo
    }

    /**
     * Count without the trailing item: with tag "0" and 4 entries it returns 3; once a swipe has
     * removed it (tag "1") the list size already is the count.
     */
    fun total(): Int {
        return if (recyclerViewOrNull?.tag == "1") data.size else data.size - 1
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Layouts without the video view bind nothing at all.
        val videoContainer = holder.getViewOrNull<CoverGSVideoPlayer>(R.id.video_item_card_banner) ?: return
        val imageView = holder.getViewOrNull<ImageView>(R.id.img_item_card_banner)
        // Position 0 with hasVideo binds the video; every other case loads the URL as an image and
        // hides the player.
        if (!hasVideo || (hasVideo && holder.bindingAdapterPosition != 0)) {
            videoContainer.visibility = View.GONE
            imageView?.let {
                ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder().url(item).big().imageView(it).build())
                it.visibility = View.VISIBLE
            }
        } else {
            curPlayer = videoContainer
            playerOption.setIsTouchWiget(true).setLooping(true).setFullHideActionBar(true).setFullHideStatusBar(true).setNeedShowWifiTip(false).setPlayTag(TAG).setPlayPosition(bindParentIndex).build(videoContainer)
            videoContainer.setUpLazy(item, true, null, null, null)
            videoContainer.visibility = View.VISIBLE
            imageView?.visibility = View.GONE
            // Triggered only when setList was given readyToPlay true and setVideoFlag has not
            // cleared it since.
            if (readyToPlay) videoContainer.click()
        }
    }

    /**
     * onChange follows each index change, onLast fires when the banner wraps from the trailing
     * item, and onDrag fires after the long left swipe past the end.
     */
    interface OnBannerChangeListener {
        fun onChange(index: Int, total: Int, hasVideo: Boolean)
        fun onLast()
        fun onVideoProgress(progress: Long, secProgress: Long, currentPosition: Long, duration: Long)
        fun onDrag()
    }
}
