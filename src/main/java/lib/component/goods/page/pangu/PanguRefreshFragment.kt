/*
 * Hosts a PanguFragment inside a SmartRefreshLayout. initData first hands the refresh view to the
 * inner fragment, then copies this fragment's arguments, then loads it. onViewCreated marks the
 * fragment as initialised and runs initData at once, so the lazy hook does nothing.
 */
package lib.component.goods.page.pangu

import android.os.Bundle
import android.view.View

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import lib.base.business.base.BusinessFragment
import lib.component.goods.R

class PanguRefreshFragment : BusinessFragment() {

    val fragment = PanguFragment()
    override fun getLayoutId() = R.layout.goods_fragment_pangu_refresh

    override fun onLazyInitView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // The refresh layout must be set before the inner fragment is loaded.
        fragment.setSwipeRefreshLayout(view!!.findViewById<SmartRefreshLayout>(R.id.refresh_pangu))
        fragment.arguments = arguments
        loadRootFragment(R.id.fragment_pangu, fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isInited = true
        initData()
    }

}
