/*
 * Shows a three-option sort bar (top, new, price) that highlights the tapped option and reports
 * the resulting sort field and direction to an OnSearchFilterListener. onClick restyles the
 * labels, then calls updateSort, which updates the shared curSort and curAscending state, notifies
 * the listener and returns the direction used to pick the price arrow image. Repeated taps on
 * price flip the direction, while taps on the other options only change the field. resetSortView
 * replays a tap on the top option.
 */
package lib.component.goods.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.setSingleClickListener
import lib.component.goods.R

import org.json.JSONObject

class SearchFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), android.view.View.OnClickListener {
    private val sort_goods_result_top: TextView
    private val sort_goods_result_new: TextView
    private val sort_goods_result_price: TextView
    private val layout_goods_result_price: android.view.View
    private val img_goods_result_price: ImageView
    /**
     * Stays null until setOnSearchFilterListener is called. Taps before then still change the sort
     * state and styling but notify no one.
     */
    private var listener: OnSearchFilterListener? = null

    // sort field
    private var curSort: String = SORTFIELD_TOP
    /**
     * Only repeated price taps change this, and switching fields leaves it as is. After price,
     * price (now false) and then top, the listener receives (top, false); a further price tap
     * keeps false and shows arrow level 2.
     */
    private var curAscending = true

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.goods_view_search_filter, this, false)
        sort_goods_result_top = view.findViewById(R.id.sort_goods_result_top)
        sort_goods_result_new = view.findViewById(R.id.sort_goods_result_new)
        sort_goods_result_price = view.findViewById(R.id.sort_goods_result_price)
        layout_goods_result_price = view.findViewById(R.id.layout_goods_result_price)
        img_goods_result_price = view.findViewById(R.id.img_goods_result_price)
        sort_goods_result_top.setSingleClickListener(500L, listener = this)
        sort_goods_result_new.setSingleClickListener(500L, listener = this)
        // Price taps are caught on the surrounding layout, not on the price label, which is why
        // onClick matches layout_goods_result_price.
        layout_goods_result_price.setSingleClickListener(500L, listener = this)
        addView(view)
    }

    /**
     * A new field replaces curSort and keeps the direction. Re-tapping the current field toggles
     * the direction only for price, yet the listener is still called every time, even for a
     * repeated top tap. The return value is the direction after the update.
     */
    private fun updateSort(sort: String): Boolean {
        if (sort != curSort) {
            curSort = sort
        } else {
            if (curSort == SORTFIELD_PRICE) {
                curAscending = !curAscending
            }
        }
        if (null != listener) {
            listener!!.onSearch(curSort, curAscending)
        }
        return curAscending
    }

    /**
     * Relies on the click listener attached in init, so it goes through the same path as a user
     * tap on top: restyling, a listener call and a log event.
     */
    fun resetSortView() {
        sort_goods_result_top.performClick()
    }

    /**
     * Each branch colours the chosen label with the theme colour in bold and sets the other two to
     * grey regular.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.sort_goods_result_top -> {
                sort_goods_result_top.setTextColor(ContextCompat.getColor(context, R.color.cm_theme))
                sort_goods_result_top.setTypeface(Typeface.DEFAULT_BOLD)
                sort_goods_result_new.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
                sort_goods_result_new.setTypeface(Typeface.DEFAULT)
                sort_goods_result_price.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
                sort_goods_result_price.setTypeface(Typeface.DEFAULT)
                // Level 0 shows the neutral price arrow whenever a field other than price is
                // chosen.
                img_goods_result_price.setImageLevel(0)
                updateSort(SORTFIELD_TOP)
                log_search_filter_click("cm_click_top_ranking")
            }
            R.id.sort_goods_result_new -> {
                sort_goods_result_top.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
                sort_goods_result_top.setTypeface(Typeface.DEFAULT)
                sort_goods_result_new.setTextColor(ContextCompat.getColor(context, R.color.cm_theme))
                sort_goods_result_new.setTypeface(Typeface.DEFAULT_BOLD)
                sort_goods_result_price.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
                sort_goods_result_price.setTypeface(Typeface.DEFAULT)
                img_goods_result_price.setImageLevel(0)
                updateSort(SORTFIELD_NEW)
                log_search_filter_click("cm_click_new_ranking")
            }
            R.id.layout_goods_result_price -> {
                sort_goods_result_top.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
                sort_goods_result_top.setTypeface(Typeface.DEFAULT)
                sort_goods_result_new.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
                sort_goods_result_new.setTypeface(Typeface.DEFAULT)
                sort_goods_result_price.setTextColor(ContextCompat.getColor(context, R.color.cm_theme))
                sort_goods_result_price.setTypeface(Typeface.DEFAULT_BOLD)
                // Level 1 marks ascending and level 2 descending. Starting from top, the first
                // price tap keeps true (level 1) and the second flips to false (level 2).
                if (updateSort(SORTFIELD_PRICE)) {
                    img_goods_result_price.setImageLevel(1)
                } else {
                    img_goods_result_price.setImageLevel(2)
                }
                log_search_filter_click("cm_click_price_ranking")
            }
        }
    }

    /**
     * Sends only the event name, with no sort field or direction.
     */
    fun log_search_filter_click(eventName: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", eventName)
        })
    }

    fun setOnSearchFilterListener(listener: OnSearchFilterListener) {
        this.listener = listener
    }

    /**
     * These strings are the sort values passed to onSearch and compared in updateSort.
     */
    companion object {
        val SORTFIELD_TOP = "top"
        val SORTFIELD_NEW = "new"
        val SORTFIELD_PRICE = "price"
    }
}
