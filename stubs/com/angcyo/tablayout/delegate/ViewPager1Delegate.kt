// Stand-in for DslTabLayout (com.angcyo.tablayout), which no reachable registry serves: ties a
// ViewPager and a DslTabLayout together, each following the other's selection.
package com.angcyo.tablayout.delegate

import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout

class ViewPager1Delegate(val viewPager: ViewPager, val dslTabLayout: DslTabLayout?) : ViewPager.SimpleOnPageChangeListener() {
    init {
        viewPager.addOnPageChangeListener(this)
        dslTabLayout?.viewPagerDelegate = { index -> viewPager.setCurrentItem(index, true) }
    }

    override fun onPageSelected(position: Int) {
        dslTabLayout?.setCurrentItem(position, notify = true, fromUser = false)
    }

    companion object {
        @JvmStatic
        fun install(viewPager: ViewPager, dslTabLayout: DslTabLayout?): ViewPager1Delegate =
            ViewPager1Delegate(viewPager, dslTabLayout)
    }
}
