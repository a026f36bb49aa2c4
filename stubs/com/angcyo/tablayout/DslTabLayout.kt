// Stand-in for DslTabLayout (com.angcyo.tablayout), which no reachable registry serves: a row of
// tab item views that selects one on tap or on setCurrentItem, styles the items through the
// DslTabLayoutConfig callbacks, draws the indicator under the selected item and drives a pager.
package com.angcyo.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

open class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Every item gets the same share of the width. */
    var itemIsEquWidth = false
        set(value) { field = value; requestLayout() }

    /** The items share the width equally when together they are narrower than the layout. */
    var itemAutoEquWidth = false
        set(value) { field = value; requestLayout() }

    val tabIndicator = DslTabIndicator()
    val dslSelector = DslSelector()

    internal var tabLayoutConfig: DslTabLayoutConfig? = null
    internal var viewPagerDelegate: ((index: Int) -> Unit)? = null
    private var currentIndex = -1

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    /** Sets the config the callbacks are read from, then lets the caller fill it. */
    fun setTabLayoutConfig(config: DslTabLayoutConfig = DslTabLayoutConfig(this), doIt: DslTabLayoutConfig.() -> Unit = {}) {
        tabLayoutConfig = config
        config.doIt()
    }

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        (tabLayoutConfig ?: DslTabLayoutConfig(this).also { tabLayoutConfig = it }).config()
    }

    @JvmOverloads
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        val items = dslSelector.visibleViewList
        if (index < 0 || index >= items.size) return
        val config = tabLayoutConfig ?: DslTabLayoutConfig(this).also { tabLayoutConfig = it }
        val reselect = index == currentIndex
        val fromIndex = currentIndex
        val fromView = items.getOrNull(fromIndex)
        if (config.onSelectItemView(items[index], index, true, fromUser)) return
        currentIndex = index
        items.forEachIndexed { i, view ->
            view.isSelected = i == index
            config.onStyleItemView(view, i, i == index)
        }
        invalidate()
        if (notify) {
            config.onSelectViewChange(fromView, listOf(items[index]), reselect, fromUser)
            config.onSelectIndexChange(fromIndex, listOf(index), reselect, fromUser)
        }
        if (fromUser && !reselect) viewPagerDelegate?.invoke(index)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child.layoutParams !is LayoutParams) child.layoutParams = generateLayoutParams(child.layoutParams)
        child.setOnClickListener { setCurrentItem(dslSelector.visibleViewList.indexOf(it), true, true) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var equal = itemIsEquWidth
        if (!equal && itemAutoEquWidth && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            var total = 0
            for (view in dslSelector.visibleViewList) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
                total += view.measuredWidth
            }
            equal = total < MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        }
        for (view in dslSelector.visibleViewList) {
            val lp = view.layoutParams as LinearLayout.LayoutParams
            if (equal || lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = 0
                lp.weight = 1f
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The first item is selected once the items are laid out.
        if (currentIndex < 0 && dslSelector.visibleViewList.isNotEmpty()) post { if (currentIndex < 0) setCurrentItem(0) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val item = dslSelector.visibleViewList.getOrNull(currentIndex) ?: return
        tabIndicator.draw(canvas, item, height)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LinearLayout.LayoutParams = LayoutParams(context, attrs)
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LinearLayout.LayoutParams =
        LayoutParams(p?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT, p?.height ?: ViewGroup.LayoutParams.MATCH_PARENT)
    override fun generateDefaultLayoutParams(): LinearLayout.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    open class LayoutParams : LinearLayout.LayoutParams {
        /** How far the item rises above the top of the layout. */
        var layoutConvexHeight = 0

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
    }

    inner class DslSelector {
        val visibleViewList: List<View>
            get() = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
    }
}

/** The bar drawn under the selected item. */
class DslTabIndicator {
    var indicatorAnim = true
    /** The child of the item whose width a WRAP_CONTENT indicator takes; -1 for the item. */
    var indicatorContentIndex = -1
    var indicatorDrawable: Drawable? = null
    var indicatorHeight = 0
    var indicatorWidth = ViewGroup.LayoutParams.MATCH_PARENT

    internal fun draw(canvas: Canvas, item: View, layoutHeight: Int) {
        val drawable = indicatorDrawable ?: return
        val content = (item as? ViewGroup)?.takeIf { indicatorContentIndex >= 0 }?.getChildAt(indicatorContentIndex)
        val width = when (indicatorWidth) {
            ViewGroup.LayoutParams.MATCH_PARENT -> item.width
            ViewGroup.LayoutParams.WRAP_CONTENT -> content?.width ?: item.width
            else -> indicatorWidth
        }
        val height = if (indicatorHeight > 0) indicatorHeight else drawable.intrinsicHeight.coerceAtLeast(0)
        val center = item.left + item.width / 2
        drawable.setBounds(center - width / 2, layoutHeight - height, center + width / 2, layoutHeight)
        drawable.draw(canvas)
    }
}

/** The callbacks of a DslTabLayout. The default item style marks the selected item's text bold. */
open class DslTabLayoutConfig(val tabLayout: DslTabLayout) {
    /** The id of the item's TextView; -1 finds the item or its first TextView child. */
    var tabTextViewId = -1
    var tabEnableGradientTextSize = true

    var onStyleItemView: (itemView: View, index: Int, select: Boolean) -> Unit = { itemView, _, select ->
        findTextView(itemView)?.typeface = if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /** Returning true stops the selection. */
    var onSelectItemView: (itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean = { _, _, _, _ -> false }

    var onSelectViewChange: (fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) -> Unit = { _, _, _, _ -> }

    var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit = { _, _, _, _ -> }

    private fun findTextView(itemView: View): TextView? {
        if (tabTextViewId != -1) return itemView.findViewById(tabTextViewId)
        if (itemView is TextView) return itemView
        val group = itemView as? ViewGroup ?: return null
        return (0 until group.childCount).map { group.getChildAt(it) }.firstOrNull { it is TextView } as? TextView
    }
}
