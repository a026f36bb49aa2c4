/*
 * A VideoView that fills whatever size its parent offers instead of keeping the video's aspect
 * ratio.
 */
package android.base.app.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class FullScreenVideoView : VideoView {

    constructor(context: Context?)
            : super(context)

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * getDefaultSize with a minimum of 0 returns the spec's size for EXACTLY and AT_MOST, and
     * returns 0 for UNSPECIFIED.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = VideoView.getDefaultSize(0, widthMeasureSpec)
        val height: Int = VideoView.getDefaultSize(0, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
