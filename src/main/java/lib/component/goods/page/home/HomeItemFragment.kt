/*
 * Builds a scrollable page from a CMBanner tree: each child banner becomes one stacked element
 * inside pageRootView, chosen by its item type, or, for a paging container, the page becomes a tab
 * bar over a ViewPager of nested HomeItemFragment instances. Data arrives either as a serialized
 * banner in the arguments or through mPresenter.getBannerChildren and the showBannerChildren
 * callback; initPageView then resets state, builds every element and finally requests banner
 * activities. Each element fetches its own items through mPresenter.getBannerItems with its own
 * subscriber, while one endless list (mEndlessRcv with mEndlessAdapter) is fed page by page
 * through loadMoreAssociatedItems. Nested fragments add their element layouts to the parent's
 * elementLayouts so the parent's scroll forwarding reaches them, and RxBus events drive exposure
 * timing and rebuilding of the shipping block.
 */
package lib.component.goods.page.home

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.di.AppComponent
import app.di2.DaggerHomeItemComponent
import cn.iwgang.countdownview.CountdownView
import com.alibaba.android.arouter.facade.annotation.Route
import com.angcyo.tablayout.DslTabLayoutConfig
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import kotlin.properties.Delegates
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.adapter.OnBannerItemClickListener
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.DisableScrollConsecutiveViewPager
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.UserLogisticsView
import lib.base.business.base.widget.fixdsl.FixDslTabLayout
import lib.base.business.bus.PayEvent
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.elementClick
import lib.base.business.utils.goBySchema
import lib.base.business.utils.impress
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.business.utils.guest.GuestUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.base.common.bus.FragmentEvent
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.compatStyle
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.goods.R
import lib.component.goods.adapter.BannerFlipAdapter
import lib.component.goods.adapter.GoodsCategoryItemAdapter
import lib.component.goods.base.widget.AtmosphereHeaderView
import lib.component.goods.page.home.adapter.HomeMainPageAdapter
import lib.component.goods.page.home.bannerlist.BannerListActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Registered under a router path; every nested page built below is a new HomeItemFragment
 * configured only through its arguments Bundle.
 */
@Route(path = "/home/item")
class HomeItemFragment : BusinessMvpFragment<HomeItemPresenter>(), HomeItemContract.View {

    /**
     * Set in initData from the screen width; Delegates.notNull makes any read before that throw
     * IllegalStateException, so all sizing code must run after initData has started.
     */
    private var screenWidth: Int by Delegates.notNull()
    /**
     * 8dp in pixels, used as the outer card margin and as the gap in the grid size arithmetic.
     */
    private var defaultMargin: Int by Delegates.notNull()

    /**
     * Stays true only while every element built so far is of type 7, 8, 14, 15 or an unknown type;
     * associatedActivity shows the board atmosphere view only in that case. resetPageView sets it
     * back to true for each build.
     */
    private var isOnlyEndless = true

    /**
     * Vertical container that receives every element, the top activity image and the custom cart
     * and shipping blocks; found in initData and emptied by resetPageView.
     */
    private var pageRootView: MyConsecutiveScrollerLayout? = null

    /** 用于添加和删除CustomShipping用的 */
    private var flipIndex: Int = 1
    /** Bumped on every page reset; only the payment subscription of the current page acts. */
    private var payEventGeneration: Int = 0
    /**
     * Child index where the shipping block was last inserted;
     * create_banner_element_custom_shipping removes the child at this index before inserting
     * again, but only if that child carries the custom_shipping tag.
     */
    private var shippingIndex: Int = 2
    /**
     * True between a status-0 FragmentEvent and the next status-1 event, so a hide event logs a
     * duration only after a matching show.
     */
    private var misSupportVisible = false
    private var mEndlessParent: ViewGroup? = null
    /**
     * The page's single endless list; each endless element creator overwrites it, so when several
     * endless elements exist, loadMoreAssociatedItems and onLoadMoreFail act only on the last one
     * created.
     */
    private var mEndlessRcv: RecyclerView? = null
    private var mEndlessAdapter: RecommendItemAdapter? = null
    /**
     * Auto-scrolling banner of the type-2 element; stopped on reset and pause, restarted on
     * resume.
     */
    private var curBannerView: Banner<CMBanner, BannerFlipAdapter>? = null
    /**
     * Element layouts that receive scroll changes from pageRootView's listener. It is public
     * because a nested HomeItemFragment adds its own layouts into its parent's set, so the
     * parent's scroll forwarding also reaches child pages.
     */
    var elementLayouts: MutableSet<MyConsecutiveScrollerLayout> = mutableSetOf()
    /**
     * Every RecommendItemAdapter created for this page, so associatedActivity can push activity
     * data to all of them at once.
     */
    private var itemAdapters = mutableSetOf<RecommendItemAdapter>()
    /**
     * Set when the type-2 banner is built and cleared by resetPageView; onResume restarts
     * curBannerView only while it is true.
     */
    private var isBannerInited = false
    /**
     * System.nanoTime at the last show event; the hide event subtracts it to get mDuration in
     * nanoseconds.
     */
    private var mStartTime: Long = 0
    private var mDuration: Long = 0
    /**
     * Id and node id of the page's root banner, passed to impress for every element so exposure
     * records carry their parent.
     */
    private var super_banner_id: String? = null
    private var super_node_id: String? = null
    //用于调试
    private var name = ""
    private var mFragmentEventHide = false


    /**
     * Reads the fragment view, so it must run after the view exists; onViewCreated calls it. A
     * serialized banner in intent_banner_data_ builds the page at once, otherwise a non-blank
     * intent_banner_id makes the presenter fetch the banner, whose result returns through
     * showBannerChildren. Only the id part before the first dash is kept, e.g. "123-4" becomes
     * "123", and an id without a dash is kept whole.
     */
    override fun initData() {
        pageRootView = view!!.findViewById(R.id.scroller_goods_banner)
        screenWidth = ScreenUtils.getScreenWidth(mContext)
        defaultMargin = dp(8F).toInt()
        // json2Obj turns the serialized banner back into a CMBanner; nested paging-endless pages
        // are created this way by create_banner_element_paging_endless.
        val rev = arguments?.getString("intent_banner_data_")?.json2Obj(CMBanner::class.java)
        if (rev != null) {
            mPresenter.curBannerId = rev.id.split("-")[0]
            initPageView(rev)
        } else {
            // A missing or blank id starts no request, so the page stays empty apart from its
            // layout.
            arguments?.getString("intent_banner_id")?.takeIf { it.isNotBlank() }?.let {
                mPresenter.curBannerId = it.split("-")[0]
                mPresenter.getBannerChildren()
            }
        }
        // Subscribed on every initData regardless of which branch ran, so exposure timing works
        // even when the fetch fails.
        doEvent()
    }

    /**
     * Presenter callback with the fetched banner; hides the loading view, then rebuilds the page,
     * which also happens on pull-to-refresh because the refresh listener calls getBannerChildren
     * again.
     */
    override fun showBannerChildren(searchBanner: CMBanner) {
        pageRootView?.findViewById<View>(R.id.load_more_loading_view)?.visibility = View.GONE
        initPageView(searchBanner)
    }

    override fun showBannerChildrenFail() {
    }

    /**
     * 初始化pageView
     */
    private fun initPageView(searchBanner: CMBanner) {
        // A missing title falls back to the placeholder text used only in logs. resetPageView runs
        // first so a repeated call, such as after a refresh, starts from an empty root instead of
        // appending to the old elements.
        name = searchBanner.attributes?.title ?: "异常"
        resetPageView()
        createRefreshLayout()
        // Paging containers become tabs plus a ViewPager of child fragments; any other container
        // stacks one element per child banner.
        if (CMBanner.BANNER_ELEMENT_CONTAINER_PAGING == searchBanner.container) {
            mPage_Id = "Page_BannerPaging"
            createPageContainer(searchBanner)
        } else {
            // Cleared so layouts from a previous build stop receiving scroll changes.
            elementLayouts.clear()
            super_banner_id = searchBanner.id
            super_node_id = searchBanner.nodeId
            // Pages without intent_paging_endless_banner_id render every child banner and then the
            // optional cart and shipping block; a nested paging-endless page renders only its own
            // banner, forced to type 101.
            if (arguments?.getString("intent_paging_endless_banner_id").isNullOrBlank()) {
                searchBanner.banners?.forEachIndexed { index, item ->
                    createElementView(index, item)
                }
                // The loading layout shows while the endless adapter is still empty; nothing
                // happens when no element created mEndlessAdapter.
                mEndlessAdapter?.setEmptyView(R.layout.view_common_loading)
                // The custom block goes just after the flip banner, clamped to the current child
                // count. Example: flip banner at child 1 gives index 2, but with only one child
                // the clamp gives 1.
                createCustomElementView(minOf(flipIndex + 1, pageRootView?.childCount ?: 0))
            } else {
                createElementView(0, searchBanner, 101)
                mEndlessAdapter?.setEmptyView(R.layout.view_common_loading)
            }
            // Forwards every scroll of the root to each registered element layout, including those
            // a nested page added to this set.
            pageRootView?.setMyScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollY: Int ->
                elementLayouts.forEach {
                    it.onScrollChange(v, scrollX, scrollY, oldScrollY)
                }
            }
            (parentFragment as? HomeItemFragment)?.elementLayouts?.addAll(elementLayouts)
        }
        // Requested after all elements are built, so every adapter is already in itemAdapters when
        // associatedActivity iterates over them.
        mPresenter.getBannerActivities()
    }

    /**
     * Drops references to the previous build so new elements start clean: adapters and the endless
     * list are forgotten, the flip banner is stopped, flipIndex and isOnlyEndless are restored,
     * and payEventGeneration is bumped so pay-event subscriptions from the old build ignore later
     * events.
     */
    private fun resetPageView() {
        mEndlessAdapter = null
        itemAdapters.clear()
        mEndlessRcv = null
        curBannerView?.stop()
        isOnlyEndless = true
        flipIndex = 1
        payEventGeneration++
        pageRootView?.removeAllViews()
        isBannerInited = false
        // The presenter is reset before any request of the new build is made.
        mPresenter.reset()
    }

    /**
     * 按类型创建一个元素并加入pageRootView
     */
    private fun createElementView(index: Int, item: CMBanner, type: Int? = null) {
        // Builds one element in order: optional header, body chosen by type, optional footer; then
        // adds it to pageRootView, registers it for scroll forwarding and records exposure. An
        // explicit type overrides item.itemType; initPageView passes 101 for nested paging-endless
        // pages.
        val itemType = type ?: item.itemType
        // 这些类型不添加头部和底部
        val noHeaderFooterTypes = intArrayOf(16, 100)
        // Each element, even of an unknown type, gets its own layout so its header, body and
        // footer scroll as one block.
        val elementLayout = MyConsecutiveScrollerLayout(mContext)
        // Types 16 and 100 get neither the shared header nor the social footer.
        if (itemType !in noHeaderFooterTypes) {
            addElementItemHeaderView(elementLayout, item)
        }
        // Every branch except 7, 8, 14, 15 and unknown types marks the page as not purely endless.
        when (itemType) {
            1 -> {
                isOnlyEndless = false
                create_banner_element_grid(elementLayout, R.layout.goods_view_banner_element_grid, item)
            }
            2 -> {
                isOnlyEndless = false
                create_banner_element_grid_banner_flip(elementLayout, R.layout.goods_view_banner_element_grid_banner_flip, item)
            }
            3 -> {
                isOnlyEndless = false
                create_banner_element_items_slide(elementLayout, index, item)
            }
            4 -> {
                isOnlyEndless = false
                create_banner_element_items_category_slip(elementLayout, R.layout.goods_view_banner_element_items_category_slip, item)
            }
            5 -> {
                isOnlyEndless = false
                create_banner_element_grid_tag_bigsmall_a(elementLayout, R.layout.goods_view_banner_element_grid_tag_bigsmall_a, item)
            }
            6 -> {
                isOnlyEndless = false
                create_banner_element_grid_tag_small_3(elementLayout, R.layout.goods_view_banner_element_grid_tag_small_3, item)
            }
            7 -> create_banner_element_item_endless(elementLayout, item)
            8 -> create_banner_element_itemendless_recommend(elementLayout, item)
            10 -> {
                isOnlyEndless = false
                create_banner_element_banner_withitems(elementLayout, index, item)
            }
            11 -> {
                isOnlyEndless = false
                create_banner_element_items_grid(elementLayout, R.layout.goods_view_banner_element_items_grid, item)
            }
            12 -> {
                isOnlyEndless = false
                create_banner_element_items_grid_3(elementLayout, R.layout.goods_view_banner_element_items_grid_3, item)
            }
            13 -> {
                isOnlyEndless = false
                create_banner_element_items_slide_flashsale(elementLayout, index, item)
            }
            14 -> {
            }
            15 -> create_banner_element_item_endless_singlecolumn(elementLayout, item)
            16 -> {
                isOnlyEndless = false
                create_banner_element_price_comparison_banner(elementLayout, R.layout.goods_view_banner_element_price_comparison_banner, item)
            }
            17 -> {
                isOnlyEndless = false
                create_banner_element_paging_endless(elementLayout, item)
            }
            101 -> {
                isOnlyEndless = false
                create_banner_element_paging_endless_children(elementLayout, item)
            }
            else -> {
                // Unknown types add a text row naming the element straight to pageRootView, ahead
                // of the element layout added below, which then holds only its header and footer.
                pageRootView?.let { root ->
                    val failView = View.inflate(mContext, R.layout.goods_item_bannertype_fail, null)
                    failView.findViewById<TextView>(R.id.goods_item_banner_element).text = "找不到绘制类型：" + item.element
                    root.addView(failView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        if (itemType !in noHeaderFooterTypes) {
            addElementItemFooterView(elementLayout, item)
        }
        // Appended at the end, so on-screen order follows banner order.
        pageRootView?.addView(elementLayout)
        // Remembers where the flip banner sits; createCustomElementView inserts the cart block
        // right after it.
        if (itemType == 2) {
            flipIndex = pageRootView?.indexOfChild(elementLayout) ?: 2
        }
        elementLayouts.add(elementLayout)
        // Records exposure with the element's own ids plus the root ids stored by initPageView.
        elementLayout.impress(item.element, item.nodeId, item.id, super_node_id, super_banner_id)
    }

    /**
     * 在index位置添加购物车元素和CustomShipping
     */
    private fun createCustomElementView(index: Int = 2) {
        // Only pages created with intent_create_custom_banner get the cart slide and shipping
        // block; createPageContainer passes that flag only to its first tab.
        if (arguments?.getBoolean("intent_create_custom_banner") == true) {
            pageRootView?.let { rootLayout ->
                val elementLayout = MyConsecutiveScrollerLayout(mContext)
                // A banner built locally with only its element name, used for both the header and
                // the cart element.
                val cartBanner = CMBanner(element = "items_slide_cart")
                addElementItemHeaderView(elementLayout, cartBanner)
                create_banner_element_items_slide_cart(elementLayout, cartBanner)
                // The cart block takes the index; the shipping block goes right after it at index
                // + 1.
                rootLayout.addView(elementLayout, index)
                // 收到status为0的支付事件时重建CustomShipping
                val generation = payEventGeneration
                RxBus.getDefault().toFlowable(PayEvent::class.java)
                    .observeOn(SchedulerUtils.mainThread())
                    .filter { it.status == 0 && generation == payEventGeneration }
                    .subscribe { create_banner_element_custom_shipping(rootLayout, index + 1) }
                    .addTo(mCompositeDisposable)
                // Builds the shipping block once right away; each later status-0 payment event
                // replaces it at the same position.
                create_banner_element_custom_shipping(rootLayout, index + 1)
            }
        }
    }

    /**
     * Adds header parts above an element in this order: banner image, subtitle, then one shared
     * header row holding title, more button and up to two countdowns. Nothing is added when
     * attributes is null. The header row is inflated by whichever part needs it first, reused by
     * the rest and added once at the end, so all parts share one row.
     */
    private fun addElementItemHeaderView(elementLayout: ViewGroup, item: CMBanner) {
        item.attributes?.run {
            item.image?.takeIf { it.isNotBlank() }?.let {
                ImageView(mContext)
                    .apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        adjustViewBounds = true
                        // Reserves 0.53 of the screen width before the image loads, e.g. 572 px on
                        // a 1080 px screen.
                        minimumHeight = (0.53 * screenWidth).toInt()
                        appComponent.imageLoader.loadImage(
                            mContext,
                            GlideImageConfig.builder()
                                .url(it)
                                .big()
                                .imageView(this)
                                .build()

                        )
                        elementLayout.addView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        // Tapping the image opens the banner's own target through
                        // OnBannerItemClickListener.
                        setOnClickListener(OnBannerItemClickListener(item))
                    }
            }

            sub_title?.takeIf { it.isNotBlank() }?.let {
                TextView(mContext).apply {
                    // 16dp converted to pixels, used as padding on all four sides of the subtitle.
                    val nf = ScreenUtils.dp2px(mContext, 16F).toInt()
                    compatStyle(R.style.CommonTextStyle12)
                    text = it
                    gravity = Gravity.CENTER
                    setPadding(nf, nf, nf, nf)
                    elementLayout.addView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            }
            var view: View? = null

            header_title?.takeIf { it.isNotBlank() }?.let {
                view = View.inflate(mContext, R.layout.goods_view_banner_header, null)
                view?.apply {
                    findViewById<TextView>(R.id.header_title_goods_banner)?.run {
                        text = it
                        visibility = View.VISIBLE
                    }
                }
            }

            // The more button appears only when banner_header_more holds exactly that marker
            // string.
            if (banner_header_more.equals("banner_header_more")) {
                (view ?: View.inflate(mContext, R.layout.goods_view_banner_header, null)).also {
                    view = it
                    it.findViewById<TextView>(R.id.btn_goods_banner_more)?.run {
                        visibility = View.VISIBLE
                        setOnClickListener(OnBannerItemClickListener(item))
                    }
                }
            }

            // begin and end still in view show, else not show
            val begin = item.begin.nanoStrToMillis()
            val end = item.end.nanoStrToMillis()
            val nowMills = TimeUtils.nowMills
            // Countdowns show only while now lies within begin and end, both inclusive; outside
            // that window no countdown appears even when the switches are on.
            if (begin <= nowMills && nowMills <= end) {
                // 阈时 1 做个开关
                if (banner_header_countdown == "true") {
                    (view ?: View.inflate(mContext, R.layout.goods_view_banner_header, null)).also { v ->
                        view = v
                        //show banner_header_countdown x
                        v.findViewById<CountdownView>(R.id.count_goods_banner_1)?.run {
                            visibility = View.VISIBLE
                            setOnCountdownEndListener {
                                visibility = View.GONE
                            }
                            // Counts down the milliseconds left until end, e.g. end 60000 ms after
                            // now starts a one-minute countdown; the view hides itself when it
                            // reaches zero.
                            start(end - TimeUtils.nowMills)
                        }
                    }
                }

                // 阈时 2 做个开关
                if (banner_header_countdown2 == "true") {
                    (view ?: View.inflate(mContext, R.layout.goods_view_banner_header, null)).also { v ->
                        view = v
                        //show banner_header_countdown x
                        v.findViewById<CountdownView>(R.id.count_goods_banner_2)?.run {
                            visibility = View.VISIBLE
                            setOnCountdownEndListener {
                                visibility = View.GONE
                            }
                            // Uses the same end time as the first countdown; the two switches only
                            // choose which of the two countdown views in the row is shown.
                            start(end - TimeUtils.nowMills)
                        }
                    }
                }
            }

            // Added only if some part above inflated the header row.
            view?.run {
                elementLayout.addView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * 设备社交属性
     */
    private fun addElementItemFooterView(elementLayout: ViewGroup, item: CMBanner) {
        // Only the value normal adds an AtmosphereHeaderView, started with the id part before the
        // first dash and the kind banner.
        item.attributes?.run {
            if (banner_footer_socialview == "normal") {
                val atmosphereHeaderView = AtmosphereHeaderView(mContext).apply {
                    start(item.id.split("-")[0], "banner")
                }
                elementLayout.addView(atmosphereHeaderView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Fixed row by column image grid. Cell width is screen width divided by column, and height
     * divides that by ratio, e.g. 1080 px, 4 columns and ratio 1.5 give 270 by 180 px cells. Cells
     * are filled row-major from item.banners; an index with no banner still gets a cell but no
     * click listener. Without attributes the element keeps only its background.
     */
    private fun create_banner_element_grid(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        val rev = item.attributes ?: return LogUtils.d("item.attributes is null")
        val gridView = View.inflate(mContext, viewId, null)
        elementLayout.addView(gridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val gridLayout = gridView.findViewById<GridLayout>(R.id.grid_goods_item_banner)
        val tabWidth = (screenWidth / rev.column.toDouble()).toInt()
        val tabHeight = (tabWidth / rev.ratio.toDouble()).toInt()

        var index = 0
        repeat(rev.row.toInt()) { row ->
            repeat(rev.column.toInt()) { column ->
                val img = ImageView(mContext).apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                }
                item.banners?.run {
                    // An index beyond the list passes a null url to the loader; images are
                    // requested at exactly the cell size.
                    ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder().big().url(getOrNull(index)?.image).override(tabWidth, tabHeight).imageView(img).build())
                    item.banners?.getOrNull(index)?.let { banner ->
                        val clickListener = OnBannerItemClickListener(banner, item.nodeId ?: item.id)
                        // The click passes item.nodeId, or item.id when that is null, as the
                        // parent id.
                        img.setSingleClickListener { clickListener.onClick(it) }
                    } ?: LogUtils.d("create_banner_element_grid item.banners[$index] is null")
                }
                // Each image is pinned to its own row and column spec.
                val layoutParams = GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column))
                layoutParams.width = tabWidth
                layoutParams.height = tabHeight
                gridLayout.addView(img, layoutParams)
                index++
            }
        }
    }


    /**
     * Rounded auto-scrolling banner over all child banners, inflated straight into elementLayout.
     * Its height is 0.53 of the width minus both margins, e.g. (1080 − 24 − 24) × 0.53 ≈ 546 px
     * with an 8dp margin of 24 px. Sets isBannerInited so onResume may restart it.
     */
    private fun create_banner_element_grid_banner_flip(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        curBannerView = View.inflate(mContext, viewId, elementLayout).findViewById(R.id.banner_goods_item_banner)
        curBannerView?.setBannerRound(dp(8F).toFloat())
        curBannerView?.layoutParams?.height = ((screenWidth - defaultMargin - defaultMargin) * 0.53).toInt()
        curBannerView?.setAdapter(BannerFlipAdapter(mContext, item.banners ?: emptyList(), item))
        curBannerView?.start()
        isBannerInited = true
    }

    /**
     * One big tile and two small ones in a three-column grid. bigSize is a third of the width
     * minus 24dp; index 0 spans two rows and two columns at bigSize × 2 + defaultMargin, indexes 1
     * and 2 sit in column 2 at rows 0 and 1. Example at 3 px per dp on 1080 px: bigSize = (1080 −
     * 72) / 3 = 336, big tile 336 × 2 + 24 = 696, and each tile's params add defaultMargin on top.
     */
    private fun create_banner_element_grid_tag_bigsmall_a(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        val gridView = View.inflate(mContext, viewId, null)
        elementLayout.addView(gridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val gridLayout = gridView.findViewById<GridLayout>(R.id.grid_goods_item_big)
        val bigSize = ((screenWidth.toDouble() - dp(24F)) / 3).toInt()
        item.banners?.forEachIndexed { index, banner ->
            val itemView = View.inflate(mContext, R.layout.goods_view_grid_tag, null)
            itemView.findViewById<TextView>(R.id.tv_goods_item_banner).text = banner.attributes?.title ?: ""
            val imgView = itemView.findViewById<ImageView>(R.id.img_goods_item_banner)
            val cardView = itemView.findViewById<View>(R.id.card_goods_item_banner)
            var rowLayoutSpec = GridLayout.spec(0)
            var columnLayoutSpec = GridLayout.spec(0)
            var itemSize = bigSize
            // Indexes 3 and above keep row 0, column 0 and the small size.
            when (index) {
                0 -> {
                    rowLayoutSpec = GridLayout.spec(0, 2)
                    columnLayoutSpec = GridLayout.spec(0, 2)
                    itemSize = bigSize * 2 + defaultMargin
                }
                1 -> {
                    rowLayoutSpec = GridLayout.spec(0)
                    columnLayoutSpec = GridLayout.spec(2)
                }
                2 -> {
                    rowLayoutSpec = GridLayout.spec(1)
                    columnLayoutSpec = GridLayout.spec(2)
                }
            }
            val layoutParams = GridLayout.LayoutParams(rowLayoutSpec, columnLayoutSpec)
            layoutParams.width = itemSize + defaultMargin
            layoutParams.height = itemSize + defaultMargin
            // Fetches one item per tile; only the first block's primary image is shown, and its
            // load result goes to BigSmallTagImageListener along with the card view.
            mPresenter.getBannerItems(banner.id.split("-")[0], fixTransitInfo = "", pageSize = 1, disposable = object : CommonSubscriber<RecommendItemResult>(mContext) {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(detail: RecommendItemResult) {
                    imgView?.apply {
                        setBackgroundResource(R.drawable.shape_cm_goods_card_bg)
                        ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder()
                            .transformation(CenterCrop())
                            .url(detail.blocks?.getOrNull(0)?.item?.primary_image ?: "")
                            .imageView(imgView)
                            .listener(BigSmallTagImageListener(cardView)).build())
                    }
                }
            })
            // The tile click is set right away, independent of the fetch result.
            itemView.setOnClickListener(OnBannerItemClickListener(banner, item.nodeId ?: item.id))
            gridLayout.addView(itemView, layoutParams)
        }
    }

    /**
     * Row of square tiles in a LinearLayout, each a third of the width minus 24dp, plus 8dp, e.g.
     * (1080 − 72) / 3 + 24 = 360 px at 3 px per dp. Each tile fetches one item and shows its first
     * primary image.
     */
    private fun create_banner_element_grid_tag_small_3(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        val gridView = View.inflate(mContext, viewId, null)
        elementLayout.addView(gridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val gridLayout = gridView.findViewById<LinearLayout>(R.id.grid_goods_item_small)
        val smallSize = ((screenWidth.toDouble() - ScreenUtils.dp2px(mContext, 24F)) / 3).toInt() + dp(8F).toInt()
        item.banners?.forEach { banner ->
            val itemView = View.inflate(mContext, R.layout.goods_view_grid_tag, null)
            itemView.findViewById<TextView>(R.id.tv_goods_item_banner).text = banner.attributes?.title ?: ""
            val imgView = itemView.findViewById<ImageView>(R.id.img_goods_item_banner)
            mPresenter.getBannerItems(banner.id.split("-")[0], fixTransitInfo = "", pageSize = 1, disposable = object : CommonSubscriber<RecommendItemResult>(mContext) {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(detail: RecommendItemResult) {
                    ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder()
                        .url(detail.blocks?.getOrNull(0)?.item?.primary_image ?: "")
                        .transformation(CenterCrop())
                        .imageView(imgView)
                        .listener(SmallTag3ImageListener()).build())
                }
            })
            itemView.setOnClickListener(OnBannerItemClickListener(banner, item.nodeId ?: item.id))
            gridLayout.addView(itemView, smallSize, smallSize)
        }
    }

    /**
     * 无限下拉
     */
    private fun create_banner_element_item_endless(elementLayout: ViewGroup, item: CMBanner) {//growListPage 上拉加载翻页
        // Makes this element the page's endless list, paged through getBannerItems. The list and
        // its element both fill the parent, and the list is shifted up by half the margin through
        // a negative top padding.
        mEndlessParent = elementLayout
        mEndlessRcv = RecyclerView(mContext)
        val padding = defaultMargin / 2
        mEndlessRcv?.setPadding(padding, -padding, padding, 0)
        mEndlessRcv?.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.addView(mEndlessRcv)
        mEndlessRcv?.setCMEndlessLayoutManager()
        // fragmentCtx ties the adapter to this fragment instance's string form; the adapter is
        // registered in itemAdapters so it receives activity data.
        mEndlessAdapter = RecommendItemAdapter(item, fragmentCtx = this.toString()).apply {
            itemAdapters.add(this)
            setPageSource(item.element, item.nodeId ?: item.id.split("-")[0])
            // Each load-more calls the no-argument getBannerItems; curEndlessBannerId is assigned
            // below, before the first request.
            loadMoreModule.setOnLoadMoreListener {
                mPresenter.getBannerItems()
            }
        }
        mEndlessRcv?.adapter = mEndlessAdapter
        mPresenter.curEndlessBannerId = item.id.split("-")[0]
        // The first page is requested with firstPageZero = true; later pages come only from the
        // load-more listener.
        mPresenter.getBannerItems(firstPageZero = true)
    }

    /**
     * 在headerLayout的index位置添加物流/订单追踪视图，已存在时先移除
     */
    private fun create_banner_element_custom_shipping(headerLayout: ViewGroup, index: Int = 2) {
        // Replaces the shipping block: a tagged child at the last shippingIndex is removed first,
        // then a fresh block is inserted at index. Logged-in users get the login layout with a
        // logistics listener; guests get the guest layout only when a guest order is stored,
        // otherwise nothing is added and shippingIndex stays unchanged. Layout params -1 and -2
        // are MATCH_PARENT and WRAP_CONTENT.
        if (headerLayout.getChildAt(shippingIndex)?.tag == "custom_shipping") {
            LogUtils.d("create_banner_element_custom_shipping remove view[$shippingIndex]")
            headerLayout.removeViewAt(shippingIndex)
        }
        val elementLayout = MyConsecutiveScrollerLayout(mContext)
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        // Without a user service nothing is built and the old block, if removed above, is not
        // replaced.
        RouterUtils.getInstance().navigation(UserInfoService::class.java)?.run {
            if (isLogin()) {
                LogUtils.d("create_banner_element_custom_shipping login true")
                val gridView = View.inflate(mContext, R.layout.goods_view_banner_element_custom_shipping_login, null)
                gridView.findViewById<View>(R.id.layout_custom_shipping_login).run {
                    gridView.findViewById<UserLogisticsView>(R.id.logistics_home_page_shipping).listener = CustomShippingLogisticsListener(this)
                }
                // Stored only when a block is actually added, so the next call removes the right
                // child.
                shippingIndex = index
                elementLayout.tag = "custom_shipping"
                elementLayout.addView(gridView, -1, -2)
                headerLayout.addView(elementLayout, index, ConsecutiveScrollerLayout.LayoutParams(-1, -2))
            } else {
                LogUtils.d("create_banner_element_custom_shipping login false")
                GuestUtils.getGuestOrderSP()?.run {
                    val gridView = View.inflate(mContext, R.layout.goods_view_banner_element_custom_shipping, null)
                    gridView.findViewById<View>(R.id.layout_custom_shipping).setSingleClickListener {
                        // A guest tap logs the tracking click with the order id and opens the
                        // order web page when goCordovaIfLogin returns a route.
                        GuestUtils.log_cm_click_trackorder(id)
                        IntentUtils.goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order", "order")?.navigation()
                    }
                    gridView.findViewById<ImageView>(R.id.img_home_page_shipping)?.apply {
                        // Shows the first entry image of the first package, or an empty url when
                        // any level is missing.
                        appComponent.imageLoader.loadImage(mContext, GlideImageConfig.builder().url(packages?.getOrNull(0)?.entries?.getOrNull(0)?.item?.primary_image ?: "").imageView(this).build())
                    }
                    shippingIndex = index
                    elementLayout.tag = "custom_shipping"
                    elementLayout.addView(gridView, -1, -2)
                    headerLayout.addView(elementLayout, index, ConsecutiveScrollerLayout.LayoutParams(-1, -2))
                    LogUtils.d("create_banner_element_custom_shipping add view")
                } ?: LogUtils.d("create_banner_element_custom_shipping guest order is null")
            }
        } ?: LogUtils.d("create_banner_element_custom_shipping user service is null")

    }

    /**
     * Horizontal list of category banners; a tap forwards to OnBannerItemClickListener with
     * item.nodeId, or item.id when that is null. The view cache size equals the banner count, so
     * every created item view stays cached.
     */
    private fun create_banner_element_items_category_slip(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        val gridView = View.inflate(mContext, viewId, null)
        elementLayout.addView(gridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val rcv = gridView.findViewById<RecyclerView>(R.id.rcv_goods_item_category)
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = GoodsCategoryItemAdapter(mPresenter, appComponent.imageLoader)
        rcv.layoutManager = manager
        rcv.adapter = adapter
        adapter.setList(item.banners)
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            val banner = quickAdapter.data[position] as CMBanner
            OnBannerItemClickListener(banner, item.nodeId ?: item.id).onClick(view)
        }
        rcv.setItemViewCacheSize(item.banners?.size ?: 0)
    }

    /**
     * 单元格
     */
    private fun create_banner_element_items_grid(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        // Two-row card grid where rows, half the banner count, is used as the column count and
        // cells are filled row-major. With 5 banners rows = 2, so a 2 by 2 grid uses indexes 0 to
        // 3 and the fifth banner is not shown. Cards are half the screen wide with a 0.5dp end
        // margin, and only row 0 gets a bottom margin.
        val gridView = View.inflate(mContext, viewId, null)
        elementLayout.addView(gridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val gridLayout = gridView.findViewById<GridLayout>(R.id.layout_goods_item_grid)
        val rows = (item.banners?.size ?: 0) / 2
        val margin = dp(0.5F).toInt()
        val cardWidth = (screenWidth.toDouble() / 2).toInt()
        item.banners?.let {
            var index = 0
            repeat(2) { row ->
                repeat(rows) { colum ->
                    it[index].let {
                        val cardView = View.inflate(mContext, R.layout.goods_view_item_grid, null)
                        val title = cardView.findViewById<TextView>(R.id.title_items_grid)
                        val img1 = cardView.findViewById<ImageView>(R.id.img1_items_grid)
                        val img2 = cardView.findViewById<ImageView>(R.id.img2_items_grid)
                        title.text = it.attributes?.title ?: ""
                        // Two items per card: img1 uses the first block's image when not blank,
                        // img2 the second block's, falling back to the first, then to an empty
                        // url.
                        mPresenter.getBannerItems(it.id.split("-")[0], fixTransitInfo = "", pageSize = 2, disposable = object : CommonSubscriber<RecommendItemResult>(mContext) {
                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                            }

                            override fun onNext(detail: RecommendItemResult) {
                                detail.blocks?.getOrNull(0)?.item?.primary_image?.takeIf { it.isNotBlank() }?.run {
                                    ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder().url(this).transformation(CenterCrop()).imageView(img1).build())
                                }
                                var img2Url: String =
                                    detail.blocks?.getOrNull(1)?.item?.primary_image?.takeIf { it.isNotBlank() }
                                    ?: detail.blocks?.getOrNull(0)?.item?.primary_image?.takeIf { it.isNotBlank() } ?: ""
                                ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder().url(img2Url).transformation(CenterCrop()).imageView(img2).build())
                            }
                        })
                        cardView.setOnClickListener(OnBannerItemClickListener(it, item.nodeId ?: item.id))
                        val layoutParams = GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(colum))
                        layoutParams.width = cardWidth
                        layoutParams.marginEnd = margin
                        if (row != 1) {
                            layoutParams.bottomMargin = margin
                        }
                        gridLayout.addView(cardView, layoutParams)
                    }
                    index++
                }
            }
        }

    }

    /**
     * 三列宫格
     */
    private fun create_banner_element_items_grid_3(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        // A 0.5dp divider goes above the three-column row. Card width is a third of the width
        // minus 1dp, e.g. (1080 − 3) / 3 = 359 px at 3 px per dp, and each card fetches one item
        // for its image.
        elementLayout.addView(ImageView(mContext).apply {
            background = ContextCompat.getDrawable(mContext, R.color.cm_t1_e6)
        }, LinearLayout.LayoutParams.MATCH_PARENT, dp(0.5F).toInt())
        val gridView = View.inflate(mContext, viewId, null)
        elementLayout.addView(gridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val gridLayout = gridView.findViewById<LinearLayoutCompat>(R.id.layout_goods_grid_3)
        val cardWidth = ((screenWidth.toDouble() - dp(1F)) / 3).toInt()
        item.banners?.forEach {
            val cardView = View.inflate(mContext, R.layout.goods_view_item_grid_3, null)
            val title = cardView.findViewById<TextView>(R.id.title_items_grid)
            val img = cardView.findViewById<ImageView>(R.id.img_items_grid)
            title.text = it.attributes?.title ?: ""
            mPresenter.getBannerItems(it.id.split("-")[0], fixTransitInfo = "", pageSize = 1, disposable = object : CommonSubscriber<RecommendItemResult>(mContext) {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(detail: RecommendItemResult) {
                    ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder()
                        .url(detail.blocks?.getOrNull(0)?.item?.primary_image ?: "")
                        .transformation(CenterCrop())
                        .imageView(img)
                        .listener(ItemsGrid3ImageListener()).build())
                }
            })
            cardView.setOnClickListener(OnBannerItemClickListener(it, item.nodeId ?: item.id))
            gridLayout.addView(cardView, cardWidth, -2)
        }
    }

    /**
     * Same endless list setup as create_banner_element_item_endless, but paged through
     * getItemendlessRecommend with pageSizeFix = true on the first request, and the page source
     * gets only the element name.
     */
    fun create_banner_element_itemendless_recommend(elementLayout: ViewGroup, item: CMBanner) {//growListPage 上拉加载翻页
        mEndlessParent = elementLayout
        mEndlessRcv = RecyclerView(mContext)
        val padding = defaultMargin / 2
        mEndlessRcv?.setPadding(padding, -padding, padding, 0)
        mEndlessRcv?.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.addView(mEndlessRcv)
        mEndlessRcv?.setCMEndlessLayoutManager()
        mEndlessAdapter = RecommendItemAdapter(item, fragmentCtx = this.toString()).apply {
            itemAdapters.add(this)
            setPageSource(item.element)
            loadMoreModule.setOnLoadMoreListener {
                mPresenter.getItemendlessRecommend()
            }
        }
        mEndlessRcv?.adapter = mEndlessAdapter
        mPresenter.curEndlessBannerId = item.id.split("-")[0]
        mPresenter.getItemendlessRecommend(pageSizeFix = true)
    }

    /**
     * Horizontal strip filled from one fetch with pageSize 12. Its RecyclerView id is offset by
     * the element's index so strips at different positions get different ids, and a 150dp minimum
     * height keeps space while the items load.
     */
    private fun create_banner_element_items_slide(elementLayout: ViewGroup, index: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        val rcv = RecyclerView(mContext).apply {
            id = R.id.goods_home_item_rcv_id + index
            minimumHeight = dp(150F).toInt()
            layoutParams = ConsecutiveScrollerLayout.LayoutParams(ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT, ConsecutiveScrollerLayout.LayoutParams.WRAP_CONTENT).apply {
                marginStart = defaultMargin
                marginEnd = defaultMargin
            }
        }
        elementLayout.addView(rcv)
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = RecommendItemAdapter(item, itemType = 2)
        itemAdapters.add(adapter)
        adapter.setPageSource(item.element, item.nodeId ?: item.id.split("-")[0])
        rcv.layoutManager = manager
        rcv.adapter = adapter
        mPresenter.getBannerItems(item.id.split("-")[0], fixTransitInfo = "", pageSize = 12, disposable = object : CommonSubscriber<RecommendItemResult>(mContext) {
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onNext(detail: RecommendItemResult) {
                // Replaces the strip's items with the fetched blocks in one step.
                adapter.setList(detail.blocks)
            }
        })
    }

    /**
     * Delegates the cart strip to createElementSlideCartView on the result of the CartInfoService
     * lookup.
     */
    private fun create_banner_element_items_slide_cart(elementLayout: ViewGroup, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        RouterUtils.getInstance().navigation(CartInfoService::class.java).run {
            createElementSlideCartView(elementLayout)
        }
    }

    private fun create_banner_element_items_slide_flashsale(elementLayout: ViewGroup, index: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
    }

    /**
     * 价格对比 PriceComparisonBanner
     */
    private fun create_banner_element_price_comparison_banner(elementLayout: ViewGroup, viewId: Int, item: CMBanner) {
        // A horizontal list with a fixed header view, title and subtitle from attributes, a
        // background image with 16dp rounded corners that opens the banner's scheme, a logo and a
        // sync-time row. Items come from price_comparison_banner_id cut at the first dash and go
        // to PriceComparisonBannerSubscriber with the adapter and logo view; nothing is requested
        // when that id is null.
        LogUtils.e("price_comparison_banner数据 = ${item.obj2Json()}")
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        //先把整个view加上
        val gridView = View.inflate(mContext, viewId, null)
        elementLayout.addView(gridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        //创建recycleView
        val rcv = gridView.findViewById<RecyclerView>(R.id.rcv_goods_item)
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = RecommendItemAdapter(item)
        val rcvHeadAdapter = adapter.apply {
            addHeaderView(View.inflate(mContext, R.layout.goods_view_banner_element_price_comparison_banner_header, null))
            itemAdapters.add(this)
            setPageSource(item.element, item.nodeId ?: item.id.split("-")[0])
        }
        rcv.layoutManager = manager
        rcv.adapter = rcvHeadAdapter
        //设置标题
        gridView.findViewById<TextView>(R.id.tv_title).text = item.attributes?.price_comparison_banner_title
        //设置副标题
        gridView.findViewById<TextView>(R.id.tv_sub_title).text = item.attributes?.price_comparison_banner_sub_title
        //设置背景图
        val iv_bg = gridView.findViewById<ImageView>(R.id.iv_bg)
        //设置logo图片
        val iv_logo = gridView.findViewById<ImageView>(R.id.iv_logo)
        //请求比价商品并设置logo
        item.attributes?.price_comparison_banner_id?.also {
            mPresenter.getBannerItems(it.split("-")[0], fixTransitInfo = "", pageSize = 10, disposable = PriceComparisonBannerSubscriber(item, adapter, this, iv_logo, mContext))
        }
        // A tap on the background records the element click, then follows the banner's scheme with
        // its node id.
        iv_bg.setSingleClickListener {
            item.elementClick()
            item.scheme?.scheme.goBySchema(nodeId = item.nodeId)
        }
        ImageLoaderManager.getInstance().getImageLoader().loadImage(mContext, GlideImageConfig.builder()
            .url(item.attributes?.price_comparison_banner_image)
            .imageView(iv_bg)
            .transformation(RoundedCornersTransformation(dp(16F).toInt(), 0))
            .build())
        //设置时间
        val tv_time = gridView.findViewById<TextView>(R.id.tv_time)
        //找到ll_time来控制时间view的显示与隐藏
        val ll_time = gridView.findViewById<LinearLayout>(R.id.ll_time)
        //请求接口返回时间显示
        mPresenter.getPriceComparisonSyncTime(item.id.split("-")[0], PriceComparisonSyncTimeSubscriber(ll_time, tv_time, this, mContext))
    }

    /**
     * Sticky tab bar over a ViewPager with one nested HomeItemFragment per child banner. Each
     * child gets the banner serialized in intent_banner_data_ and an endless id,
     * paging_endless_set_id or else the id before the first dash, so the child builds a single
     * type-101 element. With no banners only a network log entry is written.
     */
    private fun create_banner_element_paging_endless(elementLayout: ViewGroup, item: CMBanner) {
        item.banners?.takeIf { it.isNotEmpty() }?.let { banners ->
            val vpContainer = DisableScrollConsecutiveViewPager(mContext)
            vpContainer.id = View.generateViewId()
            vpContainer.background = null
            // The pager is given the tab height, the same height used for the sticky tab bar
            // below.
            vpContainer.setAdjustHeight(resources.getDimensionPixelSize(R.dimen.tab_height))
            val tabLayout = FixDslTabLayout(mContext)
            tabLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cm_p4_ff))
            tabLayout.itemAutoEquWidth = true
            val titles = mutableListOf<String>()
            val pagingEndlessChildren = mutableListOf<Fragment>()
            val pagerAdapter = BaseViewPagerAdapter(childFragmentManager)
            banners.forEach { banner ->
                tabLayout.addView(createTabItem(banner))
                titles.add(banner.attributes?.paging_endless_title ?: "")
                pagingEndlessChildren.add(HomeItemFragment().apply {
                    arguments = Bundle().apply {
                        putString("intent_banner_data_", banner.obj2Json())
                        putString("intent_paging_endless_banner_id", banner.attributes?.paging_endless_set_id ?: banner.id.split("-")[0])
                    }
                })
            }
            //设置缓存
            pagerAdapter.setNewFragments(titles, pagingEndlessChildren)
            vpContainer.adapter = pagerAdapter
            // All pages stay alive, so switching tabs keeps each child's list and scroll position.
            vpContainer.offscreenPageLimit = pagingEndlessChildren.size
            //设置指示器
            tabLayout.tabIndicator.run {
                indicatorAnim = false
                indicatorContentIndex = 0
                indicatorDrawable = ContextCompat.getDrawable(mContext, R.drawable.shape_cm_indicator)
                indicatorHeight = dp(4F).toInt()
                indicatorWidth = -2
            }
            //设置文字
            var isFirst = true
            tabLayout.setTabLayoutConfig(DslTabLayoutConfig(tabLayout).apply {
                tabEnableGradientTextSize = false
            }) {
                // The first styling callback always uses the selected style, whatever select says;
                // later calls follow select. Image tabs show the selected image when selected,
                // otherwise the unselected image, falling back to the selected image when that is
                // blank.
                onStyleItemView = { itemView, index, select ->
                    if (isFirst) {
                        isFirst = false
                        //首次回调时按选中样式显示
                        itemView.findViewById<TextView>(R.id.common_tab_item_text)?.run {
                            compatStyle(R.style.common_tab_text_checked_style)
                        } ?: itemView.findViewById<ImageView>(R.id.common_tab_item_icon)?.run {
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
                                .imageView(this)
                                .url(banners[index].attributes?.paging_endless_title_img_selected ?: "")
                                .build())
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.common_tab_item_text)?.run {
                            compatStyle(if (select) R.style.common_tab_text_checked_style else R.style.common_tab_text_unchecked_style)
                        } ?: itemView.findViewById<ImageView>(R.id.common_tab_item_icon)?.run {
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
                                .imageView(this)
                                .url(if (select) banners[index].attributes?.paging_endless_title_img_selected ?: ""
                                else banners[index].attributes?.paging_endless_title_img?.takeIf { it.isNotBlank() }
                                    ?: banners[index].attributes?.paging_endless_title_img_selected ?: ""
                                )
                                .scaleType(ImageView.ScaleType.FIT_CENTER)
                                .build())
                        }
                    }
                }
                // Selecting a tab moves the pager to the first selected index.
                onSelectIndexChange = { _, selectIndexList, _, _ ->
                    selectIndexList.firstOrNull()?.let { vpContainer.currentItem = it }
                }
            }
            // The tab bar is sticky, so it stays pinned at the top while the page scrolls past it.
            elementLayout.addView(tabLayout,ConsecutiveScrollerLayout.LayoutParams(ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT, tabLayout.resources.getDimensionPixelSize(R.dimen.tab_height)).apply {
                isSticky = true
            })
            elementLayout.addView(vpContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        } ?: LogEventUtils.network("paging_endless banners is null!")
    }

    /**
     * Icon tab when paging_endless_title_img is set, text tab otherwise; onStyleItemView tells the
     * two apart by which view id exists.
     */
    private fun createTabItem(tabBanner: CMBanner): View = when {
        !tabBanner.attributes?.paging_endless_title_img.isNullOrBlank() -> View.inflate(activity, R.layout.view_common_tab_item_icon, null).apply {
            ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
                .url(tabBanner.attributes?.paging_endless_title_img ?: "")
                .imageView(findViewById(R.id.common_tab_item_icon))
                .build())
        }
        else -> View.inflate(activity, R.layout.view_common_tab_item_text, null).apply {
            findViewById<TextView>(R.id.common_tab_item_text).text = tabBanner.attributes?.paging_endless_title
        }
    }

    /**
     * Runs inside a nested page built by create_banner_element_paging_endless; without an endless
     * id nothing is added. The id you_may_like sends both the first request and load-more to
     * getItemendlessRecommend with the banner's own id; any other id becomes curEndlessBannerId
     * for getBannerItems.
     */
    fun create_banner_element_paging_endless_children(elementLayout: ViewGroup, item: CMBanner) {
        val pagingEndlessBannerId = arguments?.getString("intent_paging_endless_banner_id").orEmpty()
        if (pagingEndlessBannerId.isBlank()) {
            LogUtils.d("create_banner_element_paging_endless_children pagingEndlessBannerId is blank")
            return
        }
        mEndlessParent = elementLayout
        mEndlessRcv = RecyclerView(mContext)
        val padding = defaultMargin / 2
        mEndlessRcv?.setPadding(padding, -padding, padding, 0)
        mEndlessRcv?.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.addView(mEndlessRcv)
        mEndlessRcv?.setCMEndlessLayoutManager()
        mEndlessAdapter = RecommendItemAdapter(item, fragmentCtx = this.toString()).apply {
            itemAdapters.add(this)
            setPageSource(item.element, item.nodeId ?: item.id.split("-")[0])
            loadMoreModule.setOnLoadMoreListener {
                if (pagingEndlessBannerId == "you_may_like") {
                    mPresenter.getItemendlessRecommend()
                } else {
                    mPresenter.getBannerItems()
                }
            }
        }
        mEndlessRcv?.adapter = mEndlessAdapter
        if (pagingEndlessBannerId == "you_may_like") {
            mPresenter.curEndlessBannerId = item.id.split("-")[0]
            mPresenter.getItemendlessRecommend(pageSizeFix = true)
        } else {
            mPresenter.curEndlessBannerId = pagingEndlessBannerId
            mPresenter.getBannerItems(firstPageZero = true)
        }
    }

    /**
     * Tracks exposure time: status 0 marks the page shown and stores the start time; status 1,
     * only after a show, logs how long the page was shown. mDuration is in nanoseconds, so
     * dividing by 1_000_000_000 logs whole seconds, e.g. 2_500_000_000 ns logs 2. Every instance
     * reacts to every FragmentEvent on the bus.
     */
    private fun doEvent() {
        val subscribe = RxBus.getDefault().toFlowable(FragmentEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .subscribe {
                when (it.status) {
                    1 -> {
                        mFragmentEventHide = true
                        if (misSupportVisible) {
                            misSupportVisible = false
                            mDuration = (System.nanoTime() - mStartTime)
                            LogUtils.e("消失上报 $mPage_Id 结束曝光 mDuration = ${mDuration / 1000_000_000} 名字 = $name")
                        }
                    }
                    0 -> {
                        mFragmentEventHide = false
                        misSupportVisible = true
                        LogUtils.e("通知显示  $mPage_Id 名字 = $name")
                        mStartTime = System.nanoTime()
                    }
                }
            }
        // The subscription is disposed together with mCompositeDisposable.
        subscribe.addTo(mCompositeDisposable)
    }

    /**
     * Applies banner activity data: the board atmosphere view of a BannerListActivity only for
     * purely endless pages with an active board and board_atmosphere true; an active top image
     * inserted above all elements; and the ids with the detail passed to every adapter in
     * itemAdapters.
     */
    override fun associatedActivity(actAbout: Pair<ActivityIds, ActivityDetail>) {
        if (isOnlyEndless) {
            actAbout.second.board_page?.takeIf { it.active == true }?.run {
                if (board_atmosphere == java.lang.Boolean.TRUE && mActivity is BannerListActivity) {
                    (mActivity as BannerListActivity).boardPageView?.start(mPresenter.curEndlessBannerId, "banner")
                    (mActivity as BannerListActivity).boardPageView?.visibility = View.VISIBLE
                }
            }
        }
        actAbout.second.page_banner_top_image?.takeIf { it.active == true }?.image?.takeIf { it.isNotBlank() }?.let {
            LogUtils.d("associatedActivity page_banner_top_image:${it}")
            ImageView(mContext).run {
                adjustViewBounds = true
                layoutParams = ConsecutiveScrollerLayout.LayoutParams(-1, -2)
                // Index 0 puts the image above every element, including the custom block.
                pageRootView?.addView(this, 0)
                appComponent.imageLoader.loadImage(
                    mContext,
                    GlideImageConfig.builder()
                        .url(it)
                        .big()
                        .listener(AssociatedActivityImageListener())
                        .imageView(this)
                        .build()
                )
            }
        }
        itemAdapters.forEach {
            it.setActAbout(actAbout.first, actAbout.second)
        }
    }

    /**
     * Feeds the endless list. A refresh always passes items to setList and scrolls to the top only
     * when there are items; a later page appends only non-empty items. loadMoreComplete always
     * runs, then loadMoreEnd when no more pages exist, e.g. a refresh with 20 items and
     * isLoadMoreEnd false shows 20 items and keeps load-more active.
     */
    override fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean, isLoadMoreEnd: Boolean) {
        if (isReFresh) {
            if (mEndlessRcv != null && !items.isNullOrEmpty()) {
                mEndlessRcv?.scrollToPosition(0)
            }
            mEndlessAdapter?.setList(items)
        } else if (!items.isNullOrEmpty()) {
            mEndlessAdapter?.addData(items)
        }

        mEndlessAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mEndlessAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * Marks the endless list's load-more as failed; with no endless list nothing happens.
     */
    override fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * Hides the activity's loading indicator as well as the fragment's own.
     */
    override fun hideLoading() {
        super.hideLoading()
        mActivity.hideLoading()
    }

    /**
     * Stops any nested scroll in progress and restarts the flip banner only if it was built.
     */
    override fun onResume() {
        super.onResume()
        pageRootView?.stopNestedScroll()
        if (isBannerInited) {
            curBannerView?.start()
        }
    }

    /**
     * Stops banner auto-scroll while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        curBannerView?.stop()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_fragment_home_item
    }

    /**
     * isInited is set before initData builds the page from the created view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isInited = true
        initData()
    }

    /**
     * With intent_home_item_use_refresh true and no refresh layout yet in the activity, moves
     * every child of pageRootView's parent, in order, into a new SmartRefreshLayout that becomes
     * the parent's only child, and registers it with the activity. If the first child already is a
     * SmartRefreshLayout nothing moves, so repeated builds wrap only once.
     */
    private fun createRefreshLayout() {
        val intValue = arguments?.getBoolean("intent_home_item_use_refresh")
        if (intValue == true) {
            if (!mActivity.hasSwipeRefreshLayout()) {
                // The wrapper replaces the children of pageRootView's parent, not of pageRootView
                // itself.
                val rootContainer = (pageRootView)?.parent as? ViewGroup
                if (rootContainer != null) {
                    LogUtils.d("createRefreshLayout rootContainer:${rootContainer}")
                    LogUtils.d("createRefreshLayout rootContainer first:${rootContainer.getChildAt(0)}")
                    if (rootContainer.childCount > 0) {
                        LogUtils.d("createRefreshLayout rootContainer childCount:${rootContainer.childCount}")
                        if (rootContainer.getChildAt(0) is SmartRefreshLayout) {
                            LogUtils.d("createRefreshLayout rootContainer exist!")
                        } else {
                            LogUtils.d("createRefreshLayout rootContainer create layout!")
                            val smartRefreshLayout = SmartRefreshLayout(mActivity)
                            // Always takes child 0, so the original order is kept, e.g. children
                            // A, B end up as A, B inside the new layout.
                            while (rootContainer.childCount > 0) {
                                val itemView = rootContainer.getChildAt(0)
                                rootContainer.removeViewAt(0)
                                smartRefreshLayout.addView(itemView, itemView.layoutParams)
                            }
                            rootContainer.addView(smartRefreshLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                            mActivity.setSwipeRefreshLayout(smartRefreshLayout)
                                ?.run {
                                    // A refresh makes the page visible and fetches the banner
                                    // again; showBannerChildren then rebuilds the page.
                                    setOnRefreshListener {
                                        pageRootView?.visibility = View.VISIBLE
                                        mPresenter.getBannerChildren()
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * A 1 px white line, then a TabLayout bound to a ViewPager of nested HomeItemFragment pages,
     * each loading by its own banner id. The selected page index is kept as a tag on the
     * activity's refresh layout, so a rebuild after refresh returns to the same tab.
     */
    private fun createPageContainer(item: CMBanner) {
        pageRootView?.addView(ImageView(mContext).apply {
            setBackgroundResource(R.color.cm_p4_ff)
        }, -1, 1)
        // Inflated directly into pageRootView; findViewById returns the tab bar inside it.
        val tabLayout: TabLayout = View.inflate(mContext, R.layout.goods_view_banner_container_paging, pageRootView).findViewById(R.id.tab_goods_item_banner)
        val vpContainer = DisableScrollConsecutiveViewPager(mContext)
        vpContainer.id = View.generateViewId()
        vpContainer.setAdjustHeight(resources.getDimensionPixelSize(R.dimen.tab_height))
        pageRootView?.addView(vpContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val pagerAdapter = HomeMainPageAdapter(childFragmentManager)
        vpContainer.adapter = pagerAdapter
        // Only one neighbouring page is kept alive on each side of the current one.
        vpContainer.offscreenPageLimit = 1
        vpContainer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                LogUtils.d("homeitem onPageSelected:${position}")
                // Stores the selected page so the next build opens it again.
                mActivity.mSwipeRefreshLayout?.setTag(R.id.goods_homepage_refresh_index, position)
            }

        })
        tabLayout.setupWithViewPager(vpContainer)
        val titles = mutableListOf<String>()
        val pagingChildren = mutableListOf<Fragment>()
        // A banner id given in intent_paging_index_banner overrides the stored tab.
        val pagingEndlessBannerId = arguments?.getString("intent_paging_index_banner")
        var index = mActivity.mSwipeRefreshLayout?.run {
            // Falls back to 0 when there is no refresh layout or no stored tag.
            getTag(R.id.goods_homepage_refresh_index) as? Int ?: 0
        } ?: 0
        item.banners?.forEachIndexed { i, banner ->
            titles.add(banner.attributes?.title ?: "")
            pagingChildren.add(HomeItemFragment().apply {
                arguments = Bundle().apply {
                    putString("intent_banner_id", banner.id)
                    // Only the first tab inherits the custom-banner flag, so the cart and shipping
                    // block appears once.
                    if (this@HomeItemFragment.arguments?.getBoolean("intent_create_custom_banner") == true) {
                        if (i == 0) {
                            putBoolean("intent_create_custom_banner", true)
                        }
                    }
                }
            })
            val pagingId = banner.id.split("-")[0].takeIf { it.isNotBlank() }
            // Matches on the id part before the first dash, e.g. argument "55" selects the tab
            // whose banner id is "55-3"; when several match, the last one wins.
            if (pagingId != null && pagingId == pagingEndlessBannerId) {
                index = i
            }
        }
        pagerAdapter.setNewFragments(titles, pagingChildren)
        // Set after setNewFragments so the index refers to pages that exist.
        vpContainer.currentItem = index
    }

    /**
     * Injects the presenter through Dagger with a module built around this view.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerHomeItemComponent
            .builder()
            .appComponent(appComponent)
            .homeItemModule(HomeItemModule(this))
            .build()
            .inject(this)
    }

    /**
     * Horizontal item strip like create_banner_element_items_slide, with side padding instead of
     * margins and an 8dp white spacer below, filled from one fetch with pageSize 12. Without
     * attributes only the background is set.
     */
    fun create_banner_element_banner_withitems(elementLayout: ViewGroup, index: Int, item: CMBanner) {
        elementLayout.setBackgroundResource(R.color.cm_p4_ff)
        item.attributes ?: return LogUtils.d("item.attributes is null")
        val rcv = RecyclerView(mContext).apply {
            id = R.id.goods_home_item_rcv_id + index
            minimumHeight = dp(150F).toInt()
            LogUtils.d("create_banner_element_banner_withitems id:$id")
            setPadding(defaultMargin, 0, defaultMargin, 0)
            layoutParams = ConsecutiveScrollerLayout.LayoutParams(ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT, ConsecutiveScrollerLayout.LayoutParams.WRAP_CONTENT)
        }
        elementLayout.addView(rcv)
        elementLayout.addView(ImageView(mContext).apply {
            setBackgroundResource(R.color.cm_p4_ff)
        }, LinearLayout.LayoutParams.MATCH_PARENT, defaultMargin)
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = RecommendItemAdapter(item, fragmentCtx = this.toString(), itemType = 2)
        itemAdapters.add(adapter)
        adapter.setPageSource(item.element, item.nodeId ?: item.id.split("-")[0])
        rcv.layoutManager = manager
        rcv.adapter = adapter
        mPresenter.getBannerItems(item.id.split("-")[0], fixTransitInfo = "", pageSize = 12, disposable = object : CommonSubscriber<RecommendItemResult>(mContext) {
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onNext(detail: RecommendItemResult) {
                adapter.setList(detail.blocks)
            }
        })
    }

    /**
     * Single-column endless list: a plain vertical LinearLayoutManager instead of
     * setCMEndlessLayoutManager, no negative top padding, adapter item type 3, paged through
     * getItemendlessRecommend, and the first request is made without pageSizeFix. Without
     * attributes nothing is added.
     */
    fun create_banner_element_item_endless_singlecolumn(elementLayout: ViewGroup, item: CMBanner) {//growListPage 上拉加载翻页
        item.attributes ?: return LogUtils.d("item.attributes is null")
        mEndlessParent = elementLayout
        mEndlessRcv = RecyclerView(mContext)
        val padding = defaultMargin / 2
        mEndlessRcv?.setPadding(padding, 0, padding, 0)
        mEndlessRcv?.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.layoutParams = ConsecutiveScrollerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        elementLayout.addView(mEndlessRcv)
        mEndlessRcv?.layoutManager = LinearLayoutManager(mContext)
        mEndlessAdapter = RecommendItemAdapter(item, fragmentCtx = this.toString(), itemType = 3).apply {
            itemAdapters.add(this)
            setPageSource(item.element)
            loadMoreModule.setOnLoadMoreListener {
                mPresenter.getItemendlessRecommend()
            }
        }
        mEndlessRcv?.adapter = mEndlessAdapter
        mPresenter.curEndlessBannerId = item.id.split("-")[0]
        mPresenter.getItemendlessRecommend()
    }
}
