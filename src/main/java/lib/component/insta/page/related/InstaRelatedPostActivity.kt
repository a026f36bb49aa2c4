/*
 * Hosts InstaMainFragment as this activity's root fragment. It copies the post id and post JSON
 * intent extras into the fragment's arguments under the same keys.
 */
package lib.component.insta.page.related

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.component.insta.R
import lib.component.insta.page.main.InstaMainFragment

@Route(path = "/insta/related_post")
class InstaRelatedPostActivity : BusinessActivity() {
    override fun getLayoutId(): Int
        = R.layout.insta_activity_related_post

    override fun initData() {
        val fragment = InstaMainFragment();
        val bundle = Bundle();
        // A missing extra is stored as a null value under its key.
        bundle.putString("insta_post_id", intent?.getStringExtra("insta_post_id"))
        bundle.putString("insta_post_data_json", intent?.getStringExtra("insta_post_data_json"))
        fragment.arguments = bundle;
        loadRootFragment(R.id.layout_related_post, fragment)
    }

    /**
     * The empty body replaces the inherited status bar handling for this screen.
     */
    override fun setStatusBar() {}
}
