/*
 * Tab styling callback: a selected tab gets bold 13sp text and moves the view pager to that tab's
 * index, while an unselected tab returns to normal 12sp text.
 */
package lib.component.goods.page.home

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import lib.base.business.base.widget.DisableScrollConsecutiveViewPager
import lib.base.business.utils.elementClick
import lib.common.datasource.entity.news.home.CMBanner
import lib.component.goods.R

internal class PagingEndlessTabItemStyle(
    private val isInit: Ref.BooleanRef,
    private val banners: ArrayList<CMBanner>,
    private val item: CMBanner,
    private val viewpager: DisableScrollConsecutiveViewPager,
) : (View, Int, Boolean) -> Unit {

    override fun invoke(itemView: View, index: Int, selected: Boolean) {
        val view = itemView.findViewById<TextView>(R.id.common_tab_item_text)
        if (selected) {
            // The shared flag makes the first selection after it is set report no click; each
            // later selection reports a click for banners[index] under the parent's nodeId, or its
            // id when nodeId is null.
            if (isInit.element) {
                isInit.element = false
            } else {
                banners[index].elementClick(item.nodeId ?: item.id)
            }
            // The text view lookup may yield null, so styling is skipped for a tab without that
            // view, but the pager still moves.
            view?.typeface = Typeface.DEFAULT_BOLD
            view?.textSize = 13f
            viewpager.currentItem = index
        } else {
            view?.typeface = Typeface.DEFAULT
            view?.textSize = 12f
        }
    }
}
