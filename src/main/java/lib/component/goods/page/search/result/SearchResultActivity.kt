/*
 * Shows goods search results, or a shop's goods when the launch filters name malls or shop ids.
 * The presenter is injected in setupActivityComponent and fed the intent and router parameter in
 * initData; it then calls back the View methods to fill the header, chips, category row and result
 * list. The search bar and filter chips open the search page for a result, and onActivityResult
 * restarts the search with the returned intent. One RecommendItemAdapter is shared by search
 * paging and "you may like" paging, and isNoSearchResult records which mode is active.
 * resetSearchResultPage and noSearchResult switch between the two by swapping header views and the
 * load-more listener.
 */
package lib.component.goods.page.search.result

import android.animation.LayoutTransition
import android.content.Intent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.loadmore.LoadMoreStatus

import app.di.AppComponent

import app.di2.SearchResultDaggerComponent

import kotlin.jvm.JvmField
import kotlin.math.abs

import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.RoundTextView
import lib.base.business.base.widget.ShoppingCartButton
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.getInfos
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.business.utils.home.HomePageUtils
import lib.base.business.utils.home.initAdImgAndEvent
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.search.Children
import lib.common.datasource.entity.news.search.CurrentSearch
import lib.common.datasource.entity.news.search.SearchQuery
import lib.common.datasource.entity.old.goods.Filters
import lib.component.goods.R
import lib.component.goods.base.widget.OnSearchFilterListener
import lib.component.goods.base.widget.SearchFilterView
import lib.component.goods.page.search.SearchResultContract
import lib.component.goods.page.search.SearchResultModule
import lib.component.goods.page.search.adapter.SearchChoiceAdapter

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "DEPRECATION")
@Route(path = "/groupsearch/search")
class SearchResultActivity : BusinessMvpActivity<SearchResultPresenter>(), SearchResultContract.View, View.OnClickListener {

    companion object {
        /**
         * Request code for every launch of the search page; replies only restart the search when
         * they carry RESULT_CODE.
         */
        const val REQUEST_CODE = 100
        const val RESULT_CODE = 200
    }

    /**
     * Set in getLayoutId and read in initData: shop style skips the custom search bar, sort filter
     * and category row, so those fields stay null.
     */
    private var isShopStyle = false

    private var searchBarView: View? = null
    private var shopHeaderView: View? = null

    private var shopImg: ImageView? = null
    private var shopFollowBtn: RoundTextView? = null
    /**
     * Followed ids are read once per activity and written back on every follow toggle, each time
     * as a copy: a set that preferences hold, changed in place, equals itself and is not saved.
     */
    private val followingIds = SPUtils.getInstance().getStringSet("sp_shop_following_ids", null)?.toMutableSet() ?: mutableSetOf()

    private var tv_goods_search_result_query: TextView? = null
    private var tv_goods_search_result_filter: TextView? = null

    /**
     * Category row whose tag gates the scroll listener: "1" only after showSearchOptions has bound
     * categories, "-1" otherwise.
     */
    private var rcv_goods_search_options: RecyclerView? = null
    private var rcv_goods_search_result: RecyclerView? = null

    /**
     * Filled by the router injection at the start of initData and handed to the presenter together
     * with the intent.
     */
    @Autowired(name = "p", required = false)
    @JvmField
    var paramObject: String? = null

    private var searchChoiceAdapter: SearchChoiceAdapter? = null

    override fun getLayoutId(): Int {
        // initData reads isShopStyle, so the layout choice and the flag are both decided here from
        // the launch filters. A non-empty malls or taobao_shop_ids list selects the shop layout.
        val parcelableExtra = intent.getParcelableExtra<Filters>("intent_search_filters")

        if (parcelableExtra != null) {
            if (!parcelableExtra.malls.isNullOrEmpty() || !parcelableExtra.taobao_shop_ids.isNullOrEmpty()) {
                isShopStyle = true
            }
        }
        return if (isShopStyle) R.layout.goods_activity_search_shop else R.layout.goods_activity_search_result
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        SearchResultDaggerComponent
            .builder()
            .appComponent(appComponent)
            .searchResultModule(SearchResultModule(this))
            .build()
            .inject(this)
    }

    /**
     * Handles the reply from the search page opened by onClick or a tap on the search bar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogUtils.log("SearchResultActivity onActivityResult:$requestCode|$resultCode|$data")
        // A RESULT_CODE reply restarts the search from its intent; a null intent is only logged.
        if (resultCode == RESULT_CODE) {
            data?.let {
                resetSearchResultPage(data)
            } ?: LogEventUtils.Companion.network("SearchResultActivity onActivityResult intent is null")
        } else {
            // Any other reply restores the chips that onClick hid before navigating, but only
            // chips that still have text.
            if (!tv_goods_search_result_query?.text.isNullOrEmpty()) {
                tv_goods_search_result_query?.visibility = View.VISIBLE
            }

            if (!tv_goods_search_result_filter?.text.isNullOrEmpty()) {
                tv_goods_search_result_filter?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Order matters here: the router injection must come before processParams reads paramObject.
     * The adapter must exist before initShopHeader adds its header, and the first search call
     * comes only after everything is wired.
     */
    override fun initData() {
        RouterUtils.getInstance().inject(this)

        mBarRightLayout?.addView(ShoppingCartButton(mContext))
        mBarLayout?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cm_t2_f7))

        mPresenter.processParams(intent, paramObject)

        if (!isShopStyle) {
            searchBarView = addCustomBarView(R.layout.goods_view_search_result_bar)
            tv_goods_search_result_query = searchBarView?.findViewById(R.id.tv_goods_search_result_query)
            tv_goods_search_result_filter = searchBarView?.findViewById(R.id.tv_goods_search_result_filter)

            tv_goods_search_result_query?.setSingleClickListener { onClick(it) }
            tv_goods_search_result_filter?.setSingleClickListener { onClick(it) }

            // MotionEvent 类用于封装 手指操作屏幕所产生的事件
            val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {

                // Time of the last accepted tap. Taps within 1000 ms of it are ignored, so one
                // gesture cannot open the search page twice.
                var lastClick = 0L
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    if (System.currentTimeMillis() - lastClick < 1000) {
                        return false
                    }
                    lastClick = System.currentTimeMillis()
                    RouterUtils
                        .getInstance()
                        .build("/search/goods")
                        .apply {
                            // The current filter object is passed in preference to the query text.
                            // The text is sent only when there is no filter and the query chip is
                            // visible.
                            mPresenter.curFilter?.let {
                                withParcelable("intent_search_filters", it)
                            } ?: kotlin.run {
                                if (tv_goods_search_result_query?.visibility == View.VISIBLE) {
                                    withString(
                                        "intent_search_query",
                                        tv_goods_search_result_query?.text.toString()
                                    )
                                }
                            }
                        }
                        .withOptionsCompat(
                            ActivityOptionsCompat.makeCustomAnimation(
                                this@SearchResultActivity,
                                R.anim.fade_in,
                                R.anim.fade_out
                            )
                        )
                        .navigation(this@SearchResultActivity, REQUEST_CODE)
                    return false
                }
            })

            searchBarView?.findViewById<View>(R.id.layout_goods_search_result_bar)
                ?.setOnTouchListener { v, event ->
                    detector.onTouchEvent(event)
                    // Returning false leaves the touch unconsumed, so the bar's own views still
                    // get their clicks after the detector has seen the event.
                    false
                }

            filter_goods_search = findViewById(R.id.filter_goods_search)
            filter_goods_search?.setOnSearchFilterListener(object : OnSearchFilterListener {
                override fun onSearch(sort: String, ascending: Boolean) {
                    // Re-runs the search with the chosen sort field and direction.
                    mPresenter.getSearchSearch(sort, ascending)
                }
            })

            rcv_goods_search_options = findViewById(R.id.rcv_goods_search_options)
            searchChoiceAdapter = SearchChoiceAdapter(mAppComponent.imageLoader)
            rcv_goods_search_options?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            rcv_goods_search_options?.adapter = searchChoiceAdapter
            // A category tap replaces the filters with just that one category and hides the query
            // chip. The search restarts as a refresh in every case, even if the item is not a
            // Children.
            searchChoiceAdapter?.setOnItemClickListener { adapter, view, position ->
                val item: Children? = adapter.data[position] as? Children
                if (item != null) {
                    tv_goods_search_result_query?.visibility = View.GONE
                    mPresenter.updateFilters("", Filters(listOf(Category(value = item.value, name = item.name))))
                }
                mPresenter.getSearchSearch(true)
            }
        }

        rcv_goods_search_result = findViewById(R.id.rcv_goods_search_result)
        mAdapter = RecommendItemAdapter().apply { setPageSource("search") }
        // Search paging is the default load-more action. noSearchResult swaps it for "you may
        // like" paging, and resetSearchResultPage swaps it back.
        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            mPresenter.getSearchSearch()
        }
        rcv_goods_search_result?.setCMEndlessLayoutManager()
        // True while the layout transition animates the category row, so the scroll listener does
        // not toggle its visibility in mid-animation.
        var isSearchOptionAnimating = false
        val searchLayout: LinearLayout? = findViewById(R.id.layout_goods_search)

        searchLayout?.layoutTransition?.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(
                transition: LayoutTransition?,
                container: ViewGroup?,
                view: View?,
                transitionType: Int
            ) {
                if (view == rcv_goods_search_options) {
                    isSearchOptionAnimating = true
                }
            }

            override fun endTransition(
                transition: LayoutTransition?,
                container: ViewGroup?,
                view: View?,
                transitionType: Int
            ) {
                if (view == rcv_goods_search_options) {
                    isSearchOptionAnimating = false
                }
            }
        })

        rcv_goods_search_result?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of the dy values that got past the first two guards. It is used only to
            // detect a return to zero.
            var mScrollY = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the list has ended, scrolling no longer shows or hides the category row.
                if (mAdapter?.loadMoreModule?.loadMoreStatus == LoadMoreStatus.End) {
                    return
                }
                if (rcv_goods_search_options?.tag != "1") {
                    return
                }
                mScrollY += dy
                when {
                    // A sum of zero shows the row again. Otherwise only single steps of 5 to 90 px
                    // made while the user drags count: dy=40 upward content hides the row, dy=-40
                    // shows it, and dy=3 or dy=120 are ignored.
                    mScrollY == 0 -> rcv_goods_search_options?.visibility = View.VISIBLE
                    isSearchOptionAnimating -> return
                    abs(dy) in 5..90 -> {
                        if (dy > 0) {
                            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                rcv_goods_search_options?.visibility = View.GONE
                            }
                        } else {
                            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                rcv_goods_search_options?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
        rcv_goods_search_result?.adapter = mAdapter

        initShopHeader()

        mPresenter.getSearchSearch(true)
        showAdBanners()
    }

    private var filter_goods_search: SearchFilterView? = null

    /**
     * Inflates a fresh shop header and adds it to the adapter's headers. It is called again after
     * removeAllHeaderView, so shopImg, shopFollowBtn and shopHeaderView always point to the
     * current header.
     */
    private fun initShopHeader() {
        val headerShopView = View.inflate(mContext, R.layout.goods_view_search_result_shop, null)
        shopImg = headerShopView.findViewById(R.id.img_search_result_shop)
        shopFollowBtn = headerShopView.findViewById(R.id.follow_search_result_shop)
        mAdapter?.addHeaderView(headerShopView)
        shopHeaderView = headerShopView
    }

    override fun showSearchHeaderInfo(searchQuery: SearchQuery) {
        // Each field falls back from shop to mall to hashtag on its own. If the shop has an id but
        // no name, for example, the mall's name is shown. A blank id hides the header.
        val shopId: String = searchQuery.shop?.id ?: searchQuery.mall?.id ?: searchQuery.hashtag?.id ?: ""
        val shopName: String = searchQuery.shop?.name ?: searchQuery.mall?.name ?: searchQuery.hashtag?.name ?: ""
        val shopLogo: String = searchQuery.shop?.logo ?: searchQuery.mall?.logo ?: searchQuery.hashtag?.logo ?: ""

        if (shopId.isNotBlank()) {
            shopHeaderView?.visibility = View.VISIBLE
            mAppComponent.imageLoader.loadImage(
                mContext,
                GlideImageConfig.builder()
                    .url(shopLogo)
                    .transformation(RoundedCornersTransformation(resources.getDimensionPixelSize(R.dimen.common_view_corner16), 0))
                    .imageView(shopImg)
                    .build()
            )

            mBarTitle?.text = shopName
            mBarTitle?.visibility = View.VISIBLE

            // Captured by the click listener below and flipped on each tap, so the button label
            // and the saved set stay in step.
            var isFollow = followingIds.contains(shopId)

            shopFollowBtn?.apply {
                if (isFollow) {
                    text = getString(R.string.search_results_following)
                    isSelected = true
                } else {
                    text = getString(R.string.search_results_follow)
                    isSelected = false
                }
            }
            // The button's tag holds the shop id the listener was bound for. A repeat call for the
            // same shop keeps the earlier listener and its own isFollow instead of binding a
            // second one.
            if (shopFollowBtn?.tag != shopId) {
                shopFollowBtn?.tag = shopId
                shopFollowBtn?.setSingleClickListener {
                    if (!isFollow) {
                        followingIds.add(shopId)
                        // Saved as a fresh set on every toggle, as the followingIds field
                        // requires.
                        SPUtils.getInstance().putStringSet("sp_shop_following_ids", followingIds.toSet())
                        shopFollowBtn?.text = getString(R.string.search_results_following)
                        shopFollowBtn?.isSelected = true
                    } else {
                        followingIds.remove(shopId)
                        SPUtils.getInstance().putStringSet("sp_shop_following_ids", followingIds.toSet())
                        shopFollowBtn?.text = getString(R.string.search_results_follow)
                        shopFollowBtn?.isSelected = false
                    }
                    isFollow = !isFollow
                }
            }

        } else {
            shopHeaderView?.visibility = View.GONE
        }
    }

    /**
     * A null search hides both chips and uses the default page source for the adapter.
     */
    override fun showSearchFilter(curSearch: CurrentSearch?) {
        if (curSearch == null) {
            tv_goods_search_result_query?.visibility = View.GONE
            tv_goods_search_result_filter?.visibility = View.GONE
            mAdapter?.setPageSource("search", mPresenter.getSearchPageSource())
        } else {
            // query_name wins over query, and a blank value counts as absent. With neither
            // present, the query chip is cleared and hidden.
            curSearch.query_name?.takeIf { it.isNotBlank() }?.let {
                tv_goods_search_result_query?.text = it
                tv_goods_search_result_query?.visibility = View.VISIBLE
            } ?: kotlin.run {
                curSearch.query?.takeIf { it.isNotBlank() }?.let {
                    tv_goods_search_result_query?.text = it
                    tv_goods_search_result_query?.visibility = View.VISIBLE
                } ?: kotlin.run {
                    tv_goods_search_result_query?.text = ""
                    tv_goods_search_result_query?.visibility = View.GONE
                }
            }

            LogUtils.e("搜索的 curSearch.filters = ${curSearch.filters?.obj2Json()}")

            curSearch.filters?.let {
                LogUtils.e("搜索的 filters.getInfos() = ${it.getInfos()?.obj2Json()}")
                // getInfos returns a list: element 1 becomes the filter chip text, and elements 0
                // and 2 go to the page source. The return skips the reset below that runs when
                // filters are missing.
                it.getInfos()?.let { filters ->
                    tv_goods_search_result_filter?.text = filters[1]
                    tv_goods_search_result_filter?.visibility = View.VISIBLE
                    mAdapter?.setPageSource("search", mPresenter.getSearchPageSource(filters[0], filters[2]))
                    return
                }
            }

            tv_goods_search_result_filter?.text = ""
            mAdapter?.setPageSource("search", mPresenter.getSearchPageSource())
            tv_goods_search_result_filter?.visibility = View.GONE
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Both chips hide themselves and open the search page without extras. onActivityResult
            // shows them again unless the reply restarts the search.
            R.id.tv_goods_search_result_query -> {
                tv_goods_search_result_query?.visibility = View.GONE
                RouterUtils
                    .getInstance()
                    .build("/search/goods")
                    .withOptionsCompat(
                        ActivityOptionsCompat.makeCustomAnimation(
                            this, R.anim.fade_in, R.anim.fade_out
                        )
                    )
                    .navigation(this, REQUEST_CODE)
            }

            R.id.tv_goods_search_result_filter -> {
                tv_goods_search_result_filter?.visibility = View.GONE
                RouterUtils
                    .getInstance()
                    .build("/search/goods")
                    .withOptionsCompat(
                        ActivityOptionsCompat.makeCustomAnimation(
                            this, R.anim.fade_in, R.anim.fade_out
                        )
                    )
                    .navigation(this, REQUEST_CODE)
            }
        }
    }

    /**
     * Undoes noSearchResult only when it is in effect. It brings back the filter bar, replaces the
     * empty and label headers with a new shop header, clears the list, and restores search paging.
     * The sort view is reset on every call.
     */
    private fun resetSearchResultPage(intent: Intent? = null) {
        if (isNoSearchResult) {
            isNoSearchResult = false
            filter_goods_search?.visibility = View.VISIBLE
            mAdapter?.removeAllHeaderView()
            initShopHeader()
            mAdapter?.setList(null)
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                mPresenter.getSearchSearch()
            }
        }
        intent?.let {
            // The intent is null when called from showSearchResult, so only a reply from the
            // search page re-processes parameters. Passing null here means the router parameter is
            // not applied again.
            mPresenter.processParams(intent, null)
        }
        filter_goods_search?.resetSortView()
    }

    /**
     * A refresh replaces the list and scrolls to the top, first leaving no-result mode if needed.
     * Any other call appends the new items.
     */
    override fun showSearchResult(items: List<RecommendItem>, isReFresh: Boolean, total: Int) {
        if (isReFresh) {
            if (isNoSearchResult) {
                resetSearchResultPage()
            }
            isNoSearchResult = false
            rcv_goods_search_result?.scrollToPosition(0)
            mAdapter?.setList(items)
        } else {
            mAdapter?.addData(items)
        }
        mAdapter?.loadMoreModule?.loadMoreComplete()
        // Paging stops once the adapter holds at least total items. With total 45 it ends when the
        // third page of 15 brings the size to 45; with total 0 it ends at once.
        if ((mAdapter?.data?.size ?: 0) >= total) {
            mAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun showSearchOptions(searchQuery: SearchQuery?) {
        // The row's tag is set to "-1" first, so the scroll listener ignores it unless categories
        // end up bound.
        rcv_goods_search_options?.tag = "-1"
        searchQuery ?: kotlin.run {
            rcv_goods_search_options?.visibility = View.GONE
            return
        }

        // A null query, null choices or null categories each hide the row and leave its tag at
        // "-1".
        searchQuery.choices ?: kotlin.run {
            rcv_goods_search_options?.visibility = View.GONE
            return
        }

        searchQuery.choices?.categories ?: kotlin.run {
            rcv_goods_search_options?.visibility = View.GONE
            return
        }

        rcv_goods_search_options?.tag = "1"
        rcv_goods_search_options?.visibility = View.VISIBLE
        searchChoiceAdapter?.setList(searchQuery.choices?.categories)
    }

    private var isNoSearchResult = false

    /**
     * The first call switches to no-result mode. It ends search paging, hides the filter bar, adds
     * an empty-state header and a label header, and points load-more at getYouMayLike. Later calls
     * only reload the recommendations.
     */
    override fun noSearchResult() {
        if (!isNoSearchResult) {
            isNoSearchResult = true
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mAdapter?.loadMoreModule?.loadMoreEnd()
            filter_goods_search?.visibility = View.GONE


            mAdapter?.apply {
                val emptyView = View.inflate(mContext, R.layout.goods_view_search_result_empty, null)
                addHeaderView(emptyView)
            }

            mAdapter?.apply {
                val tvRecommendations =
                    TextView(ContextThemeWrapper(mContext, R.style.CommonLabelBarStyle))
                tvRecommendations.text = getString(R.string.dp_you_may_like)
                addHeaderView(tvRecommendations)
            }

            // Clears any padding on the header container so the empty view and label sit flush.
            mAdapter?.headerLayout?.setPadding(0, 0, 0, 0)
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                mPresenter.getYouMayLike()
            }
        }
        mPresenter.getYouMayLike(true)
    }

    /**
     * Fills the list in no-result mode. A refresh replaces the list even with null or empty items,
     * but scrolls to the top only when items exist. A load-more call appends only non-empty pages.
     */
    override fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean, isLoadMoreEnd: Boolean) {
        if (isReFresh) {
            if (!items.isNullOrEmpty()) {
                rcv_goods_search_result?.scrollToPosition(0)
            }
            mAdapter?.setList(items)
        } else {
            items?.takeIf { it.isNotEmpty() }?.let {
                mAdapter?.addData(it)
            }
        }
        mAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * Marks the current page finished and stops further loading.
     */
    override fun onLoadMoreEnd() {
        mAdapter?.loadMoreModule?.loadMoreComplete()
        mAdapter?.loadMoreModule?.loadMoreEnd()
    }

    override fun onLoadMoreFail() {
        mAdapter?.loadMoreModule?.loadMoreFail()
    }

    private var mAdapter: RecommendItemAdapter? = null

    override fun statusBarColor(): Int {
        return R.color.cm_t2_f7
    }

    /**
     * Banners are shown only when exactly one or three are present; a count of two or of four or
     * more shows nothing. The first banner always takes image slot 1, and with three the others
     * take slots 2 and 3. If the stub is not found, the ?. calls skip the banners.
     */
    fun showAdBanners() {
        HomePageUtils.getAdBanners()?.banners?.takeIf { it.isNotEmpty() }?.let { banners ->
            if (banners.size == 1 || banners.size == 3) {
                val viewStub = findViewById<ViewStub>(R.id.stub_goods_ad_banners)
                viewStub?.inflate()?.let { view ->
                    banners[0].let {
                        it.initAdImgAndEvent(mContext, view.findViewById(R.id.img_goods_ad_banners_1))
                    }

                    if (banners.size == 3) {
                        banners[1].initAdImgAndEvent(mContext, view.findViewById(R.id.img_goods_ad_banners_2))
                        banners[2].initAdImgAndEvent(mContext, view.findViewById(R.id.img_goods_ad_banners_3))
                    }
                }
            }
        }
    }
}
