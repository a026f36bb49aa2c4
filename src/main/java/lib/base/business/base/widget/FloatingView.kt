/*
 * showFloatView attaches the bubble to the activity's content frame and moves it to the position
 * cached in the companion. Dragging changes its x and y translation, and lifting the finger writes
 * them back to that cache. Intercepting every touch keeps the image child from consuming them. A
 * release counts as a click only if no single move step went past 4 px.
 */
package lib.base.business.base.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A small bubble over an activity's content that the user can drag; where it was left is shared
 * by the bubbles of all activities.
 */
@SuppressLint("ViewConstructor")
class FloatingView(private val activity: Activity) : FrameLayout(activity) {

    private val imageView = ImageView(activity)
    private var downX = 0f
    private var downY = 0f
    private var dragged = false

    init {
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(size, size))
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START)
    }

    fun contentView(): ImageView = imageView

    fun showFloatView() {
        // Adding a view that already has a parent throws, so a second call does nothing.
        if (parent != null) return
        (activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content))?.addView(this)
        updateFloatViewFromCache()
    }

    fun dismissFloatView() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /** Moves the bubble to where it was last left (in any activity). */
    fun updateFloatViewFromCache() {
        x = cacheX
        y = cacheY
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps the finger's offset from the view's origin for the whole drag, so the view
                // does not jump under the finger.
                downX = event.rawX - x
                downY = event.rawY - y
                dragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                val nx = event.rawX - downX
                val ny = event.rawY - downY
                // The test is per step: moving x from 100 to 103 keeps it a tap, while moving it
                // to 106 makes it a drag.
                if (Math.abs(nx - x) > 4 || Math.abs(ny - y) > 4) dragged = true
                x = nx
                y = ny
            }
            MotionEvent.ACTION_UP -> {
                cacheX = x
                cacheY = y
                if (!dragged) performClick()
            }
        }
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    companion object {
        private var cacheX = 0f
        private var cacheY = 400f
    }
}
