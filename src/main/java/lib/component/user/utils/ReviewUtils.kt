package lib.component.user.utils

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import lib.base.common.utils.dp
import lib.component.user.R

/**
 * The tag chips of a review ("Delivery is slow", "Easy to track", ...): chips to pick while writing a review, and
 * read-only chips in its detail.
 */
class ReviewUtils {

    interface OnShortCutClickListener {
        fun onSelected(shortcut: String)

        fun onUnSelected(shortcut: String)
    }

    /** Shows one chip a tag, none picked; a tap picks or unpicks its tag and tells the listener. No tags hide the row. */
    fun refreshShortCutView(layout: FlexboxLayout, shortcuts: Set<String>?, listener: OnShortCutClickListener) {
        fill(layout, shortcuts.orEmpty()) { chip, shortcut ->
            chip.setOnClickListener {
                chip.isSelected = !chip.isSelected
                paint(chip)
                if (chip.isSelected) listener.onSelected(shortcut) else listener.onUnSelected(shortcut)
            }
        }
    }

    /** Shows the given tags as picked chips that do not react to taps. */
    fun createOnlyReadShortCutViews(layout: FlexboxLayout, shortcuts: Collection<String>) {
        fill(layout, shortcuts) { chip, _ ->
            chip.isSelected = true
            paint(chip)
        }
    }

    private fun fill(layout: FlexboxLayout, shortcuts: Collection<String>, bind: (TextView, String) -> Unit) {
        layout.removeAllViews()
        shortcuts.forEach { shortcut ->
            val chip = TextView(layout.context).apply {
                text = shortcut
                textSize = 12f
                setPadding(10f.dp(), 4f.dp(), 10f.dp(), 4f.dp())
            }
            paint(chip)
            bind(chip, shortcut)
            layout.addView(chip, FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT).apply { setMargins(0, 0, 8f.dp(), 8f.dp()) })
        }
        layout.visibility = if (shortcuts.isEmpty()) View.GONE else View.VISIBLE
    }

    /** A picked chip is filled with the theme colour in white text, an unpicked one is grey with dark text. */
    private fun paint(chip: TextView) {
        val context = chip.context
        chip.setBackgroundColor(ContextCompat.getColor(context, if (chip.isSelected) R.color.cm_theme else R.color.cm_t1_e6))
        chip.setTextColor(ContextCompat.getColor(context, if (chip.isSelected) R.color.white else R.color.cm_p2_1e))
    }
}

private val ratingDescs = intArrayOf(R.string.rating_desc_1, R.string.rating_desc_2, R.string.rating_desc_3,
    R.string.rating_desc_4, R.string.rating_desc_5)

/** The word for a star rating, 1 ("Terrible") to 5 ("Excellent"); no text for no rating. */
fun TextView.setRatingDesc(rating: Int) {
    text = if (rating in 1..5) context.getString(ratingDescs[rating - 1]) else ""
}

fun setRatingDesc(textView: TextView, rating: Float) = textView.setRatingDesc(rating.toInt())
