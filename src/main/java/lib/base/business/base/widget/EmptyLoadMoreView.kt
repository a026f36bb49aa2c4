/*
 * Load-more footer that blanks its end-of-list text before the base class returns the
 * load-complete view, so the list ends without a label.
 */
package lib.base.business.base.widget

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.business.R
import lib.base.common.base.widget.CustomLoadMoreView

class EmptyLoadMoreView : CustomLoadMoreView() {
    override fun getLoadComplete(holder: BaseViewHolder): View {
        holder.getViewOrNull<View>(R.id.tv_load_more_load_end_view)
        holder.setText(R.id.tv_load_more_load_end_view, "")
        return super.getLoadComplete(holder)
    }
}
