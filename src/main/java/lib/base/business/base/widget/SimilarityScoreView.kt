/*
 * A clickable similarity badge that starts as a fixHeight square and widens to expandWidth with a
 * 200 ms AutoTransition. The score is kept in the TextView's tag. The expanded state is kept as
 * true in the view's own tag. onMeasure reads that tag to force the width and height.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import lib.base.business.R
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener

class SimilarityScoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var expandWidth = 40f.dp()
    private var fixHeight = 20f.dp()
    private var tvScore: TextView? = null
    private var autoTransition: AutoTransition? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_similarity_score, this, true
        )
        setBackgroundResource(R.drawable.bg_find_similar)
        tvScore = findViewById(R.id.score_similarity_score)
        setSingleClickListener {
            (tvScore?.tag as? Double)?.takeIf { it > 0 }?.let {
                expand()
                // Set after expand(), because expand() returns early once the tag is true.
                tag = true
            }
        }
    }

    fun setScore(score: Double) {
        tvScore?.tag = score
        // Truncates to a whole percent; for example, 0.876 shows "87".
        tvScore?.text = (score * 100).toInt().toString()
    }

    private fun beginDelayedTransition(view: ViewGroup) {
        // Ends any running transition so that repeated calls do not overlap.
        TransitionManager.endTransitions(view)
        autoTransition = AutoTransition()
        autoTransition?.setDuration(200L)
        TransitionManager.beginDelayedTransition(view, autoTransition)
    }

    fun expand() {
        if (tag == true) return
        val layoutParams = layoutParams
        tvScore?.visibility = View.VISIBLE
        layoutParams.width = expandWidth
        this.layoutParams = layoutParams
        beginDelayedTransition(this)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width follows the tag: collapsed, it equals fixHeight and makes a square. The height
        // is always fixHeight, whatever the parent's specs.
        val width = if (tag == true) expandWidth else fixHeight
        setMeasuredDimension(width, fixHeight)
    }
}
