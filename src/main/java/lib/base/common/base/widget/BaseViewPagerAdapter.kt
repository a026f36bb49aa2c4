package lib.base.common.base.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

/** A ViewPager's fragment pages with their titles (titles[i] names fragments[i]), swapped as a whole. */
@Suppress("DEPRECATION")
class BaseViewPagerAdapter(private val fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    private var titles: List<String> = emptyList()
    private var fragments: List<Fragment> = emptyList()

    /** Replaces the pages; with no arguments it lets go of them. */
    fun setNewFragments(titles: List<String> = emptyList(), fragments: List<Fragment> = emptyList()) {
        this.titles = titles
        this.fragments = fragments
        if (!fragmentManager.isDestroyed) notifyDataSetChanged()
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)

    /** Every page is rebuilt after setNewFragments. */
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
}
