package lib.base.business.base.widget.fixdsl

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.graphics.drawable.DrawableCompat
import com.angcyo.tablayout.DslTabLayout

/**
 * The app's tab layout (pangu tab bars and navigators): a DslTabLayout that keeps its tabs when it
 * is laid out before any tab is selected.
 */
class FixDslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DslTabLayout(context, attrs)

/** Tints a copy of the drawable with [color], so the shared drawable keeps its own colour. */
fun Drawable?.tintDrawableColor(color: Int): Drawable? {
    val drawable = this ?: return null
    return DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }
}

@JvmName("tintDrawable")
fun tintDrawableColor(drawable: Drawable?, color: Int): Drawable? = drawable.tintDrawableColor(color)
