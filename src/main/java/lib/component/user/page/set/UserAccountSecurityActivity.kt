/*
 * Account security screen: initData sets the toolbar title and makes the delete-account row open
 * the /user/delete_account route, which UserDeleteAccountActivity registers.
 */
package lib.component.user.page.set

import android.view.View
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.component.user.R

@Route(path = "/user/account_security")
class UserAccountSecurityActivity : BusinessActivity() {
    override fun getLayoutId(): Int {
        return R.layout.user_activity_account_security
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.account_security)
        mBarTitle?.visibility = View.VISIBLE

        // Navigation only opens the next screen; this activity is not finished, so going back from
        // there returns here.
        findViewById<RelativeLayout>(R.id.layout_delete_account).setSingleClickListener {
            RouterUtils.getInstance()
                .build("/user/delete_account")
                .navigation()
        }

    }
}
