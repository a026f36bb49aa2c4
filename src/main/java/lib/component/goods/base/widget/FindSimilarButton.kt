/*
 * Builds a pill-shaped button, a fixed square icon followed by a one-line label, that opens a
 * find-similar screen for a goods item. The full width comes from the first measure. expand and
 * close, or toggle, animate layoutParams.width between that width and the icon-only size, and the
 * view's tag keeps whether it is collapsed. bindData wires the click to an analytics event and a
 * router navigation that carries the item as JSON.
 */
package lib.component.goods.base.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.item.Spu
import lib.component.goods.R
import org.json.JSONObject

/**
 * 查看相似款按钮
 */
class FindSimilarButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 32dp serves as the icon's square size, the row height and the collapsed width.
     */
    private val fixHeight = 32f.dp()
    private val txt = TextView(context)
    /**
     * -1 means the view has not been measured yet.
     */
    private var curWidth = -1
    /**
     * A null itemId leaves item_id out, since JSONObject.put with a null value removes the key.
     */
    private fun log_find_similar_items_click(itemId: String?) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "find_similar_items_click")
            put("item_id", itemId)
        })
    }

    init {
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bg_find_similar)
        // tag is true while the button is collapsed
        tag = true
        val icon = ImageView(context)
        val padding = 4f.dp()
        icon.setPadding(padding, padding, padding, padding)
        icon.setImageResource(R.mipmap.ic_find_similar)
        // The icon is fixHeight square, so a width of fixHeight shows only the icon.
        addView(icon, fixHeight, fixHeight)
        txt.text = context.getString(R.string.find_similar_items)
        txt.setTextColor(ContextCompat.getColor(context, R.color.cm_p4_ff))
        txt.textSize = 12f
        txt.maxLines = 1
        txt.gravity = Gravity.CENTER_VERTICAL
        // End padding of 8dp, twice the icon padding, keeps the label text off the right edge of
        // the background.
        txt.setPadding(0, 0, padding * 2, 0)
        addView(txt, LayoutParams.MATCH_PARENT, fixHeight)
    }

    /**
     * Shared by expand and close. Each cancels the running animation first, so two update
     * listeners never write the width at once.
     */
    var animator: ValueAnimator? = null
    fun bindData(spu: Spu) {
        // A click logs the event and then navigates with a FindSimilarSpuData built from the spu;
        // a missing display_info sends null prices.
        setSingleClickListener {
            log_find_similar_items_click(spu.spu_id)
            RouterUtils.getInstance().build("/goods/find_similar")
                .withString("intent_goods_similar_spu_data_json", FindSimilarSpuData(
                    spu.spu_id,
                    spu.primary_image,
                    spu.title,
                    spu.display_info?.display_price,
                    spu.display_info?.display_original_price
                ).obj2Json()).navigation()
        }
    }

    fun close(withAnim: Boolean) {
        // tag false means expanded; close on an already collapsed button does nothing.
        if (tag == false) {
            tag = true
            if (withAnim) {
                animator?.cancel()
                // Shrinks from curWidth to fixHeight over 200 ms.
                animator = ValueAnimator.ofInt(curWidth, fixHeight)
                animator?.duration = 200
                animator?.interpolator = AccelerateInterpolator()
                animator?.addUpdateListener { valueAnimator: ValueAnimator ->
                    val value = valueAnimator.animatedValue as? Int ?: return@addUpdateListener
                    layoutParams.width = value
                    requestLayout()
                    // The value equals curWidth at the shrink's start, so the label hides as the
                    // collapse begins.
                    if (value == curWidth) txt.visibility = GONE
                }
                animator?.start()
            } else {
                layoutParams.width = fixHeight
            }
        }
    }

    fun expand(withAnim: Boolean) {
        // Acts only when collapsed; repeat calls are ignored.
        if (tag == true) {
            tag = false
            if (withAnim) {
                animator?.cancel()
                animator = ValueAnimator.ofInt(fixHeight, curWidth)
                animator?.duration = 200
                animator?.interpolator = AccelerateInterpolator()
                animator?.addUpdateListener { valueAnimator: ValueAnimator ->
                    val value = valueAnimator.animatedValue as? Int ?: return@addUpdateListener
                    layoutParams.width = value
                    requestLayout()
                    // Here curWidth is the end value, so the label appears only once the full
                    // width is reached.
                    if (value == curWidth) txt.visibility = VISIBLE
                }
                animator?.start()
            } else {
                // Without animation the label shows at once and the width jumps straight to
                // curWidth.
                txt.visibility = VISIBLE
                layoutParams.width = curWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the first measured width is kept. Later measures, including collapsed ones or ones
        // after a label change, leave curWidth unchanged.
        if (curWidth == -1) {
            curWidth = measuredWidth
        }
    }

    /**
     * Animates by default; true expands and false collapses, and either one does nothing if the
     * button is already in that state.
     */
    fun toggle(isExpand: Boolean, withAnim: Boolean = true) {
        if (isExpand) expand(withAnim) else close(withAnim)
    }
}
