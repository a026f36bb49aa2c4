/*
 * Placeholder fragment that only inflates fragment_null and has no data setup.
 */
package lib.base.business.base

import lib.base.business.R

class NullFragment: BusinessFragment()  {
    override fun initData() {

    }

    override fun getLayoutId(): Int =R.layout.fragment_null

}
