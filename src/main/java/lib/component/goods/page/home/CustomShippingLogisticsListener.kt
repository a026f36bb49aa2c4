/*
 * Shows the layout when the logistics view reports at least one pending entry, and sets it to
 * GONE, freeing its space, when the list is empty.
 */
package lib.component.goods.page.home

import android.view.View

import java.util.ArrayList

import lib.base.business.base.widget.UserLogisticsView
import lib.common.datasource.entity.old.user.PendingInfo

internal class CustomShippingLogisticsListener(private val layout: View) : UserLogisticsView.OnUserLogisticsGetListener {
    override fun onLogisticsShow(pendingInfos: ArrayList<PendingInfo>) {
        if (pendingInfos.size > 0) {
            layout.visibility = View.VISIBLE
        } else {
            layout.visibility = View.GONE
        }
    }
}
