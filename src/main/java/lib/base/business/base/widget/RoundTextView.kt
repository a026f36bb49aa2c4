/*
 * Builds a single-line, centered text view whose background is a StateListDrawable of rounded
 * GradientDrawables, all set up once in init from XML attributes. The init block reads the colors,
 * stroke width and dash sizes, makes one drawable each for the disabled, pressed, selected and
 * default states, and registers them in that priority order. setGradientColor and setSolidColor
 * later reach back into that same background by state index, so they depend on init having
 * installed it and on the order of the addState calls. RoundDrawable recomputes its corner radius
 * from its own bounds whenever they change.
 */
package lib.base.business.base.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import lib.base.business.R

class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    private var pressedRatio: Float = 0f                // 渐变变暗时为原色的倍数
    private var cornerRadiusRatio: Float = 0f           // 设置圆角的比例
    private lateinit var stateListDrawable: StateListDrawable

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView)
        pressedRatio = ta.getFloat(R.styleable.RoundTextView_pressedRatio, 0.8f)
        cornerRadiusRatio = ta.getFloat(R.styleable.RoundTextView_cornerRadiusRatio, 0.1f)
        var solidColor = ta.getColor(R.styleable.RoundTextView_bgSolidColor, ContextCompat.getColor(context, R.color.cm_theme))
        var gradientStartColor = ta.getColor(R.styleable.RoundTextView_bgGradientStartColor, Color.TRANSPARENT)
        var gradientEndColor = ta.getColor(R.styleable.RoundTextView_bgGradientEndColor, Color.TRANSPARENT)
        var inActiveColor = ta.getColor(R.styleable.RoundTextView_bgInActiveColor, ContextCompat.getColor(context, R.color.cm_s2_b2))
        var strokeColor = ta.getColor(R.styleable.RoundTextView_bgStrokeColor, Color.TRANSPARENT)
        var strokeSelectedColor = ta.getColor(R.styleable.RoundTextView_bgSelectedStrokeColor, Color.TRANSPARENT)
        var strokeInActiveColor = ta.getColor(R.styleable.RoundTextView_bgInActiveStrokeColor, Color.TRANSPARENT)
        var strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_bgStrokeWidth, 0)
        var dashWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_bgStrokeDashWidth, 0)
        var dashGap = ta.getDimensionPixelSize(R.styleable.RoundTextView_bgStrokeDashGap, 0)
        ta.recycle()

        setSingleLine(true)
        gravity = Gravity.CENTER

        // If either gradient end is unset (transparent, which is also the default), both ends
        // collapse to the solid color, so the next check takes the single-color branch.
        if (gradientStartColor == Color.TRANSPARENT || gradientEndColor == Color.TRANSPARENT) {
            gradientEndColor = solidColor
            gradientStartColor = gradientEndColor
        }

        // 内容背景色
        val solidBg: GradientDrawable
        if (gradientStartColor != gradientEndColor) {
            solidBg = RoundDrawable(gradientColors = intArrayOf(gradientStartColor, gradientEndColor), cornerRadiusRatio = cornerRadiusRatio)
        } else {
            solidBg = RoundDrawable(cornerRadiusRatio = cornerRadiusRatio)
            solidBg.setColor(solidColor)
        }
        // The default stroke width is 0, so no border is drawn unless bgStrokeWidth is given.
        solidBg.setStroke(strokeWidth, strokeColor, dashWidth.toFloat(), dashGap.toFloat())

        // 选中后背景色
        val checkedBg = RoundDrawable(cornerRadiusRatio = cornerRadiusRatio)
        checkedBg.setColor(inActiveColor)
        if (strokeSelectedColor != Color.TRANSPARENT) {
            checkedBg.setStroke(strokeWidth, strokeSelectedColor, dashWidth.toFloat(), dashGap.toFloat())
        }

        // 非激活状态背景色
        val inActiveBg = RoundDrawable(cornerRadiusRatio = cornerRadiusRatio)
        inActiveBg.setColor(inActiveColor)
        if (strokeInActiveColor != Color.TRANSPARENT) {
            inActiveBg.setStroke(strokeWidth, strokeInActiveColor, dashWidth.toFloat(), dashGap.toFloat())
        }

        // 点击后的变暗的背景色,按钮单一颜色的时候，进行变暗处理
        val drawable = RoundDrawable(gradientColors = intArrayOf(darker(gradientStartColor, pressedRatio), darker(gradientEndColor, pressedRatio)), cornerRadiusRatio = cornerRadiusRatio)
        drawable.setStroke(strokeWidth, strokeColor, dashWidth.toFloat(), dashGap.toFloat())

        // A StateListDrawable uses the first entry whose states match, so disabled wins over
        // pressed and selected, and the empty set added last matches every remaining state.
        stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), inActiveBg)  // 不可用
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), drawable)      // 按下
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), checkedBg)    // 选中
        stateListDrawable.addState(intArrayOf(), solidBg)                             // 默认
        background = stateListDrawable
    }

    /**
     * 让颜色变暗
     * @param color 要变暗的颜色
     * @param factor 变暗系数
     * @return 变暗后颜色
     */
    fun darker(color: Int, factor: Float): Int {
        var color = color
        // A fully transparent color (alpha byte 0) is swapped for a fixed color first, so that the
        // pressed state still shows something.
        if (color shr 24 == 0) {
            color = 0x22808080 //灰色
        }
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        //当hsv[2] = 0 为黑色,hsv[2] = 1时为醉人的色彩
        hsv[2] *= factor
        return Color.HSVToColor(color shr 24, hsv)
    }

    /**
     * 灰度值加深
     */
    fun greyer(color: Int): Int {
        val blue = color and 0x000000FF shr 0 //取最低的蓝色
        val green = color and 0x0000FF00 shr 8 //取中间的绿色
        val red = color and 0x00FF0000 shr 16 //取最高的红色
        // Weighted luminance: pure red gives red 255, green 0, blue 0, so round(0.299 × 255) = 76
        // and the result is opaque gray (76, 76, 76).
        val gary = Math.round(0.299f * red + 0.587f * green + 0.114f * blue)
        return Color.argb(255, gary, gary, gary)
    }

    // 设置渐变色
    fun setGradientColor(startResId: Int, endResId: Int) {
        val gradientStartColor = ContextCompat.getColor(context, startResId)
        val gradientEndColor = ContextCompat.getColor(context, endResId)
        val spd = background as StateListDrawable
        // Index 1 is the second state added in init, the pressed drawable, so this updates the
        // pressed colors. The cast requires that the background is still the one init set.
        val checkedBg = spd.getStateDrawable(1) as RoundDrawable
        // 点击后的变暗的背景色,按钮单一颜色的时候，进行变暗处理
        checkedBg.setColors(intArrayOf(darker(gradientStartColor, pressedRatio), darker(gradientEndColor, pressedRatio)))
        // Index 3 is the default, empty-state drawable, which receives the undarkened colors.
        val solidBg = spd.getStateDrawable(3) as RoundDrawable
        solidBg.setColors(intArrayOf(gradientStartColor, gradientEndColor))
    }

    // 设置单一背景色
    fun setSolidColor(colorResId: Int) {
        val solidColor = ContextCompat.getColor(context, colorResId)
        val spd = background as StateListDrawable
        val checkedBg = spd.getStateDrawable(1) as RoundDrawable
        // 点击后的变暗的背景色,按钮单一颜色的时候，进行变暗处理
        checkedBg.setColor(ColorStateList.valueOf(darker(solidColor, pressedRatio)))
        val solidBg = spd.getStateDrawable(3) as RoundDrawable
        solidBg.setColor(ColorStateList.valueOf(solidColor))
    }

    // 圆形背景绘制
    class RoundDrawable(
        private val gradientColors: IntArray? = null,
        private val orientation: GradientDrawable.Orientation? = GradientDrawable.Orientation.LEFT_RIGHT,
        private val cornerRadiusRatio: Float = 1.0f
    ) : GradientDrawable(orientation, gradientColors) {


        /**
         * The radius is half the shorter side times the ratio. For 200×80 bounds and ratio 0.1
         * that is 80 / 2 × 0.1 = 4 px, and ratio 1 gives fully round ends. A ratio of 0 leaves any
         * radius already set untouched.
         */
        public override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            if (cornerRadiusRatio != 0.0f) {
                val rect = RectF(getBounds())
                val radius = if (rect.height() > rect.width()) rect.width() else rect.height()
                cornerRadius = radius / 2 * cornerRadiusRatio
            }
        }
    }
}
