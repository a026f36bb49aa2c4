/*
 * Turns a page element's tab data into a tab header and a pager of PanguFragment pages inside a
 * ConsecutiveScrollerLayout. create chooses one of three layouts: a ranking style with at most one
 * page and no header, a sticky tab strip when there are several entries, or a static one-entry
 * header. Every path fills the same name and fragment lists, which are then handed to the shared
 * adapter. Each page gets its tab entry and its own copy of the element's metadata, carrying that
 * entry's id. Only the multi-entry strip gets selection callbacks, which switch pages and log
 * user-chosen tabs; destroy resets the adapter.
 */
package lib.component.goods.page.pangu.element

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

import lib.base.business.base.widget.DisableScrollConsecutiveViewPager
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.fixdsl.FixDslTabLayout
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.SimpleFragment
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.news.home.PgElement
import lib.common.datasource.entity.news.home.TabEntry
import lib.component.goods.R
import lib.component.goods.page.pangu.PanguFragment
import lib.component.goods.page.pangu.base.id
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog

class PgTabView (val fragment : SimpleFragment) : BasePgView(fragment.mActivity), LifecycleObserver {

    /**
     * Built once per instance on the host fragment's child fragment manager, so the pages are
     * child fragments of that host; create fills it and destroy resets it.
     */
    val adapter = BaseViewPagerAdapter(fragment.childFragmentManager)

    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        val tabEle = element.tab ?: return
        // A null or empty entry list is logged and returns before any view is built, so the
        // container gains nothing.
        val tabEntrys = tabEle.tab_entries?.takeIf { it.isNotEmpty() } ?: kotlin.run {
            LogEventUtils.network("PgTabView tab_entries is null!")
            return
        }

        val viewpager = DisableScrollConsecutiveViewPager(activity).also {
            it.setVpParentFlag(tabEle.has_navigator)
            // The pager is created in code rather than inflated, so it has no id until one is
            // generated here.
            it.id = View.generateViewId()
            it.background = null
        }

        val tabNames = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()
        //多页签时的tab栏，用于切换ViewPager
        var pagerTabLayout: FixDslTabLayout? = null

        // Ranking style ignores the entry count. It takes the first entry that is not flagged
        // is_you_may_like and has a non-blank banner_id, and it adds no header view; if no entry
        // matches, the lists stay empty and only an empty pager is added.
        if(tabEle.is_ranking_style){
            val tabEntry = tabEntrys.find {
                it.is_you_may_like != true && !it.banner_id.isNullOrBlank()
            }
            if(tabEntry!=null){
                //添加增强metadata
                val metadata = HashMap<String, String>(element.metadatas)
                // The copy leaves element.metadatas unchanged. Only this page's map carries the
                // entry id under the TabEntry class key, or an empty string when the id is null.
                metadata[TabEntry::class.java.id()] = tabEntry.id ?: ""

                tabNames.add(tabEntry.name ?: "")
                fragments += PanguFragment().also {
                    it.arguments = Bundle().let { bnd ->
                        bnd.putParcelable("intent_pangu_tab_entry", tabEntry)
                        bnd.putBoolean("intent_pangu_page_is_rank_style", true)
                        // Only ranking pages get the rank-style flag and the goods item id
                        // forwarded from the host fragment's own arguments, and those arguments
                        // may be null.
                        bnd.putString("intent_goods_item_id", fragment.arguments?.getString("intent_goods_item_id"))
                        bnd.putSerializable("intent_pangu_tab_entry_metadata", metadata)
                        bnd
                    }
                }
            }
        } else if (tabEntrys.size != 1) {// tab 多页签处理
            // Reached for two or more entries, since an empty list returned earlier. Only this
            // path sets adjustHeight, to the same tab_height used by the sticky strip below.
            viewpager.adjustHeight = viewpager.resources.getDimensionPixelSize(R.dimen.tab_height)
            val tabLayout = View.inflate(activity, R.layout.view_common_tablayout, null)
                .findViewById<FixDslTabLayout>(R.id.cm_common_tab_layout)

            tabLayout.setBackgroundResource(R.color.cm_p4_ff)
            tabLayout.itemAutoEquWidth = true    //item宽度均分

            //添加tab
            tabEntrys.forEach { tabEntry ->
                //添加增强metadata
                val metadata = HashMap<String, String>(element.metadatas)
                // Each entry gets a fresh copy, so sibling tabs never see each other's ids.
                metadata[tabEntry.javaClass.id()] = tabEntry.id ?: ""
                val tabItem = createTabItem(tabEntry).also {
                    // The same map is stored on the tab view under key -1111, passed to pgImpl and
                    // given to the page, so all three hold identical metadata.
                    it.setTag(-1111, metadata)
                }
                //页签标记id
                tabItem.pgImpl("tab_entry_${container.id}_${element.id}_${tabEntry.id}", metadata)

                // Tabs are added in list order, the same order as tabNames and fragments, so strip
                // index i matches pager page i; onSelectIndexChange relies on this.
                tabLayout.addView(tabItem)

                //数据
                tabNames.add(tabEntry.name ?: "")
                fragments += PanguFragment().also {
                    it.arguments = Bundle().let { bnd ->
                        bnd.putParcelable("intent_pangu_tab_entry", tabEntry)
                        bnd.putSerializable("intent_pangu_tab_entry_metadata", metadata)
                        bnd
                    }
                }
            }

            val tabParams = ConsecutiveScrollerLayout.LayoutParams(
                ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT,
                tabLayout.resources.getDimensionPixelSize(R.dimen.tab_height)
            ).also {
                // Sticky, so the strip stays pinned at the top of the scroller while the pages
                // below it scroll.
                it.isSticky = true
            }

            container.addView(tabLayout, tabParams)

            // Non-null only on this path, so the selection callbacks below are wired only for a
            // multi-entry strip.
            pagerTabLayout = tabLayout

        } else {//只有一个tab数据时的处理

            // With a single entry there is nothing to switch to, so the header is static, not
            // sticky, and has no selection callbacks.
            val singleTabItem = View.inflate(
                activity,
                R.layout.goods_view_pg_tab_single_entry,
                null
            )
            tabEntrys[0].let { tabEntry ->
                //添加增强metadata
                val metadata = HashMap<String, String>(element.metadatas)
                metadata[tabEntry.javaClass.id()] = tabEntry.id ?: ""

                //数据
                tabNames.add(tabEntry.name ?: "")
                fragments += PanguFragment().also {
                    it.arguments = Bundle().let { bnd ->
                        bnd.putParcelable("intent_pangu_tab_entry", tabEntry)
                        bnd.putSerializable(
                            "intent_pangu_tab_entry_metadata",
                            metadata
                        )
                        bnd
                    }
                }
                //icon
                tabEntry.icon_url?.takeIf { it.isNotBlank() }?.let { icon ->
                    singleTabItem.findViewById<ImageView>(R.id.common_tab_item_icon).also { iconView ->
                        iconView.visibility = View.VISIBLE
                        // The icon replaces the text: the text view below is made visible only
                        // when icon_url is null or blank.
                        ImageLoaderManager.getInstance().getImageLoader().loadImage(
                            iconView.context,
                            GlideImageConfig.builder().url(icon).imageView(iconView).build()
                        )
                    }
                } ?: kotlin.run {
                    //text
                    singleTabItem.findViewById<TextView>(R.id.common_tab_item_text).let { iconView ->
                        iconView.visibility = View.VISIBLE
                        iconView.text = tabEntry.name
                    }
                }

                //页签标记id
                singleTabItem.pgImpl(
                    "tab_entry_${container.id}_${element.id}_${tabEntry.id}",
                    metadata
                )
            }

            // Plain params at tab height, without the sticky flag the multi-entry strip uses.
            container.addView(singleTabItem, ConsecutiveScrollerLayout.LayoutParams(
                ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT,
                singleTabItem.resources.getDimensionPixelSize(R.dimen.tab_height)
            ))
        }

        // One name and one fragment per entry, in the same order; the ranking path may leave both
        // empty.
        adapter.setNewFragments(tabNames, fragments)
        viewpager.adapter = adapter
        // The limit equals the page count, so from any position every other page lies within the
        // retained range. With three pages, a limit of 3 covers the two others.
        viewpager.offscreenPageLimit = fragments.size

        // Added after the header, so it sits below it in the scroller.
        container.addView(
            viewpager,
            ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT,
            ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT
        )

        // Captured by both callbacks; stays false until the first select-view callback.
        var isInitTab = false
        pagerTabLayout?.configTabLayoutConfig {
            // The first call only sets isInitTab and logs nothing, whatever fromInit says. After
            // that, the first selected view is logged through pgLog only when fromInit is false.
            // For example, the initial selection of tab 0 just sets the flag, and a later user tap
            // on tab 2 logs tab 2's view.
            onSelectViewChange = { _, selectViews, fromInit, _ ->
                // 首次触发，该判断过滤第一次回调
                if (!fromInit && isInitTab) {
                    selectViews.firstOrNull()?.let { selectTab->
                        selectTab.pgLog()
                    }
                } else if (!isInitTab) {
                    isInitTab = true
                }
            }
            onSelectIndexChange = { _, selectIndexs, fromInit, _ ->
                if(!fromInit){
                    // Only user-driven changes move the pager, to the first selected index; the
                    // initial selection leaves the pager where it is.
                    viewpager.currentItem = selectIndexs.first()
                }
            }
        }

    }

    override fun destroy() {
        // Resets the shared adapter through setNewFragments with its default arguments; the views
        // that create added stay in the container.
        adapter.setNewFragments()
    }

    /**
     * Tab view for the multi-entry strip. When icon_url is non-blank it is the icon layout loaded
     * from that URL; otherwise it is the text layout showing the entry name. The inflated root
     * becomes the tab.
     */
    private fun createTabItem(tabEntry: TabEntry) = tabEntry.icon_url?.takeIf {
        it.isNotBlank()
    }?.let { icon ->
        //icon
        View.inflate(activity, R.layout.view_common_tab_item_icon, null).also {
            // The image is loaded into the icon child of the inflated layout, not into its root.
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                it.context,
                GlideImageConfig.builder().url(icon)
                    .imageView(it.findViewById(R.id.common_tab_item_icon)).build()
            )
        }
    } ?: kotlin.run {
        //text
        View.inflate(activity, R.layout.view_common_tab_item_text, null).also {
            it.findViewById<TextView>(R.id.common_tab_item_text).text = tabEntry.name
        }
    }

}
