/*
 * Extends ConsecutiveScrollerLayout, registering itself as its own vertical scroll listener in
 * init, then passes each scroll change to one optional outside listener and to RecyclerView scroll
 * listeners held per view. The map keeps insertion order and one listener per view, so adding
 * again replaces the earlier one. Only onScrollStateChanged is forwarded; onScrolled is never
 * called.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import java.util.LinkedHashMap

class MyConsecutiveScrollerLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConsecutiveScrollerLayout(context, attrs, defStyleAttr), ConsecutiveScrollerLayout.OnScrollChangeListener {

    /**
     * Registered views stay referenced by this layout until removed or cleared.
     */
    private var mScrollListeners: MutableMap<RecyclerView, RecyclerView.OnScrollListener> = LinkedHashMap()

    private var scrollChangeListeners: ConsecutiveScrollerLayout.OnScrollChangeListener? = null

    /**
     * Outside code needs this setter because the base listener slot holds this layout; calling
     * setOnVerticalScrollChangeListener elsewhere would replace it and stop all forwarding.
     */
    fun setMyScrollChangeListener(scrollChangeListeners: ConsecutiveScrollerLayout.OnScrollChangeListener?) {
        this.scrollChangeListeners = scrollChangeListeners
    }

    fun addOnScrollListener(view: RecyclerView, listener: RecyclerView.OnScrollListener) {
        mScrollListeners[view] = listener
    }

    fun clearOnScrollListeners() {
        mScrollListeners.clear()
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        // Children added without params fill the width and wrap their height.
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun removeOnScrollListener(view: RecyclerView) {
        mScrollListeners.remove(view)
    }

    override fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
        scrollChangeListeners?.onScrollChange(v, scrollY, oldScrollY, scrollState)
        // forward the scroll state to every registered RecyclerView listener
        for (entry in mScrollListeners.entries) {
            // Each listener receives the layout's scrollState value unchanged, not the
            // RecyclerView's own state.
            entry.value.onScrollStateChanged(entry.key, scrollState)
        }
    }

    init {
        setOnVerticalScrollChangeListener(this)
    }
}
