/*
 * Shows a blogger's follower list by putting InstaRelatedUserFragment into layout_insta_follower
 * and passing the intent's user id and request type to it as arguments.
 */
package lib.component.insta.page.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessActivity
import lib.component.insta.R
import org.json.JSONObject

/* *
 * 博主的 follower list
 * */
@Route(path = "/insta/follower")
class InstaFollowerActivity : BusinessActivity() {

    override fun getLayoutId(): Int {
        return R.layout.insta_activity_follower
    }

    override fun initData() {
        mBarTitle?.run {
            text = getString(R.string.instar_blogger_follower)
            visibility = View.VISIBLE
        }
        val fragment = InstaRelatedUserFragment()
        // A missing id becomes an empty string, so the fragment always gets a non-null id.
        val userId = intent.getStringExtra("insta_user_id") ?: ""

        // A blank id skips the page-duration extra but is still handed to the fragment.
        if (userId.isNotBlank()) {
            val ext = JSONObject().apply {
                put("id", userId)
            }
            setPageDurationExtra(ext)
        }

        val bundle = Bundle()
        bundle.putString("insta_user_id", userId)
        // The request type is passed through unchanged and may be null.
        bundle.putString("insta_request_type", intent.getStringExtra("insta_request_type"))

        fragment.arguments = bundle
        loadRootFragment(R.id.layout_insta_follower, fragment)
    }
}
