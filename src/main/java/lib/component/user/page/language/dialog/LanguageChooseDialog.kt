package lib.component.user.page.language.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.component.user.R
import lib.component.user.page.language.UserLanguageAdapter

/**
 * Centered popup listing the entries from LocalManageUtil.localList, with a header row above
 * them; mClickDoneChoose is passed only to the adapter.
 */
class LanguageChooseDialog(
    private val mContext: Context,
    private val mClickDoneChoose: Boolean = false
) : CenterPopupView(mContext) {
    private fun initHeader(): View {
        return inflate(mContext, R.layout.user_view_language_header, null)
    }

    private var mAdapter: UserLanguageAdapter = UserLanguageAdapter(mClickDoneChoose)

    override fun getImplLayoutId(): Int {
        return R.layout.user_view_language
    }

    override fun getMaxHeight(): Int {
        // The cap is half of XPopupUtils.getAppHeight(context), truncated by toInt(); for example, 1920 gives
        // 960.
        return (XPopupUtils.getAppHeight(context) * 0.5f).toInt()
    }

    override fun getMaxWidth(): Int {
        return (XPopupUtils.getAppWidth(context) * 0.85f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        val rv = findViewById<RecyclerView>(R.id.rv)
        mAdapter.setList(LocalManageUtil.localList)
        // The header is added as an adapter header view, so it scrolls with the rows rather than
        // staying fixed.
        mAdapter.addHeaderView(initHeader())
        rv.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv.adapter = mAdapter
    }
}
