/*
 * Shows when price comparison data was last synced. On success it makes the time row visible and
 * writes a relative time, computed by TimeUtils from last_synced_at after nanoStrToMillis converts
 * it. On failure it only logs the message, leaving the row's visibility as it was.
 */
package lib.component.goods.page.home

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.LogUtils
import lib.common.datasource.entity.news.home.PriceComparisonSyncTime

internal class PriceComparisonSyncTimeSubscriber(
    private val llTime: LinearLayout,
    private val tvTime: TextView,
    private val fragment: HomeItemFragment,
    context: Context
) : CommonSubscriber<PriceComparisonSyncTime>(context) {
    override fun onNext(data: PriceComparisonSyncTime) {
        llTime.visibility = View.VISIBLE
        tvTime.text = TimeUtils.getTimeAgo(
            fragment.mContext,
            data.last_synced_at.nanoStrToMillis()
        )
    }

    override fun onError(e: Throwable) {
        LogUtils.e("price_comparison_banner/ = ${e.message}")
    }
}
