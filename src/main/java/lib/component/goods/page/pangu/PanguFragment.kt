/*
 * Builds a scrollable page out of a PgPage description, or, for a tab entry, an endless product
 * list backed by a RecyclerView. initData picks its source in a fixed order: page JSON from the
 * arguments, then a page id that the presenter fetches, then a TabEntry. Each container becomes a
 * nested MyConsecutiveScrollerLayout under the root scroller, and each element is mapped by its
 * type string to a BasePgView that is kept in pgViews. The presenter calls back through
 * showPgPage, loadMoreAssociatedItems, associatedActivity and onLoadMoreFail. resetPageView runs
 * before every rebuild, so old views, the adapter and presenter state are cleared first.
 */
package lib.component.goods.page.pangu

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.di2.PanguDaggerComponent
import com.alibaba.android.arouter.facade.annotation.Route
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.home.PgContainer
import lib.common.datasource.entity.news.home.PgElement
import lib.common.datasource.entity.news.home.PgPage
import lib.common.datasource.entity.news.home.TabEntry
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.goods.R
import lib.component.goods.page.pangu.element.BasePgView
import lib.component.goods.page.pangu.element.ImageProductView
import lib.component.goods.page.pangu.element.MultiImagesView
import lib.component.goods.page.pangu.element.PgBannerView
import lib.component.goods.page.pangu.element.PgCouponsView
import lib.component.goods.page.pangu.element.PgFlashSaleView
import lib.component.goods.page.pangu.element.PgFreeShippingView
import lib.component.goods.page.pangu.element.PgLogisticsView
import lib.component.goods.page.pangu.element.PgTabView
import lib.component.goods.page.pangu.element.SingleImageView
import lib.component.goods.page.pangu.element.SlidableImagesView
import org.json.JSONObject

@Route(path = "/pangu/item")
class PanguFragment : BusinessMvpFragment<PanguPresenter>(), PanguContract.View {
    /**
     * Stays 0 until initData converts it from 8dp, so any Space added before that would have zero
     * height.
     */
    private var defaultSpace = 0  // 默认布局间隔 8dp
    private var mEndlessRcv: RecyclerView? = null
    private var mEndlessAdapter: RecommendItemAdapter? = null
    /**
     * Not private, because loadMoreAssociatedItems reaches it through activity.contentFragment to
     * scroll the outer layout.
     */
    var mPageScrollerLayout: MyConsecutiveScrollerLayout? = null
    /**
     * Every element view created is recorded here so resetPageView can call destroy on each one
     * before the layout is cleared.
     */
    private var pgViews: MutableList<BasePgView> = mutableListOf()  // PgViews
    /**
     * True until the first spaced container is built, so that container gets no leading gap;
     * resetPageView sets it back to true.
     */
    private var isFirstContainer = true

    override fun setupFragmentComponent(appComponent: AppComponent) {
        PanguDaggerComponent.builder()
            .appComponent(appComponent)
            .panguModule(PanguModule(this))
            .build()
            .inject(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        defaultSpace = 8f.dp()
        // view is non-null here because initData is only called from onViewCreated.
        mPageScrollerLayout = view!!.findViewById(R.id.scroller_pangu)

        if (mActivity !is PanguContainerActivity) {
            mPageScrollerLayout?.setBackgroundResource(R.color.cm_p4_ff)
        }
        // First source: a serialized page needs no network request and is built at once.
        val pgPageStr = arguments?.getString("intent_pangu_page_data")
        val pgPage = pgPageStr?.json2Obj(PgPage::class.java)
        if (pgPage != null) {
            setPageDurationExtra(JSONObject().apply {
                put("id", pgPage.id)
            })
            val loadView = mPageScrollerLayout?.findViewById<View>(R.id.load_more_loading_view)
            loadView?.visibility = View.GONE  // 初始化数据时，禁用加载View
            initPageView(pgPage)
            return
        }

        // Second source: a blank id is treated like a missing one, and in that case mPage_Id is
        // cleared before the TabEntry check runs.
        arguments?.getString("intent_pangu_page_id")?.takeIf { it.isNotBlank() }?.also {
            setPageDurationExtra(JSONObject().apply {
                put("activity_id", it)
            })
            // Only an explicit true counts; a missing key reads as false.
            val isInner = if (arguments?.getBoolean("intent_pangu_page_is_inner") == true) true else false
            mPresenter.setCurPgPageId(it, isInner,arguments?.getBoolean("intent_pangu_page_is_rank_style") ?: false)
            mPresenter.getPgActivity()
            return
        } ?: run { mPage_Id = "" }

        // Third source: a tab entry swaps the container layout for a single endless RecyclerView.
        arguments?.getParcelable<TabEntry>("intent_pangu_tab_entry")?.apply {
            //  tab导航界面不需要背景
            mPageScrollerLayout?.background = null
            onCreateTabEntryView(this)
            return
        }
    }

    /**
     * 创建刷新布局
     */
    private fun createRefreshLayout() {
        arguments?.apply {
            // getBoolean gives false for a missing key, and takeIf turns false into null, so
            // refresh is enabled only when the flag is true.
            if (getBoolean("intent_home_item_use_refresh").takeIf { it } != null) {
                //启用刷新
                mSwipeRefreshLayout?.apply {
                    setEnableRefresh(true)
                    setOnRefreshListener {
                        //刷新回调
                        mPresenter.refreshPage()
                    }
                }
            }
        }
    }

    private fun initPageView(pgPage: PgPage) {
        resetPageView()
        createRefreshLayout()
        pgPage.containers?.forEach { container ->
            val page_id = pgPage.id ?: ""
            onCreateContainer(page_id, container)
        }
    }

    /**
     * 创建Container
     */
    private fun onCreateContainer(page_id: String, container: PgContainer) {
        val containerView = MyConsecutiveScrollerLayout(mContext)
        // Three container ids are built directly and return early; any other id falls through to
        // its element.
        when (container.id) {
            "LOGISTIC" -> {//加入物流view
                // LOGISTIC and CART neither add spacing nor clear isFirstContainer, so the next
                // spaced container may still be treated as the first.
                PgLogisticsView.create(containerView)
                mPageScrollerLayout?.addView(containerView)
                return
            }
            "CART" -> {  //加入购物车
                RouterUtils.getInstance().navigation(CartInfoService::class.java)
                    .createElementSlideCartView(containerView)
                mPageScrollerLayout?.addView(containerView)
                return
            }
            "FREE_SHIPPING" -> {
                //加入包邮view
                if (isFirstContainer) {
                    isFirstContainer = false
                } else {
                    val spaceView = Space(context)
                    // Here the gap goes inside containerView, whereas element containers put their
                    // Space straight into the root scroller.
                    containerView.addView(spaceView, -1, defaultSpace)
                }
                val pgElement =
                    PgElement("", "FREE_SHIPPING").apply {
                        metadatas["page_id"] = page_id
                        metadatas["container_id"] = container.id
                    }
                PgFreeShippingView(this).apply {
                    create(containerView, pgElement)
                    pgViews.add(this)
                    mPageScrollerLayout?.addView(containerView)
                }
                return
            }
        }
        // A container with no element adds nothing and leaves isFirstContainer unchanged.
        container.element?.also { element ->
            if (isFirstContainer) {
                isFirstContainer = false
            } else {
                //第一条不用添加,以后添加默认间隔
                if (element.type != "TAB") {
                    //Tab 不需要增加空余
                    val spaceView = Space(context)
                    mPageScrollerLayout?.addView(spaceView, -1, defaultSpace)
                }
            }
            // metadatas can be null after JSON parsing, so a map is created before the ids are
            // written into it.
            if (element.metadatas == null) {
                element.metadatas = hashMapOf()
            }
            element.metadatas["page_id"] = page_id
            element.metadatas["container_id"] = container.id
            onCreateElement(containerView, element)
            // containerView is added even when onCreateElement built nothing for an unknown type,
            // which leaves an empty layout in the page.
            mPageScrollerLayout?.addView(containerView)
        }
    }

    /**
     * 创建element
     */
    private fun onCreateElement(
        container: MyConsecutiveScrollerLayout,
        element: PgElement
    ) {
        element.metadatas["element_id"] = element.id

        // FLASHSALE, TAB and IMAGE_PRODUCTS views receive this fragment; the other types receive
        // the activity.
        val elementView = when (element.type) {
            "FLASHSALE" -> {
                PgFlashSaleView(this)
            }
            "COUPON" -> {
                PgCouponsView(mActivity)
            }
            "TAB" -> {
                PgTabView(this)
            }
            "BANNER" -> {
                PgBannerView(mActivity)
            }
            "SINGLE_IMAGE" -> {
                SingleImageView(mActivity)
            }
            "MULTI_IMAGES" -> {
                MultiImagesView(mActivity)
            }
            "SLIDABLE_IMAGE" -> {
                SlidableImagesView(mActivity)
            }
            "IMAGE_PRODUCTS" -> {
                ImageProductView(this)
            }
            else -> null
        }
        elementView?.apply {
            create(container, element)
            pgViews.add(this)
        }
    }

    /**
     * 创建Tab的PgPage布局
     */
    private fun onCreateTabEntryView(tabEntry: TabEntry) {
        mPageScrollerLayout?.removeAllViews()

        // A missing banner_id is sent as an empty string.
        mPresenter.setEndlessBannerId(tabEntry.banner_id ?: "")  // Tab bean 绑定id
        mPresenter.getBannerActivities()  // 获取Tab绑定actAbout
        mEndlessRcv = RecyclerView(mContext)
        mEndlessRcv?.apply {
            // A local 4dp value that shadows the 8dp field; the padding leaves the bottom edge at
            // 0.
            val defaultSpace = 4f.dp()
            setPadding(defaultSpace, defaultSpace, defaultSpace, 0)
            layoutParams = ConsecutiveScrollerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // With clipping off, items can draw into the padding area.
            clipChildren = false
            clipToPadding = false
        }

        // 根据intent过来的页面排名样式，确定样式
        val isRankStyle = arguments?.getBoolean("intent_pangu_page_is_rank_style") ?: false
        // Rank style always forces one column; otherwise column_num is used, or 2 when it is null.
        // For example, rank false with column_num null gives 2.
        val colum = if (isRankStyle) 1 else (tabEntry.column_num ?: 2)

        mEndlessRcv?.setCMEndlessLayoutManager(colum)

        mPageScrollerLayout?.addView(mEndlessRcv)

        //item类型
        val viewType = if(isRankStyle) 303 else if (colum == 1) 3 else 1
        mEndlessAdapter = RecommendItemAdapter(null, null, toString(), viewType, false).apply {
            (arguments?.getSerializable("intent_pangu_tab_entry_metadata") as? HashMap<String, String>)?.let {
                setMetaData(it)
            }
            // Loading more repeats the same request type as the first load, chosen by
            // is_you_may_like.
            loadMoreModule.setOnLoadMoreListener {
                if (tabEntry.is_you_may_like == true) {
                    mPresenter.getYouMayLike()
                } else {
                    mPresenter.getBannerItems()
                }
            }
        }
        mEndlessRcv?.adapter = mEndlessAdapter
        if (tabEntry.is_you_may_like == true) {  // 获取推荐列表
            mPresenter.getYouMayLike()
        } else {
            mPresenter.getBannerItems()  // 获取Banner分页数据
        }
        // The loading layout acts as the empty view until the first batch arrives; an empty
        // refresh removes it in loadMoreAssociatedItems.
        mEndlessAdapter?.setEmptyView(R.layout.view_common_loading)
    }

    /**
     * 重置页面
     * 1.initpgpage
     * 2.reset layout
     */
    private fun resetPageView() {
        // Order matters: the adapter and element views are torn down before the views are removed,
        // and the presenter is reset last.
        mPageScrollerLayout?.apply {
            clearOnScrollListeners()
        }
        mEndlessAdapter?.onPause()
        mEndlessAdapter?.onDestroy()
        pgViews.forEach {
            it.destroy()
        }
        pgViews.clear()
        isFirstContainer = true
        mEndlessRcv?.adapter = null
        mEndlessAdapter = null
        mEndlessRcv = null

        mPageScrollerLayout?.removeAllViews()
        mPresenter.reset()
    }

    /**
     * Puts the adapter's load-more footer into its failed state; it does nothing when no endless
     * list exists.
     */
    override fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun loadMoreAssociatedItems(
        items: List<RecommendItem>?,
        isReFresh: Boolean,
        isLoadMoreEnd: Boolean
    ) {

        // In container-page mode there is no endless list, so results are dropped here.
        val rv = mEndlessRcv ?: return
        val adapter = mEndlessAdapter ?: return

        // A null or empty batch adds no items, but the load-more state is still updated.
        items?.takeIf { it.isNotEmpty() }?.also {
            if (isReFresh) {
                val activity = mActivity as? PanguContainerActivity

                // Only the first refresh inside PanguContainerActivity tries to jump to the item
                // named by intent_goods_item_id; the flag is cleared so later refreshes start at
                // the top.
                if (activity != null && activity.isFirstLoadItems) {//首次跳转
                    activity.isFirstLoadItems = false
                    val goodsIdParams = arguments?.getString("intent_goods_item_id")
                    val goodsPos = if (goodsIdParams == null) {
                        null
                    } else {
                        // Matches on spu_id. For example, with ids [a, b, c] and a requested id b,
                        // goodsPos is 1.
                        it.indexOfFirst {
                            it.item?.spu_id == goodsIdParams
                        }.takeIf {
                            // indexOfFirst gives -1 when no item matches; that case falls back to
                            // scrollToPosition(0).
                            it >= 0
                        }
                    }

                    if (goodsPos != null) {
                        activity.contentFragment.mPageScrollerLayout?.apply {
                            // Scrolls the outer layout to its last child, the RecyclerView, so the
                            // list fills the screen before it jumps to the item.
                            scrollToChild(getChildAt(childCount - 1))//滑动到底部
                        }
                        rv.scrollToPosition(goodsPos)
                    } else {
                        rv.scrollToPosition(0)
                    }
                } else {
                    rv.scrollToPosition(0)
                }
                // On refresh the list is replaced after the scroll request; later pages are
                // appended instead.
                adapter.setList(it)
            } else {
                adapter.addData(it)
            }
        } ?: run {
            // An empty first batch removes the loading layout.
            if (isReFresh) {
                adapter.removeEmptyView()
            }
        }
        // Completion is reported on every call; the end state follows only when the presenter says
        // there are no more pages.
        adapter.loadMoreModule.loadMoreComplete()
        if (isLoadMoreEnd) {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun associatedActivity(actAbout: Pair<ActivityIds, ActivityDetail>) {
        // Hands the activity ids and details to the adapter; this is ignored when no endless
        // adapter exists.
        mEndlessAdapter?.setActAbout(actAbout.first, actAbout.second)
    }

    override fun showPgPage(pgPage: PgPage) {
        pgPage.let {
            // pageExtra may be null, in which case the id is not recorded.
            pageExtra?.put("id", it.id ?: "")
            val loadView = mPageScrollerLayout?.findViewById<View>(R.id.load_more_loading_view)
            loadView?.visibility = View.GONE  // 初始化数据成功时，禁用加载View

            // initPageView resets first, so calling this again on refresh rebuilds the page
            // instead of appending to it.
            initPageView(it)  // 初始化Pg页面

            //更新原Pg跳转Page
            (mActivity as? PanguContainerActivity)?.apply {
                setPageAttr(it)
            }
        }
    }

    /**
     * The error is shown and the activity closed only inside PanguContainerActivity; elsewhere a
     * failure leaves the page as it is.
     */
    override fun showPgPageFail() {
        //显示onError
        if(mActivity is PanguContainerActivity) {
            showError(R.string.promotion_error)
            mActivity?.finish()
        }
    }

    /**
     * 隐藏loading
     */
    override fun hideLoading() {
        super.hideLoading()
        // Also hides the host activity's own loading indicator.
        mActivity.hideLoading()
    }

    override fun getLayoutId(): Int = R.layout.goods_fragment_pangu_item

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onLazyInitView is empty, so all setup happens here, right after the view exists.
        isInited = true
        initData()
    }

    override fun onDestroyView() {
        // Reset runs while mPageScrollerLayout is still set, because resetPageView uses it to
        // remove listeners and views.
        resetPageView()
        mPageScrollerLayout = null
        super.onDestroyView()
    }

}
