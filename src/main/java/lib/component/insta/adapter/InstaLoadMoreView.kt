/*
 * Replaces the load-end footer text with the Insta refresh-footer string, then returns the view
 * built by the base CustomLoadMoreView.
 */
package lib.component.insta.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.common.R
import lib.base.common.base.widget.CustomLoadMoreView

class InstaLoadMoreView : CustomLoadMoreView() {
    override fun getLoadComplete(holder: BaseViewHolder): View {
        holder.getViewOrNull<View>(R.id.tv_load_more_load_end_view)
        holder.setText(
            R.id.tv_load_more_load_end_view,
            holder.itemView.context.getString(lib.component.insta.R.string.insta_comment_refresh_footer)
        )
        return super.getLoadComplete(holder)
    }
}
