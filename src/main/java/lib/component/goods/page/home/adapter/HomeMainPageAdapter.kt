/*
 * Pages a list of fragments in a ViewPager and titles each page from the matching entry in types.
 * Pages that leave are hidden rather than torn down, and pages that return are shown again. Every
 * item is reported as changed, so a new list from setNewFragments rebuilds all pages.
 */
package lib.component.goods.page.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class HomeMainPageAdapter(
    private val fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {

    private var fragments: List<Fragment> = emptyList()

    private var types: List<String> = emptyList()

    /**
     * Only hides the fragment, which stays added to the manager until setNewFragments removes it.
     */
    override fun destroyItem(container: View, position: Int, obj: Any) {
        val fragment = fragments[position]
        fragmentManager.beginTransaction()
            .hide(fragment)
            .commitAllowingStateLoss()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        destroyItem(container as View, position, obj)
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return types[position]
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction()
            .show(fragment)
            .commitAllowingStateLoss()
        return fragment
    }

    fun setNewFragments(types: List<String>, fragments: List<Fragment>) {
        this.types = types
        fragmentManager.beginTransaction().apply {
            this@HomeMainPageAdapter.fragments.forEach {
                remove(it)
            }
        }.commitAllowingStateLoss()
        // Runs the removals now, so the old fragments are gone before the new list is installed
        // and the pager asks for items.
        fragmentManager.executePendingTransactions()
        this.fragments = fragments
        notifyDataSetChanged()
    }

}
