/*
 * Banner adapter whose pages are InstaTagsLayout views, each showing a post image with its tags
 * laid over it. setLayoutInfo should run before pages bind, because onBindView copies the sizes it
 * computes into each page's image and tag layer. Until then the widths stay -1, which LayoutParams
 * reads as MATCH_PARENT. Tags are placed only after the image loader reports the image ready. Once
 * attached, the adapter watches touches on its RecyclerView and stops parents from intercepting
 * while a drag looks horizontal, so an enclosing scroller does not take the swipe.
 */
package lib.component.insta.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import imageloader.ImageLoadListener
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.old.insta.ImageWithObjects
import lib.component.insta.base.widget.InstaTagsLayout
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

class InstaBannerAdapter(val context: Context) : BannerAdapter<ImageWithObjects, InstaBannerAdapter.BannerViewHolder>(null) {
    /**
     * Size of the area the image fills; it is applied unchanged to every page's content image.
     */
    private var wrapLayoutWidth: Int = -1
    private var wrapLayoutHeight: Int = -1

    //宽高比例（h/w)
    private var hwRatio: Float = 1.25f
    /**
     * Size of the tag layer, derived in setLayoutInfo so that it keeps hwRatio while covering the
     * whole wrap area.
     */
    private var tagsLayoutWidth: Int = -1
    private var tagsLayoutHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT


    class BannerViewHolder(var instaTagsLayout: InstaTagsLayout) :
            RecyclerView.ViewHolder(instaTagsLayout)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        /**
         * The listener always returns false, so it never consumes events; it only switches whether
         * parents may intercept.
         */
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            private val SLIDE_ANGLE = 45f
            private var downX = 0f
            private var downY = 0f
            // Kept between events, so a move whose direction fits neither test keeps the previous
            // decision.
            private var mIsSlideHorizontally = false

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, ev: MotionEvent): Boolean {
                val action = ev.action
                when (action) {
                    ACTION_DOWN -> {
                        downX = ev.x
                        downY = ev.y
                    }
                    ACTION_MOVE, ACTION_UP -> {
                        val moveX = ev.x
                        val moveY = ev.y
                        val dis2XMove = abs(moveX - downX)
                        val dis2YMove = abs(moveY - downY)
                        val total2PointsLength = sqrt((dis2XMove * dis2XMove + dis2YMove * dis2YMove).toDouble())
                        // Without any movement there is no angle to measure
                        val angle2XMove = if (total2PointsLength > 0) (Math.asin(dis2YMove / total2PointsLength) / Math.PI * 180).toFloat().roundToInt() else 0
                        // angle2YMove is the drag's angle from the vertical axis and angle2XMove
                        // its angle from the horizontal. For example, dx=30 and dy=10 give a
                        // length of 31.6 and asin(30/31.6) of about 72 degrees, which is above 45
                        // and so counts as horizontal. The other angle is about 18, far below the
                        // 75 a vertical slide needs.
                        val angle2YMove = if (total2PointsLength > 0) (Math.asin(dis2XMove / total2PointsLength) / Math.PI * 180).toFloat().roundToInt() else 0
                        val isVerticalSlide = angle2XMove > 75f
                        val isHorizontalSlide = angle2YMove > SLIDE_ANGLE
                        val isMovedUp = moveY < downY && isVerticalSlide
                        val isMovedDown = moveY > downY && isVerticalSlide
                        val isMovedLeft = moveX < downX && isHorizontalSlide
                        val isMovedRight = moveX > downX && isHorizontalSlide
                        // Vertical is tested first. A drag 45 to 75 degrees off the horizontal
                        // matches neither test and leaves mIsSlideHorizontally unchanged, as does
                        // a zero-length move, where both angles are 0.
                        if (isMovedUp) {
                            mIsSlideHorizontally = false
                        } else if (isMovedDown) {
                            mIsSlideHorizontally = false
                        } else if (isMovedLeft) {
                            mIsSlideHorizontally = true
                        } else if (isMovedRight) {
                            mIsSlideHorizontally = true
                        }
                        // Sent on every move and on release, so parents are blocked only while the
                        // latest decision is horizontal.
                        view.parent.requestDisallowInterceptTouchEvent(mIsSlideHorizontally)
                    }
                }
                return false
            }
        })
    }

    /**
     * Scales the tag layer to cover the wrap area at ratio hwRatio. With width 1000, height 1100
     * and ratio 1.25, the computed height 1250 is at least 1100, so the layer is 1000x1250. With
     * height 1400, 1250 falls short, so the width becomes 1400/1.25 = 1120 and the layer is
     * 1120x1400.
     */
    fun setLayoutInfo(wrapLayoutWidth: Int, wrapLayoutHeight: Int, hwRatio: Float) {
        this.wrapLayoutWidth = wrapLayoutWidth
        this.wrapLayoutHeight = wrapLayoutHeight
        this.hwRatio = hwRatio
        val height = (wrapLayoutWidth * hwRatio).toInt()
        if (height >= wrapLayoutHeight) {
            tagsLayoutWidth = wrapLayoutWidth
            tagsLayoutHeight = height
        } else {
            tagsLayoutWidth = (wrapLayoutHeight / hwRatio).toInt()
            tagsLayoutHeight = wrapLayoutHeight
        }
    }

    /**
     * Tags are cleared before the new load because holders are reused across pages, and the new
     * tags are set only when loadReady fires.
     */
    override fun onBindView(holder: BannerViewHolder, item: ImageWithObjects, position: Int, size: Int) {
        LogUtils.d("position img[$position]:${DataTransUtils.toCmRes(item.url)}")
        holder.instaTagsLayout.clearTags()
        holder.instaTagsLayout.contentImg.layoutParams.apply {
            width = wrapLayoutWidth
            height = wrapLayoutHeight
        }

        holder.instaTagsLayout.tagsLayout.layoutParams.apply {
            width = tagsLayoutWidth
            height = tagsLayoutHeight
        }

        ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
                .url(item.url)
                .big()
                .imageView(holder.instaTagsLayout.contentImg)
                .listener(object : ImageLoadListener {
                    // A failed load leaves the page without tags, since setTags is called only
                    // from loadReady.
                    override fun loadFail(target: ImageView?, exception: Exception?) {
                    }

                    override fun loadReady(target: ImageView?, drawable: Drawable?) {
                        LogUtils.d("tagsLayout loadReady:[${target?.width},${target?.height}]")
                        holder.instaTagsLayout.setTags(item.objects, item.info)
                    }
                }).build())
    }

    /**
     * Each page is built in code to fill the banner; the sizes of its image and tag layer are set
     * later in onBindView.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder? {
        val itemView = InstaTagsLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        return BannerViewHolder(itemView)
    }
}
