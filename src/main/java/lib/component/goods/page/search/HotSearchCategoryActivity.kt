/*
 * Hosts two pages, hot searches and categories, under a custom search bar whose field only
 * navigates to the goods search screen. initData builds the bar and fetches both fragments from
 * the router. It then gives each fragment a text tab and links the tab layout to the ViewPager. An
 * intent flag picks the starting page.
 */
package lib.component.goods.page.search

import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate

import lib.base.business.base.BusinessActivity
import lib.base.business.utils.gw.GwUtils
import lib.base.common.base.SimpleFragment
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.component.goods.R

@Route(path = "/groupcategory/category")
class HotSearchCategoryActivity : BusinessActivity() {

    override fun statusBarColor(): Int = R.color.cm_t2_f7

    override fun getLayoutId(): Int = R.layout.goods_activity_search_category

    override fun initData() {
        searchBarView = addCustomBarView(R.layout.goods_view_search_bar)
        mBarLayout?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cm_t2_f7))
        val et_goods_search_key = searchBarView?.findViewById<EditText>(R.id.et_goods_search_key)
        et_goods_search_key?.hint = GwUtils.search_query_prompt()
        // Together with the key-listener and touch-focus changes below, this keeps the field from
        // being typed into, so a tap only opens /search/goods with a fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            et_goods_search_key?.isFocusable = false
        }
        et_goods_search_key?.keyListener = null
        et_goods_search_key?.isFocusableInTouchMode = false
        et_goods_search_key?.setSingleClickListener {
            RouterUtils.getInstance()
                .build("/search/goods")
                .withOptionsCompat(
                    ActivityOptionsCompat.makeCustomAnimation(
                        this
                        , R.anim.fade_in
                        , R.anim.fade_out
                    )
                )
                .navigation(this)
        }

        // Fragment order is hot search, then category. The tab titles, the titles passed to
        // setNewFragments and the page index chosen from the intent flag all rely on this order.
        fragments.add(RouterUtils.getInstance().build("/search/hot").navigation() as SimpleFragment)
        fragments.add(RouterUtils.getInstance().build("/search/category").navigation() as SimpleFragment)

        mAdapter = BaseViewPagerAdapter(supportFragmentManager)

        val tabLayout = findViewById<DslTabLayout>(R.id.cm_common_tab_layout)
        // One inflated text tab is added per title, in the same order as the fragments.
        listOf(getString(R.string.search_top_search), getString(R.string.search_filter_category)).forEach {
            val title = it
            val inflate = View.inflate(this, R.layout.view_common_tab_item_text, null)
            val common_tab_item_text = inflate.findViewById<TextView>(R.id.common_tab_item_text)
            common_tab_item_text.text = title
            tabLayout.addView(inflate)
        }
        mAdapter?.setNewFragments(listOf(getString(R.string.search_top_search), getString(R.string.search_filter_category)), fragments)

        findViewById<ViewPager>(R.id.vp_goods_search_category).adapter = mAdapter
        // A limit of 2 keeps both pages alive when switching tabs.
        findViewById<ViewPager>(R.id.vp_goods_search_category).offscreenPageLimit = 2

        // Ties tab selection and page scrolling together, so each tab index maps to the page at
        // the same index.
        ViewPager1Delegate.install(findViewById<ViewPager>(R.id.vp_goods_search_category), tabLayout)
        // The flag defaults to false, so without it the category page at index 1 opens.
        val showHotSearch = intent.getBooleanExtra("intent_is_show_hot_search", false)
        findViewById<ViewPager>(R.id.vp_goods_search_category).currentItem = if (showHotSearch) 0 else 1
    }

    private var mAdapter: BaseViewPagerAdapter? = null
    private var searchBarView: View? = null
    /**
     * Filled in initData, and declared with an initializer so the list already exists when
     * initData runs.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()
}
