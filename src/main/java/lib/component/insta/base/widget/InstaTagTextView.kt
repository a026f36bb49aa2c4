/*
 * Tag label text view that sets its own text size, color and padding at construction, overriding
 * any values given in XML.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import lib.base.common.utils.dp

/**
 * 社媒 标签 TextView
 */
class InstaTagTextView @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        textSize = 12F
        setTextColor(Color.WHITE)

        4F.dp().let {
            // Horizontal padding is twice the vertical, e.g. 4dp top and bottom and 8dp left and
            // right.
            val h = it * 2

            setPadding(h, it, h, it)
        }
    }
}
