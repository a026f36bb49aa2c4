package lib.component.user.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import lib.base.common.utils.dp
import lib.component.user.R
import kotlin.math.roundToInt

/**
 * The shortcut words of a rating or feedback form, as chips in a FlexboxLayout.
 */
class ReviewUtils {
    interface OnShortCutClickListener {
        fun onSelected(shortcut: String)
        fun onUnSelected(shortcut: String)
    }

    /**
     * One unselected chip a word, in place of the chips shown before; a tap toggles the chip and tells the listener.
     * With no words the container is hidden.
     */
    fun refreshShortCutView(container: FlexboxLayout, shortcuts: Set<String>?, listener: OnShortCutClickListener) {
        container.removeAllViews()
        container.visibility = if (shortcuts.isNullOrEmpty()) View.GONE else View.VISIBLE
        shortcuts?.forEach { word ->
            container.addView(chip(container, word).apply {
                setOnClickListener {
                    isSelected = !isSelected
                    if (isSelected) listener.onSelected(word) else listener.onUnSelected(word)
                }
            })
        }
    }

    /** The given words as selected chips that take no taps. */
    fun createOnlyReadShortCutViews(container: FlexboxLayout, shortcuts: List<String>) {
        container.removeAllViews()
        shortcuts.forEach { container.addView(chip(container, it).apply { isSelected = true }) }
    }

    private fun chip(container: ViewGroup, word: String) = TextView(container.context).apply {
        text = word
        textSize = 12f
        setPadding(12.dp(context), 6.dp(context), 12.dp(context), 6.dp(context))
        setTextColor(ContextCompat.getColor(context, R.color.cm_p2_1e))
        background = android.graphics.drawable.StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, R.drawable.bg_customer_reviews_selected))
            addState(intArrayOf(), ContextCompat.getDrawable(context, R.drawable.bg_customer_reviews_unselect))
        }
        layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { setMargins(0, 0, 8.dp(context), 8.dp(context)) }
    }
}

/** The words for a star rating, 1 to 5 stars; other ratings show nothing. */
private val ratingWords = listOf("Very bad", "Bad", "Average", "Good", "Excellent")

fun TextView.setRatingDesc(rating: Float) {
    text = ratingWords.getOrNull(rating.roundToInt() - 1) ?: ""
}

fun TextView.setRatingDesc(rating: Int) = setRatingDesc(rating.toFloat())

@JvmName("setRatingDescOf")
fun setRatingDesc(textView: TextView, rating: Float) = textView.setRatingDesc(rating)
