/*
 * Builds a tabbed section inside the given LinearLayout: a tab strip followed by a ViewPager that
 * holds one PanguRefreshFragment per tab. The first tab always shows the page passed to create,
 * handed over as JSON. Each extra tab from the navigator's tab list loads by its activity id
 * instead. The adapter is kept as a field so destroy can call setNewFragments on it with no
 * arguments after create has filled it.
 */
package lib.component.goods.page.pangu.element

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import lib.base.business.base.widget.fixdsl.FixDslTabLayout
import lib.base.common.base.SimpleFragment
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.news.home.PgPage
import lib.component.goods.R
import lib.component.goods.page.pangu.PanguRefreshFragment

/**
 *
 * @desc 首页盘古搭建-可切换tab元素
 */
class NavigatorView(val fragment: SimpleFragment) {

    /**
     * Built on the host fragment's childFragmentManager, so the page fragments are children of
     * that fragment.
     */
    private val adapter = BaseViewPagerAdapter(fragment.childFragmentManager)

    fun create(container: LinearLayout, page: PgPage) {
        val mActivity = fragment.mActivity
        // Without a navigator element, nothing is added to the container.
        val element = page.navigator?.element ?: return

        //ViewPager
        val viewPager = ViewPager(mActivity)
        // Views made in code start without an id, so the pager gets a generated one that it can be
        // found by as a container.
        viewPager.id = View.generateViewId()
        viewPager.background = null

        // These lists are filled in step with the tab views: index i of titleList, fragments and
        // the tab strip's children all belong to the same tab.
        val titleList = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()

        //tabLayout
        val inflate = View.inflate(
            mActivity, R.layout.view_common_tablayout,
            null
        )
        val tabView: FixDslTabLayout = inflate.findViewById(R.id.cm_common_tab_layout)
        tabView.itemAutoEquWidth = true
        val item0 = View.inflate(
            mActivity, R.layout.view_common_tab_item_text,
            null
        )
        // The first tab takes its title from the navigator itself, or an empty string when that
        // title is null.
        val title = element.navigator?.title ?: ""
        item0.findViewById<TextView>(R.id.common_tab_item_text).text = title
        tabView.addView(item0)
        titleList.add(title)
        fragments.add(
            PanguRefreshFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("intent_home_item_use_refresh", true)
                    // This page is built from the whole current page serialized with obj2Json, not
                    // from an id.
                    putString("intent_pangu_page_data", page.obj2Json())
                }
            }
        )
        // For example, two entries in tabs give three tabs, three titles and three fragments in
        // total.
        element.navigator?.tabs?.forEach { tabItem ->
            val item = View.inflate(
                mActivity, R.layout.view_common_tab_item_text,
                null
            )
            item.findViewById<TextView>(R.id.common_tab_item_text).text = tabItem.name
            tabView.addView(item)
            titleList.add(tabItem.name ?: "")
            fragments.add(
                PanguRefreshFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("intent_home_item_use_refresh", true)
                        putString("intent_pangu_page_id", tabItem.activity_id)
                    }
                }
            )
        }

        // The tab strip uses the fixed tab_height dimension and is marked sticky through
        // ConsecutiveScrollerLayout's layout params.
        container.addView(
            tabView,
            ConsecutiveScrollerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                tabView.resources.getDimensionPixelSize(R.dimen.tab_height)
            ).apply {
                isSticky = true
            }
        )
        // Links the pager and the tab layout so that choosing a tab and paging stay in step.
        ViewPager1Delegate.install(viewPager, tabView)
        adapter.setNewFragments(titleList, fragments)
        viewPager.adapter = adapter
        // The limit equals the page count, so every page stays loaded once created; for example, 3
        // tabs give a limit of 3.
        viewPager.offscreenPageLimit = fragments.size
        container.addView(
            viewPager,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun destroy() {
        //在此解开引用
        adapter.setNewFragments()
    }
}
