package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A panel that opens like folded paper: its content stays hidden until unfold, which shows it at
 * once or lets it grow out of its top or bottom edge.
 */
class PaperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isUnfolded = false
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!isUnfolded) visibility = INVISIBLE
    }

    fun unfold(animate: Boolean, fromTop: Boolean) {
        if (isUnfolded) return
        isUnfolded = true
        visibility = VISIBLE
        if (!animate) return
        pivotY = if (fromTop) 0f else height.toFloat()
        scaleY = 0f
        animate().scaleY(1f).setDuration(300L).start()
    }
}
