/*
 * Renders a follow button as a horizontal row with a small icon followed by a label, centred on a
 * rounded background. Labels come from layout attributes, with string resources as fallbacks;
 * backgrounds and icons are built once in init. Every visual change goes through setViewSelected,
 * which picks among three looks: selected, unselected and disabled. The disabled look wins
 * whenever enable is false, whatever select says. Backgrounds are RoundDrawable instances, whose
 * corner radius is recomputed from the bounds each time the view is resized.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import lib.base.common.utils.dp
import lib.component.insta.R

/**
 * Instagram - Follow Button
 */
class InstaFollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Applied as both start and end padding. The vertical padding stays zero, so the height comes
     * from minimumHeight or the children.
     */
    private val defaultPadding = 4f.dp()

    /**
     * Initialised from the layout attribute, then overwritten on every setViewSelected call.
     */
    private var isViewSelected: Boolean
    private var selectedText: String
    private var unSelectedText: String
    private var disableText: String
    private var bgSelectedDrawable: Drawable?
    private var bgUnSelectedDrawable: Drawable?
    private var bgDisableDrawable: Drawable?
    private var selectedDrawable: Drawable?
    private var unSelectedDrawable: Drawable?
    private var disableDrawable: Drawable?

    private val contentText: TextView
    private val contentImg: ImageView

    private var isViewEnabled: Boolean = true

    init {
        // The TypedArray is recycled once every attribute has been read, so all reads from it must
        // stay above array.recycle().
        val array = context.obtainStyledAttributes(attrs, R.styleable.InstaFollowButton)
        isViewSelected = array.getBoolean(R.styleable.InstaFollowButton_isSelected, false)
        selectedText = array.getString(R.styleable.InstaFollowButton_selectedText)
            ?: context.getString(R.string.dp_following_btn)
        unSelectedText = array.getString(R.styleable.InstaFollowButton_unSelectedText)
            ?: context.getString(R.string.dp_follow_btn)
        // With no disableText attribute, the disabled label is the same string as the unselected
        // label, after that label's own fallback has been applied.
        disableText = array.getString(R.styleable.InstaFollowButton_disableText) ?: unSelectedText

        bgSelectedDrawable = RoundDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.cm_t2_f7))
        }
        // Passing two colours gives a gradient, using RoundDrawable's default LEFT_RIGHT
        // orientation and 0.1 corner ratio.
        bgUnSelectedDrawable = RoundDrawable(
            intArrayOf(
                ContextCompat.getColor(context, R.color.cm_theme_start),
                ContextCompat.getColor(context, R.color.cm_theme_end)
            )
        )
        bgDisableDrawable = RoundDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.cm_s2_b2))
        }

        selectedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_insta_btn_following)
        unSelectedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_insta_btn_follow)
        // The disabled icon is the same Drawable object as the unselected icon, so any change to
        // one shows in both states.
        disableDrawable = unSelectedDrawable
        array.recycle()

        // Text size is 12 in TextView's default unit (sp), with 2dp of padding on every side
        // between the icon and the label.
        contentText = TextView(context).apply {
            textSize = 12f
            2f.dp().let {
                setPadding(it, it, it, it)
            }
        }
        contentImg = ImageView(context)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPaddingRelative(defaultPadding, 0, defaultPadding, 0)
        minimumWidth = 80f.dp()
        minimumHeight = 32f.dp()

        // The icon is added first so it sits before the label in the horizontal row, at a fixed
        // 12dp square.
        addView(contentImg, 12f.dp(), 12f.dp())
        addView(contentText)
        // Called with the selected state read from the layout, so the view starts enabled.
        setViewSelected(isViewSelected)
    }

    /**
     * 设置选中 & 是否可点击
     */
    fun setViewSelected(select: Boolean = false, enable: Boolean = true) {
        // Both flags are stored before the UI is updated, and isEnabled also decides whether the
        // view accepts clicks.
        isViewSelected = select
        isViewEnabled = enable
        isEnabled = enable
        // Disabled is checked first, so select is ignored while enable is false.
        if (enable) {
            if (select) {
                contentText.text = selectedText
                contentText.setTextColor(ContextCompat.getColor(context, R.color.cm_p2_1e))
                background = bgSelectedDrawable
                contentImg.setImageDrawable(selectedDrawable)
            } else {
                contentText.text = unSelectedText
                contentText.setTextColor(ContextCompat.getColor(context, R.color.cm_p4_ff))
                background = bgUnSelectedDrawable
                contentImg.setImageDrawable(unSelectedDrawable)
            }
        } else {
            // The disabled branch uses the same white-named text colour as the unselected branch;
            // only the background and label differ.
            contentText.text = disableText
            contentText.setTextColor(ContextCompat.getColor(context, R.color.cm_p4_ff))
            background = bgDisableDrawable
            contentImg.setImageDrawable(disableDrawable)
        }
    }

    /**
     * 自定义渐变圆角背景
     */
    class RoundDrawable(
        gradientColors: IntArray? = null,
        o: GradientDrawable.Orientation? = GradientDrawable.Orientation.LEFT_RIGHT,
        private val cornerRadiusRatio: Float = 0.1f
    ) : GradientDrawable(o, gradientColors) {
        /**
         * Runs whenever the drawable is resized, so the radius follows the view's current size.
         */
        public override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            // A ratio of 0 leaves GradientDrawable's own corner radius untouched.
            if (cornerRadiusRatio != 0f) {
                val r = RectF(bounds).run {
                    if (height() > width()) width() else height()
                }
                // The radius is half the shorter side times the ratio; for bounds of 200x64 with
                // ratio 0.1, r is 64, giving 64 / 2 * 0.1 = 3.2 px.
                cornerRadius = r / 2 * cornerRadiusRatio
            }
        }
    }
}
