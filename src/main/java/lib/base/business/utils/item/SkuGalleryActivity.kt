/*
 * Full-screen gallery of SKU color images, opened through the /sku/gallery route. It shows a
 * horizontal strip of thumbnails and a paged strip of large images, both built from the same list
 * of color values. A thumbnail tap, a settled page swipe and the start-up selection all go through
 * updateSelectedColor. That method updates the label and posts the shared event on RxBus, and then
 * the adapters are told to move their selection. A downward drag on the large images shrinks and
 * fades the gallery, then either closes it or snaps it back.
 */
package lib.base.business.utils.item

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import lib.base.business.R
import lib.base.business.base.BusinessActivity
import lib.base.business.bus.SkuGalleryEvent
import lib.base.common.bus.RxBus
import lib.base.common.utils.setSingleClickListener

@Route(path = "/sku/gallery")
class SkuGalleryActivity : BusinessActivity() {

    /**
     * Filled in by pullToFinish from the system's scaled touch slop; the drag threshold is twice
     * this value.
     */
    private var touchSlop = 0
    /**
     * A single event object is changed and posted again on each selection, so every post delivers
     * the same instance.
     */
    private val selectedEvent = SkuGalleryEvent()
    internal var selectedColorValue: String = ""

    private fun pullToFinish() {
        this.touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        this.findViewById<RecyclerView>(R.id.content_sku_gallery)
            .addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Raw screen coordinates at ACTION_DOWN. Moves are measured from here, not from
                // the last event.
                private var mDisplacementX = 0f
                private var mDisplacementY = 0f
                private var mInitialTy = 0f
                private var mInitialTx = 0f

                private var mTracking = false
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }

                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    event: MotionEvent,
                ): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            this.mDisplacementX = event.rawX
                            this.mDisplacementY = event.rawY
                            this.mInitialTy = rv.translationY
                            this.mInitialTx = rv.translationX
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val displacementX = event.rawX - this.mDisplacementX
                            val displacementY = event.rawY - this.mDisplacementY
                            if (!this.canSwipe(rv)) return false

                            // The drag is taken over only when it goes downward by more than twice
                            // the slop and is mostly vertical. Example: with a slop of 8 px, a
                            // drag of 40 px down takes over only if the sideways offset is under
                            // 20 px.
                            if (displacementY > 0 && Math.abs(displacementY) > this@SkuGalleryActivity.touchSlop * 2 && Math.abs(
                                    displacementX
                                ) < Math.abs(displacementY) / 2
                            ) {
                                this.mTracking = true
                                return true
                            }
                        }
                        else -> {
                        }
                    }
                    return false
                }

                // Receives the rest of the gesture once onInterceptTouchEvent has returned true.
                override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_MOVE -> {
                            val mDisplacementX = event.rawX - this.mDisplacementX
                            val mDisplacementY = event.rawY - this.mDisplacementY
                            rv.setBackgroundColor(Color.TRANSPARENT)
                            rv.translationY = this.mInitialTy + mDisplacementY
                            rv.translationX = this.mInitialTx + mDisplacementX
                            // Shrinks by 0.1 per 100 px dragged down, never below 0.3. Example:
                            // 200 px gives 0.8 and 900 px gives 0.1, raised to 0.3. The root alpha
                            // follows the same value, so the screen fades as it shrinks.
                            var scale: Float = 1 - mDisplacementY / 1000
                            if (scale < 0.3) scale = 0.3f
                            rv.scaleX = scale
                            rv.scaleY = scale
                            this@SkuGalleryActivity.findViewById<ConstraintLayout>(R.id.root_sku_gallery).alpha =
                                scale
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                            // Released more than 333 px below the start, the gallery closes.
                            // Otherwise, or when the gesture is cancelled, position, scale,
                            // background and alpha snap back.
                            if (event.actionMasked == MotionEvent.ACTION_UP && rv.translationY > 333) {
                                this@SkuGalleryActivity.onBackPressedSupport()
                                return
                            }
                            rv.alpha = 1f
                            rv.translationX = 0f
                            rv.translationY = 0f
                            rv.scaleX = 1f
                            rv.scaleY = 1f
                            rv.setBackgroundColor(Color.BLACK)
                            this@SkuGalleryActivity.findViewById<ConstraintLayout>(R.id.root_sku_gallery).alpha =
                                1f
                        }
                    }
                }

                private fun canSwipe(rv: RecyclerView): Boolean {
                    return true
                }
            })
    }

    /**
     * Keeps the label, the field read by the adapters' updateSelect calls and the posted event in
     * step. Callers pass the field to the adapters right after this returns.
     */
    internal fun updateSelectedColor(colorValue: String) {
        this.selectedColorValue = colorValue
        this.findViewById<TextView>(R.id.value_sku_gallery).text = colorValue
        this.selectedEvent.selectColorValue = colorValue
        RxBus.getDefault().post(this.selectedEvent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sku_gallery
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        // Both extras must be present and non-empty, or the screen closes at once. The map goes
        // from color value to image URL.
        val images = (intent.getSerializableExtra("intent_sku_color_images") as? Map<String, String>)?.takeIf {
                    it.isNotEmpty()
                }
        val values =
            this.intent.getStringArrayListExtra("intent_attr_colors")?.takeIf { it.isNotEmpty() }

        if (images == null || values == null) {
            this.onBackPressedSupport()
        } else {

            val adapterThumb = SkuGalleryThumbAdapter(images, values)
            val adapterBigImg = SkuGalleryBigImgAdapter(skuColorImages = images,
                colorValues = values)

            // Positions in both adapters follow values, so the tapped position maps straight to a
            // color.
            adapterThumb.setOnItemClickListener { _, _, position ->
                this.updateSelectedColor(values[position])
                adapterThumb.updateSelect(selectedColorValue)
                adapterBigImg.updateSelect(selectedColorValue)
            }

            this.findViewById<RecyclerView>(R.id.thumb_sku_gallery).layoutManager = LinearLayoutManager(
                mContext,
                RecyclerView.HORIZONTAL,
                false)
            this.findViewById<RecyclerView>(R.id.thumb_sku_gallery)?.setAdapter(adapterThumb)
            // A cache as large as the list keeps every thumbnail view alive instead of rebinding
            // it while scrolling.
            this.findViewById<RecyclerView>(R.id.thumb_sku_gallery)?.setItemViewCacheSize(values.size)

            this.pullToFinish()

            // Added before its layout manager is set, which is safe because the cast to
            // LinearLayoutManager runs only when a scroll happens.
            this.findViewById<RecyclerView>(R.id.content_sku_gallery).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Reacting at SETTLING as well as IDLE lets the label change while the snap is
                    // still finishing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // Skips NO_POSITION (-1) and any index past the list, so values[...]
                        // cannot go out of range.
                        if (firstVisibleItemPosition <= -1) return
                        if (firstVisibleItemPosition >= values.size) return
                        this@SkuGalleryActivity.updateSelectedColor(values[firstVisibleItemPosition])
                        adapterThumb.updateSelect(this@SkuGalleryActivity.selectedColorValue)
                    }
                }
            })

            this.findViewById<RecyclerView>(R.id.content_sku_gallery).layoutManager = LinearLayoutManager(this,
                RecyclerView.HORIZONTAL,
                false)
            // Snaps the large images one page at a time, so the first visible item read by the
            // scroll listener is the page in view.
            PagerSnapHelper().attachToRecyclerView(this.findViewById<RecyclerView>(R.id.content_sku_gallery))
            this.findViewById<RecyclerView>(R.id.content_sku_gallery)
                .setAdapter(adapterBigImg)

            // 初始化选中的颜色
            val initColor = this.intent.getStringExtra("intent_sku_attr_selected_color")?.takeIf {
                it.isNotBlank()
            } ?: values[0]
            // Uses the preselected color from the intent when it is not blank, or else the first
            // value. values is known to be non-empty at this point.
            this.updateSelectedColor(initColor)
            adapterThumb.updateSelect(selectedColorValue)
            adapterBigImg.updateSelect(selectedColorValue)
        }

        // Bound on both branches, including when the screen is already closing for missing extras.
        this.findViewById<TextView>(R.id.done_sku_gallery).setSingleClickListener {
            this.onBackPressedSupport()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme comes before super.onCreate so the theme is in place before the base activity
        // sets up its views.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.setTheme(R.style.SlideAppTheme)
        }
        super.onCreate(savedInstanceState)
    }

    override fun setStatusBar() {
        // Keeps content below the status bar and paints the bar black to match the gallery.
        val bar = ImmersionBar.with(this, false)
        bar.fitsSystemWindows(true)
        bar.statusBarColor(R.color.black)
        bar.init()
    }

}
