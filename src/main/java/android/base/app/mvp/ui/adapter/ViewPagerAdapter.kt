/*
 * Feeds a fixed list of SimpleFragment pages to a FragmentPagerAdapter, with optional titles
 * matched to pages by position.
 */
package android.base.app.mvp.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import lib.base.common.base.SimpleFragment

class ViewPagerAdapter : FragmentPagerAdapter {
    private var mList: List<SimpleFragment> = ArrayList()
    private var mTitles: List<String> = ArrayList()

    /**
     * Delegates with an empty title list, so every page title comes from the superclass.
     */
    constructor(fm: FragmentManager, list: List<SimpleFragment>) : this(fm, list, ArrayList())

    constructor(fm: FragmentManager, list: List<SimpleFragment>, titles: List<String>) : super(fm) {
        this.mList = list
        this.mTitles = titles
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    /**
     * Titles may be fewer than pages. With 3 pages and 2 titles, position 2 falls through to
     * super.getPageTitle.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (mTitles.size > position) {
            mTitles[position]
        } else super.getPageTitle(position)
    }
}
