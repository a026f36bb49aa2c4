package lib.base.common.base.widget.labelview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image with an optional text label (such as HOT or NEW) drawn on a band in its top-left corner.
 */
class LabelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var labelVisual = false
    private var labelText: String? = null
    private val density = context.resources.displayMetrics.density
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E53935") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 11 * density
        isFakeBoldText = true
    }

    fun setLabelVisual(visual: Boolean) {
        labelVisual = visual
        invalidate()
    }

    fun setLabelText(text: String?) {
        labelText = text
        invalidate()
    }

    fun getLabelText(): String? = labelText

    fun isLabelVisual(): Boolean = labelVisual

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = labelText
        if (!labelVisual || text.isNullOrEmpty()) return
        val pad = 4 * density
        val width = textPaint.measureText(text) + pad * 2
        val height = textPaint.textSize + pad * 2
        canvas.drawRect(0f, 0f, width, height, bgPaint)
        canvas.drawText(text, pad, pad - textPaint.ascent() - (textPaint.descent() - textPaint.ascent() - textPaint.textSize) / 2, textPaint)
    }
}
