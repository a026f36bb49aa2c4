/*
 * Shows the user's orders as six swipeable tabs, each a UserOrdersFragment filtered by one status
 * key. initData sets the bar title, attaches a new pager adapter to the ViewPager, links the
 * TabLayout to that pager, and then gives the adapter the tab titles and their fragments.
 */
package lib.component.user.page.order.list

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout

import lib.base.business.base.BusinessActivity
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.component.user.R

@Route(path = "/user/orders")
class UserOrdersActivity : BusinessActivity() {

    private var mPageAdapter: BaseViewPagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.user_activity_order

    override fun initData() {
        mBarTitle?.text = getString(R.string.order_title_profile_order)
        mBarTitle?.visibility = View.VISIBLE

        mPageAdapter = BaseViewPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_order).adapter = mPageAdapter
        // The tab strip follows the pager, so its tabs come from the pager's adapter and are not
        // added one by one here.
        findViewById<TabLayout>(R.id.tab_order).setupWithViewPager(findViewById<ViewPager>(R.id.vp_order))

        mPageAdapter?.let {
            // Titles and fragments are listed in the same order, so the i-th title goes with the
            // fragment built from the i-th status key. Adding a tab means adding to both lists at
            // the same position.
            it.setNewFragments(
                mutableListOf(
                    getString(R.string.all_order_btn_profile_order), getString(R.string.order_status_unpaid),
                    getString(R.string.order_status_pending), getString(R.string.order_status_shipping),
                    getString(R.string.order_status_finished), getString(R.string.order_status_refunded)
                ),
                mutableListOf(
                    UserOrdersFragment.newInstance("All"), UserOrdersFragment.newInstance("Unpaid"),
                    UserOrdersFragment.newInstance("Pending"), UserOrdersFragment.newInstance("Shipping"),
                    UserOrdersFragment.newInstance("Finished"), UserOrdersFragment.newInstance("Refunded")
                ))
        }
    }
}
