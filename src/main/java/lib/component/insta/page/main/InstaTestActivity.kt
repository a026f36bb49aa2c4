/*
 * Test screen reachable at route "/insta/test". It loads the fragment registered at "/insta/main"
 * into its container.
 */
package lib.component.insta.page.main

import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessActivity
import lib.base.common.base.SimpleFragment
import lib.commom.router.RouterUtils
import lib.component.insta.R

@Route(path = "/insta/test")
class InstaTestActivity : BusinessActivity() {
    override fun getLayoutId(): Int {
        return R.layout.insta_activity_insta
    }

    override fun initData() {
        // The cast throws if navigation returns null or returns something that is not a
        // SimpleFragment.
        loadRootFragment(
                R.id.layout_load_fragment,
                RouterUtils.getInstance()
                        .build(
                                "/insta/main"
                        ).navigation() as SimpleFragment
        )
    }
}
