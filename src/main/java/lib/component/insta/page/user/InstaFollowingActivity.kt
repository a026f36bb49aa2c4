/*
 * Sets up a two-tab screen listing the people and the hashtags followed by the user whose id
 * arrives in the intent extra "insta_user_id". Titles are added as tabs to the DslTabLayout, and
 * ViewPager1Delegate ties tab selection to the pager. Both fragments get their arguments from one
 * Bundle before the adapter receives them.
 */
package lib.component.insta.page.user

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate

import lib.base.business.base.BusinessActivity
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.component.insta.R

import org.json.JSONObject

@Route(path = "/insta/following")
class InstaFollowingActivity : BusinessActivity() {

    override fun getLayoutId() = R.layout.insta_activity_following

    private var mPageAdapter: BaseViewPagerAdapter? = null

    override fun initData() {
        // The title bar view may be absent, so both calls are null-safe.
        mBarTitle?.text = getString(R.string.instar_following)
        mBarTitle?.visibility = View.VISIBLE

        // This order (people, then hashtags) must match the order of the fragment list passed to
        // setNewFragments, or tabs and pages will be mismatched.
        val titleList =  listOf(getString(R.string.instar_following_page_people),
                                getString(R.string.instar_following_page_hashtags))

        mPageAdapter = BaseViewPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_insta_following).adapter = mPageAdapter
        // With only two pages, a limit of 1 keeps both fragments alive while switching tabs.
        findViewById<ViewPager>(R.id.vp_insta_following).offscreenPageLimit = 1
        val mDslTabLayout = findViewById<DslTabLayout>(R.id.cm_common_tab_layout)
        titleList.forEach {
            val tabText = View.inflate(this, R.layout.view_common_tab_item_text, null)
            (tabText.findViewById(R.id.common_tab_item_text) as TextView).text = it

            mDslTabLayout.addView(tabText)
        }


        findViewById<ViewPager>(R.id.vp_insta_following).let { ViewPager1Delegate.install(it, mDslTabLayout) }



        // A missing extra becomes an empty string, so the fragments always receive a non-null id.
        var instaUserId = intent.getStringExtra("insta_user_id")
            ?: ""

        // The page-duration extra, {"id": userId}, is attached only when an id was supplied.
        if (instaUserId.isNotBlank()) {
            val jsonExtra = JSONObject()
            jsonExtra.put("id", instaUserId)
            setPageDurationExtra(jsonExtra)
        }

        val bundle= Bundle()
        bundle.putString("insta_user_id", instaUserId)

        val hashTags: InstaHashTagsFragment =
            InstaHashTagsFragment()
        hashTags.arguments = bundle
        val relatedUser: InstaRelatedUserFragment =
            InstaRelatedUserFragment()
        // "insta_request_type" is put into the Bundle after hashTags.arguments was already
        // assigned the same object.
        bundle.putString(
            "insta_request_type",
            intent.getStringExtra("insta_request_type")
        )
        relatedUser.arguments = bundle




        val fragments = mutableListOf(
            relatedUser,
            hashTags
        )

        mPageAdapter?.setNewFragments(titleList, fragments)
    }
}
