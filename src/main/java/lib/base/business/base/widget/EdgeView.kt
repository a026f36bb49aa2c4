/*
 * Image view that the user drags up and down and that slides sideways to hide and show. Each drag
 * step becomes a new top margin on its MarginLayoutParams, kept between 48dp from the top and 48dp
 * plus its own height from the screen bottom. A press without movement is passed on as a click.
 * The hide and show slides share a flag, so a show requested during a hide waits before sliding
 * back.
 */
package lib.base.business.base.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import lib.base.common.utils.ScreenUtils

class EdgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    private var startY = 0f
    private var isOnclick = false
    private val screenHeight = ScreenUtils.getScreenHeight(context)
    private val maxTop = ScreenUtils.dp2px(context, 48f)
    private val maxBottom = ScreenUtils.dp2px(context, 48f)
    private val start = ScreenUtils.dp2px(context, 280f)
    /**
     * False while a hide slide is running; showShareImage reads it to decide whether to delay.
     */
    private var isAnimatorEnd = true
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isOnclick = true
                startY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val rawY = event.rawY
                // startY is reset after every move, so this is the step since the last event, not
                // since the press; any single step over 2 px cancels the click.
                var nextY = (rawY - startY).toInt()
                if (kotlin.math.abs(nextY) > 2) {
                    isOnclick = false
                }
                nextY += top
                // Example with top 500 and a 10 px step: nextY is 510, applied only if strictly
                // between maxTop and screenHeight minus maxBottom minus height; otherwise the view
                // stays put.
                if (nextY > maxTop && nextY < screenHeight - maxBottom - height) {
                    updateViewLayout(nextY)
                }
                startY = rawY
            }
            MotionEvent.ACTION_UP -> {
                if (isOnclick) {
                    performClick()
                }
            }
        }
        // Consumes every event so that the view keeps receiving the moves of the drag.
        return true
    }

    fun updateViewLayout(margin: Int) {
        val layout = layoutParams as? ViewGroup.MarginLayoutParams
        layout?.topMargin = margin
        layoutParams = layout
    }

    fun showShareImage() {
        val objectAnimator =
            ObjectAnimator.ofFloat(this, "translationX", 0f)
        objectAnimator.duration = 600L
        if (!isAnimatorEnd) {
            objectAnimator.startDelay = 1200
        }
        objectAnimator.start()
    }

    fun hideShareImage() {
        isAnimatorEnd = false
        val moveRight =
            ObjectAnimator.ofFloat(this, "translationX", ScreenUtils.dp2px(context, 70f).toFloat())
        moveRight.duration = 600L
        moveRight.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimatorEnd = true
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        moveRight.start()

    }

    public override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            // Example: if start is 840 px on a 2000 px screen, the top margin becomes 1160 each
            // time the window is shown.
            updateViewLayout(screenHeight - start)
        }
    }
}
