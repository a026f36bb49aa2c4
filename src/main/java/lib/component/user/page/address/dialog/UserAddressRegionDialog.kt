/*
 * Bottom sheet that lists all regions except the INTL entry, with a letter side bar for jumping
 * through the list. The list is filled once in onCreate. All regions are copied, INTL is removed,
 * the rest are sorted with LetterComparator and then handed to UserAddressRegionAdapter, which was
 * built with the RegionInfo passed to the dialog.
 */
package lib.component.user.page.address.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.base.widget.SideBar
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.language.RegionInfo
import lib.component.user.R
import lib.component.user.page.address.LetterComparator
import lib.component.user.page.address.adapter.UserAddressRegionAdapter

/**
 * 地址模块-选择Address Region的Dialog
 */
class UserAddressRegionDialog(
    private val mContext: Context,
    private val mRegionInfo: RegionInfo,
) : BottomPopupView(mContext) {

    var mAdapter = UserAddressRegionAdapter(mRegionInfo)
    override fun getImplLayoutId(): Int {
        return R.layout.user_view_address_region
    }

    /**
     * The sheet is capped at 90% of the app height, so an app height of 2000 px allows at most
     * 1800 px.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getAppHeight(context) * 0.9f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_address_close).setSingleClickListener {
            dismiss()
        }
        val rvRegion = findViewById<RecyclerView>(R.id.rv_region)
        val sideBar = findViewById<SideBar>(R.id.sidebar)
        rvRegion.apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }

        sideBar.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // The character code of the touched letter's first character is the section key,
                // so "B" gives 66. A result of -1 is skipped, and the list stays where it is.
                val position = mAdapter.getPositionForSection(s[0].code)
                if (position != -1) {
                    // scrollToPositionWithOffset with offset 0 puts the target row at the top of
                    // the list, while scrollToPosition alone may only bring the row into view.
                    rvRegion.scrollToPosition(position)
                    (rvRegion.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                        position, 0
                    )
                }
            }
        })
        val regionAllInfoList =
            RegionManageUtil.getRegionAllInfos().toMutableList()
        regionAllInfoList.remove(RegionManageUtil.getRegionInfoMap()["INTL"])
        regionAllInfoList.sortWith(LetterComparator())
        mAdapter.setList(regionAllInfoList)

    }
}
