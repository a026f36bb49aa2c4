/*
 * An image view that draws nothing extra and only logs each visibility callback it gets, after the
 * platform's own handling, tagging every line with an optional view id.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import lib.base.common.utils.LogUtils

/**
 * The id comes before attrs, so any caller that passes attributes must also pass an id, which may
 * be null.
 */
class ImpImageView @JvmOverloads constructor(context: Context, private var viewId: String? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The id is read only when log lines are built, so a change affects later messages only, and a
     * null id prints as "null".
     */
    fun setViewId(viewId: String) {
        this.viewId = viewId
    }

    override fun dispatchVisibilityChanged(changedView: View, visibility: Int) {
        super.dispatchVisibilityChanged(changedView, visibility)
        // Visibility is reduced to a boolean, so INVISIBLE and GONE both log false.
        LogUtils.log("ImpImageView[${viewId}]:dispatchVisibilityChanged:${visibility == VISIBLE}")
    }

    override fun dispatchWindowVisibilityChanged(visibility: Int) {
        super.dispatchWindowVisibilityChanged(visibility)
        LogUtils.log("ImpImageView[${viewId}]:dispatchWindowVisibilityChanged:${visibility == VISIBLE}")
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        LogUtils.log("ImpImageView[${viewId}]:onVisibilityAggregated:${isVisible}")
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        LogUtils.log("ImpImageView[${viewId}]:onVisibilityChanged:${visibility == VISIBLE}")
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        LogUtils.log("ImpImageView[${viewId}]:onWindowVisibilityChanged:${visibility == VISIBLE}")
    }

}
