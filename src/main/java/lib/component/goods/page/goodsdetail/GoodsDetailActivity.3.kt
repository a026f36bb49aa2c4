package lib.component.goods.page.goodsdetail

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.core.BasePopupView
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrPosition
import app.di.AppComponent
import app.di2.DaggerGoodsDetailComponent
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.constant.SPConstants
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.base.widget.RoundTextView
import lib.base.business.base.widget.SignUpFloatingView
import lib.base.business.utils.goDestroy
import lib.base.business.utils.str
import lib.base.business.utils.gw.GwUtils
import lib.base.common.base.widget.RCVIndicator
import lib.base.common.utils.Logger2
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.compatStyle
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.NewUserCoupon
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.Spu
import lib.component.goods.R
import lib.component.goods.base.widget.BoardPageView
import lib.component.goods.page.goodsdetail.adapter.BuyTogetherAdapter
import org.json.JSONObject
import y7.b_2
import y7.d_2

@Route(path = "/groupitem/item")
class GoodsDetailActivity : BusinessMvpActivity<GoodsDetailPresenter>(), GoodsDetailContract.View, View.OnClickListener {

    private var slideView: b_2? = null
    private var boardPageView: BoardPageView? = null
    private var detailWebView: WebView? = null
    private var goodsItemAdapter: RecommendItemAdapter? = null
    private var headerView: View? = null // 添加头视图
    private var informationDialog : BasePopupView? = null
    private var hasBuyMoreModule = false

    override fun checkNewUserCoupon() {
        val userInfoService: UserInfoService = RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService
        val dpNewUserCoupon = GwUtils.dpNewUserCoupon()
        var couponLayout: View? = null
        var couponSpace : Space? = null
        if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2) {
            couponLayout = headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon_v2)
        } else if (dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1) {
            couponSpace = headerView?.findViewById<Space>(R.id.space_goods_new_user_coupon_v1)
            couponLayout = headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon_v1)
        } else {
            couponLayout = headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon)
        }
        val couponName = if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2){
            headerView?.findViewById<TextView>(R.id.tv_goods_new_user_coupon_v2)
        } else if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
            headerView?.findViewById<TextView>(R.id.tv_goods_new_user_coupon_v1)
        } else{
            headerView?.findViewById<TextView>(R.id.tv_goods_new_user_coupon)
        }

        // For V2 and the default the click target is the whole coupon layout. For V1 it is only
        // the image.
        val couponImg = if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2){
            headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon_v2)
        } else if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
            headerView?.findViewById<View>(R.id.img_goods_new_user_coupon_v1)
        } else{
            headerView?.findViewById<View>(R.id.layout_goods_new_user_coupon)
        }

        // A logged-in user never sees the coupon. Logged out with no stored coupon (blank or
        // missing) leaves visibility as the layout declares it.
        if (userInfoService.isLogin) {
            couponLayout?.setVisibility(View.GONE)
        } else {
            val couponInfo = SPUtils.getInstance().getString(SPConstants.SP_NEW_USER_COUPON, "")
                ?.takeIf { it.isNotBlank() }?.let { it ->
                    mAppComponent.gson().fromJson(it, NewUserCoupon::class.java) as NewUserCoupon?
                }
            couponInfo?.run {
                var couponEnable = false
                // A non-null remain.v alone decides whether the coupon shows. Otherwise the
                // layout, and the V1 space, are hidden.
                this.remain?.v?.run {
                    couponEnable = true
                    if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
                        couponSpace?.visibility = View.VISIBLE
                    }
                    couponLayout?.setVisibility(View.VISIBLE)
                    couponImg?.setSingleClickListener {
                        checkNewUserCouponClick(this@GoodsDetailActivity, it)
                    }
                    couponName?.text = remain.str()
                }
                if (!couponEnable) {
                    if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V1){
                        couponSpace?.visibility = View.GONE
                    }
                    couponLayout?.setVisibility(View.GONE)
                }
            }
        }
        // The activity spacer is only ever shown here, never hidden, and only for V2 with a
        // visible coupon.
        if(dpNewUserCoupon == GwModule.DP_NEW_USER_COUPON_V2 && couponLayout?.visibility == View.VISIBLE){
            val spaceView = headerView?.findViewById<View>(R.id.space_goods_activity)
            spaceView?.visibility = View.VISIBLE
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the bottom-out exit replaces the default transition.
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_out)
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_activity_goods_detail
    }

    override fun initData() {
        Logger2.log("--> GoodsDetail initData")
        mBarLeft?.setImageResource(R.mipmap.icon_arrow_bottom)
        val signUpFloatingView = findViewById<SignUpFloatingView>(R.id.sign_up_floating_view)
        signUpFloatingView.bindPage(mPage)
        RouterUtils.getInstance().inject(this)
        // A missing id becomes "" and is still sent as the page-duration id and used for loading.
        val goodsId = intent?.getStringExtra("intent_goods_item_id")?:""
        val pageDurationExtra = JSONObject()
        pageDurationExtra.put("id", goodsId)
        pageDurationExtra.put("page_source", intent.getStringExtra("page_source"))

        setPageDurationExtra(pageDurationExtra)

        // Compact items fetch the price through the goods service first. If the service is
        // missing, neither callback runs and nothing loads.
        if (intent != null && intent.getBooleanExtra("intent_goods_need_compact_item", false)) {
            val serviceGoodsInfo =
                RouterUtils.getInstance().navigation(GoodsInfoService::class.java)
            serviceGoodsInfo?.getCMItemPriceBySpuId(goodsId)?.l(SchedulerUtils.applySchedulers())?.a1({ s ->
                initDataSuccess(this, s)
            }, { throwable ->
                initDataError(this, goodsId, throwable)
            })
        } else {
            initDpData(goodsId)
        }
    }

    override fun loadGoodsDetailFail() {
        // A failed detail load closes the page.
        finish()
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.tv_goods_dp_description) {
            mPresenter.log_cm_click_dp_description()
            informationDialog?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies when the window is built. It is
        // applied only when SDK_INT is exactly O, never on other releases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(R.style.SlideAppTheme)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The WebView is torn down before the base class destroys the activity. goDestroy is
        // called on the nullable reference as is.
        detailWebView.goDestroy()
        super.onDestroy()
    }

    override fun onLoadMoreEnd() {
        // Marks the current page done before flagging that no more pages remain.
        goodsItemAdapter?.loadMoreModule?.loadMoreComplete()
        goodsItemAdapter?.loadMoreModule?.loadMoreEnd()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        ImmersionBar.u3(this, false).apply {
            v1(this@GoodsDetailActivity.statusBarColor())
            H1(true)
            b1()
        }

        // Swipe-to-dismiss from the top edge. Dragging hides the status bar styling and pauses the
        // board view. Idle restores the bar colour but leaves the board paused. Any other state,
        // such as settling, resumes the board.
        slideView = Slidr.c(
            this,
            y7.a_2.b_2().h(0).j(0f).f(SlidrPosition.TOP)
                .e(object : d_2 {

                    override fun onSlideStateChanged(state: Int) {
                        when (state) {
                            ViewDragHelper.STATE_DRAGGING -> {
                                ImmersionBar.u3(this@GoodsDetailActivity, false).apply {
                                    m3()
                                    b1()
                                }
                                boardPageView?.pause()
                            }
                            ViewDragHelper.STATE_IDLE -> {
                                ImmersionBar.u3(this@GoodsDetailActivity, false).apply {
                                    H2(this@GoodsDetailActivity.statusBarColor())
                                    b1()
                                }
                            }
                            else -> {
                                boardPageView?.resume()
                            }
                        }
                    }
                })
                .a()
        )

        // Injection runs here, so mPresenter is usable only after setupActivityComponent returns.
        DaggerGoodsDetailComponent.builder().appComponent(appComponent)
            .goodsDetailModule(GoodsDetailModule(this)).build().inject(this)
    }

    override fun showBoardPageView(goodsDetail: Spu) {
        // The board is created only for a non-blank spu_id. It is kept in the field so the slide
        // callbacks can pause and resume it. Each call adds another bar view.
        goodsDetail.spu_id?.run {
            if(this.isNotBlank()){
                val boardPageView = BoardPageView(mContext)
                boardPageView.setTextColor(R.color.cm_s1_8b)
                addCustomBarView(boardPageView)
                boardPageView.start(this, "item", true)
                this@GoodsDetailActivity.boardPageView = boardPageView
            }
        }
    }

    override fun showBuyAlsoBuy(itemId: String, associatedItems: List<RecommendItem>?) {
        // A null or empty list leaves the module hidden and hasBuyMoreModule unchanged.
        if (!associatedItems.isNullOrEmpty()) {
            hasBuyMoreModule = true
            headerView?.findViewById<View>(R.id.bar_goods_alsobuy)?.let {
                it.visibility = View.VISIBLE

                // 将推荐模块移动到此处
                val parent = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                val child = findViewById<View>(R.id.navi_recommended_goods)
                // A View can have only one parent, so the recommended block is removed before
                // addView. It is then inserted directly after the also-buy bar, using the bar's
                // index taken after the removal.
                parent.removeView(child)
                findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).addView(child, findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).indexOfChild(it) + 1)
            }
            val rcvBuyAlsoBuy = headerView?.findViewById<RecyclerView>(R.id.rcv_goods_alsobuy)
            val adapter = RecommendItemAdapter(type = 2)
            adapter.setPageSource("dp_buyalsobuy", itemId)
            rcvBuyAlsoBuy?.adapter = adapter
            adapter.setList(associatedItems)

            val mClickListener = View.OnClickListener {
                showBuyAlsoBuyMore(itemId, it)
            }

            adapter.setViewMore(true, mClickListener)
            headerView?.findViewById<View>(R.id.bar_goods_alsobuy)?.setSingleClickListener(listener = mClickListener)

            headerView?.findViewById<View>(R.id.wrap_id_goods_alsobuy)?.visibility = View.VISIBLE

            // The page indicator appears only with 3 or more items. Fewer leaves it in its
            // declared state.
            if(associatedItems.size >= 3){
                headerView?.findViewById<RCVIndicator>(R.id.indicator_goods_alsobuy)?.let {
                    rcvBuyAlsoBuy?.let { it1 -> it.bindRecyclerView(it1) }
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun showBuyTogether(itemId: String, details: List<CMItemDetailWrap>) {
        // Without the wrapper, nothing is shown and hasBuyMoreModule stays unchanged.
        val parentLayout = headerView?.findViewById<ViewGroup>(R.id.wrap_id_goods_alsobuy)
            ?: return
        hasBuyMoreModule = true
        headerView?.findViewById<TextView>(R.id.label_goods_alsobuy)?.text =
            getString(R.string.buy_together)

        headerView?.findViewById<View>(R.id.bar_goods_alsobuy)?.let {
            it.visibility = View.VISIBLE

            // 将推荐模块移动到此处
            val parent = findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
            val child = findViewById<View>(R.id.navi_recommended_goods)
            parent.removeView(child)
            findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).addView(child, findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content).indexOfChild(it) + 1)
        }

        // 添加按钮
        val button = RoundTextView(this).apply {
            // Padding is 8dp vertically and 16dp horizontally.
            val padding = 8f.dp()
            setPadding(padding * 2, padding, padding * 2, padding)
            compatStyle(R.style.CmPrimaryButton)
        }

        // The button goes in before the current last child. With an empty parent the index is -1,
        // and addView treats -1 as append.
        val buttonIndex = parentLayout.childCount - 1 // 最后一个子项的索引位置
        val buttonParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 8f.dp(), 0, 8f.dp()) // 设置margin
            gravity = Gravity.CENTER_HORIZONTAL // 设置居中
        }
        // Each call inserts one more button. Its click action is attached after the adapter
        // exists.
        parentLayout.addView(button, buttonIndex, buttonParams)

        // 配置适配器
        val rcvBuyAlsoBuy = headerView?.findViewById<RecyclerView>(R.id.rcv_goods_alsobuy)
        val adapter: BuyTogetherAdapter = BuyTogetherAdapter(
            details,
            ShowBuyTogetherAdapterListener(button, this)
        )
        adapter.setPageSource("dp_buy_together", itemId)

        val footView = View.inflate(this, R.layout.item_goods_common_view_more, null)
        adapter.setFooterView(footView, 0, 0)
        button.setSingleClickListener {
            showBuyTogetherItemClick(adapter, this@GoodsDetailActivity, it)
        }

        val mClickListener = View.OnClickListener {
            showBuyTogetherMore(itemId, it)
        }

        // footerLayout exists only after setFooterView, so this must stay after it. The footer,
        // the bar and the "more" action share one listener.
        adapter.footerLayout?.setSingleClickListener(listener = mClickListener)
        rcvBuyAlsoBuy?.adapter = adapter
        headerView?.findViewById<View>(R.id.bar_goods_alsobuy)
            ?.setSingleClickListener(listener = mClickListener)

        parentLayout.visibility = View.VISIBLE
        // As with also-buy, the indicator needs at least 3 details.
        if(details.size >= 3) {
            headerView?.findViewById<RCVIndicator>(R.id.indicator_goods_alsobuy)?.let {
                rcvBuyAlsoBuy?.let { it1 -> it.bindRecyclerView(it1) }
                it.visibility = View.VISIBLE
            }
        }

    }


}
