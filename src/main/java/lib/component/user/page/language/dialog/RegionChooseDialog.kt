/*
 * Centered popup that lists RegionManageUtil.getRegionInfos() below an inflated header row, capped
 * by XPopupUtils at half the app height and 85% of its width; mClickDoneChoose is passed only to
 * the UserRegionAdapter.
 */
package lib.component.user.page.language.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.base.business.utils.language.RegionManageUtil
import lib.component.user.R
import lib.component.user.page.language.UserRegionAdapter

class RegionChooseDialog(
    private val mContext: Context,
    private val mClickDoneChoose: Boolean = false
) : CenterPopupView(mContext) {
    private fun initHeader(): View {
        return inflate(mContext, R.layout.user_view_region_header, null)
    }

    private var mAdapter: UserRegionAdapter = UserRegionAdapter(mClickDoneChoose)

    override fun getImplLayoutId(): Int {
        return R.layout.user_view_language
    }

    /**
     * Half of the app height, truncated by toInt(); for example, 1920 gives 960.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getAppHeight(context) * 0.5f).toInt()
    }

    override fun getMaxWidth(): Int {
        // The cap is 85% of XPopupUtils.getAppWidth(context), truncated; for example, 1080 gives 918.
        return (XPopupUtils.getAppWidth(context) * 0.85f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        val rv = findViewById<RecyclerView>(R.id.rv)
        // The list is set and the header added before the adapter is attached, so the
        // RecyclerView's first layout already holds both.
        mAdapter.setList(RegionManageUtil.getRegionInfos())
        mAdapter.addHeaderView(initHeader())
        rv.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv.adapter = mAdapter
    }
}
