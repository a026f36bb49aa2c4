/*
 * Draws the image as usual, then paints a rounded theme-coloured badge in the top-left corner,
 * sized to the label, with white bold text inside. Both setters only store their value and redraw.
 * The badge shows only after setLabelVisual(true) and only while the label text is not empty.
 */
package lib.base.common.base.widget.labelview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import lib.base.common.R

/** A picture with an optional label (such as HOT or NEW) drawn in its top-left corner. */
class LabelImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val density = resources.displayMetrics.density
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.cm_theme) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
        textSize = 10 * density
        isFakeBoldText = true
    }
    private val rect = RectF()
    private var labelVisual = false
    private var labelText = ""

    fun setLabelVisual(visual: Boolean) {
        labelVisual = visual
        invalidate()
    }

    fun setLabelText(text: String?) {
        // A null text becomes empty, which hides the badge.
        labelText = text ?: ""
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!labelVisual || labelText.isEmpty()) return
        val padding = 4 * density
        val metrics = textPaint.fontMetrics
        // The badge is as wide as the text plus 4dp on each side, and as tall as the font's line
        // height plus 4dp, split 2dp above and 2dp below.
        rect.set(0f, 0f, textPaint.measureText(labelText) + 2 * padding, metrics.descent - metrics.ascent + padding)
        canvas.drawRoundRect(rect, padding, padding, labelPaint)
        // A baseline of padding/2 minus the ascent puts the top of the text 2dp below the top of
        // the badge.
        canvas.drawText(labelText, padding, padding / 2 - metrics.ascent, textPaint)
    }
}
