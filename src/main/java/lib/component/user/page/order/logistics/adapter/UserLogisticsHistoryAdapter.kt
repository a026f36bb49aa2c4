/*
 * Binds each logistics history entry to one row of a vertical timeline, showing the entry's status
 * description, text and formatted time. The connector lines and status dots are styled by the
 * row's position and by whether its status code matches the previous entry's. Because rows are
 * recycled, convert first makes every view visible and restores the original backgrounds through
 * restoreBackground. It then applies the first-row, last-row and repeated-status rules in that
 * order, so later rules can hide what earlier steps showed.
 */
package lib.component.user.page.order.logistics.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.utc2Long
import lib.common.datasource.entity.old.user.HistoryV2
import lib.common.datasource.entity.old.user.OrderItemStateV2
import lib.component.user.R

/**
 * Rows follow the order of the HistoryV2 list in data, so the entry at index 0 gets the
 * highlighted first-node style.
 */
class UserLogisticsHistoryAdapter : BaseQuickAdapter<HistoryV2, BaseViewHolder>(R.layout.user_item_order_logistics_history) {

    //时间格式化
    private val timeFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocalManageUtil.getLanguageSP().locale)

    override fun convert(helper: BaseViewHolder, history: HistoryV2) {
        // The position drives all three styling rules below and indexes data for the neighbour
        // comparison.
        val position = helper.adapterPosition
        val line0 = helper.getView<View>(R.id.line0)
        val line1 = helper.getView<View>(R.id.line1)
        val line2 = helper.getView<View>(R.id.line2)
        val statusBig = helper.getView<View>(R.id.v_status_big)
        val statusSmall = helper.getView<View>(R.id.v_status_small)
        val statusText = helper.getView<TextView>(R.id.tv_status)
        // Every view this method may hide is made visible again, since a recycled row can still
        // carry GONE from an earlier binding.
        line0.visibility = View.VISIBLE
        line1.visibility = View.VISIBLE
        line2.visibility = View.VISIBLE
        statusBig.visibility = View.VISIBLE
        statusText.visibility = View.VISIBLE
        // Backgrounds are reset too, because only the first row recolours line1 and the two dots.
        restoreBackground(line1)
        restoreBackground(statusBig)
        restoreBackground(statusSmall)
       statusText.text = history.orderItemStatusV2?.desc
        val historyText = helper.getView<TextView>(R.id.tv_history)
        historyText.text = history.text
        // utc2Long yields the epoch milliseconds that Date expects, and the result is shown with
        // the locale taken from the stored language setting.
        helper.getView<TextView>(R.id.tv_date).text = timeFormat.format(Date(history.time.utc2Long()))

        //起始节点
        if (position == 0) {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.cm_p3_4c))
            historyText.setTextColor(ContextCompat.getColor(context, R.color.cm_p3_4c))
            //第一个节点，去掉顶部线
            line0.visibility = View.GONE
            //设置进度条颜色
            line1.setBackgroundColor(Color.parseColor("#42A130"))

            //设置圆圈为选中样式
            statusBig.setBackgroundResource(R.drawable.ic_circle_on)
            statusSmall.setBackgroundResource(R.drawable.ic_circle_on)
        } else {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
            historyText.setTextColor(ContextCompat.getColor(context, R.color.cm_s1_8b))
        }
        //设置最后一个节点底部线不显示
        if (position == data.size - 1) {
            // The last entry has nothing below it, so its bottom connector is removed.
            line2.visibility = View.GONE
        }
        //相邻节点状态一致则隐藏
        if (position > 0 && data[position].orderItemStatusV2?.code == data[position - 1].orderItemStatusV2?.code) {
            // Example: status codes A, A, B leave row 1 with only the small dot, its text and its
            // date. Two entries whose codes are both null also count as equal.
            statusBig.visibility = View.GONE
            line1.visibility = View.GONE
            statusText.visibility = View.GONE
        }
    }

    // Records the layout's original background on first bind and restores it on later binds.
    private fun restoreBackground(view: View) {
        // The same id key is used as the tag on all three views, which is harmless because each
        // view holds its own tags.
        val saved = view.getTag(R.id.line1)
        if (saved == null) {
            // The state is wrapped in an array so that a view with no background still gets a
            // non-null tag and is not recorded again on its next bind.
            view.setTag(R.id.line1, arrayOf(view.background?.constantState))
        } else {
            // newDrawable builds a fresh drawable from the saved state, undoing the colour or
            // resource set during an earlier first-row binding; a null saved state clears the
            // background.
            view.background = ((saved as Array<*>)[0] as Drawable.ConstantState?)?.newDrawable(view.resources)
        }
    }
}
