/*
 * Drives the user "me" page: a header with account info, order-status shortcuts, wallet, coins,
 * coupons, region and logistics banner sits above an endless list of recommended items.
 * onViewCreated sets up the status bar and then runs initData, which inflates the header, looks up
 * its views into the fields below, routes every click to onClick and starts the first presenter
 * requests. The presenter answers through the show* and loadMoreAssociatedItems callbacks, which
 * write into those cached header views. Login state from mUserService decides most branches and is
 * checked again each time the page becomes visible or resumes.
 */
package lib.component.user.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.user_fragment_main.*
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.constant.SPConstants
import lib.base.business.base.widget.UserLogisticsView
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.createCMBadgeView
import lib.base.business.utils.setCMEndlessLayoutManager
import lib.base.business.utils.str
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.guest.GuestUtils
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.json2Obj
import lib.base.common.utils.loadLocalGif
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.NewUserCoupon
import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.user.UserCheckInfo
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.old.user.InstaUser
import lib.common.datasource.entity.old.user.PendingInfo
import lib.common.datasource.entity.old.user.UserOrderCount
import lib.common.datasource.entity.old.user.UserWallet
import lib.component.user.R
import lib.component.user.UserManager
import lib.component.user.base.widget.LinePointView
import lib.component.user.base.widget.ServiceRecordStatusDot
import app.di.AppComponent
import transform.AvatarTransformation
import lib.component.user.DaggerUserMainComponent
import q.rorbin.badgeview.Badge

/**
 * The ARouter annotation registers this fragment under this path so other modules can build it by
 * path alone.
 */
@Route(path = "/user/main")
class UserMainFragment : BusinessMvpFragment<UserMainPresenter>(), UserMainContract.View, View.OnClickListener {
    /**
     * Nullable because onDestroyView clears it, so every use goes through ?. and becomes a no-op
     * after the view is gone.
     */
    private var mAdapter: RecommendItemAdapter? = null

    /**
     * Resolved once when the fragment is constructed and cast to the service type; every login
     * branch in this class asks this instance.
     */
    private val mUserService: UserInfoService =
        RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService

    /**
     * Builds the Dagger component from the app component plus a module that holds this view, then
     * injects this fragment's dependencies; this must run before any mPresenter call.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerUserMainComponent
            .builder()
            .appComponent(appComponent)
            .userMainModule(UserMainModule(this))
            .build()
            .inject(this)
    }

    override fun getLayoutId() = R.layout.user_fragment_main

    override fun onLazyInitView(savedInstanceState: Bundle?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before initData so that onSupportVisible only re-queries login once the header views
        // exist.
        isInited = true
        // titleBar pads the toolbar below the status bar, and statusBarDarkFont switches the
        // status icons to dark.
        ImmersionBar.with(this, false).run {
            titleBar(R.id.layout_toolbar)
            statusBarDarkFont(true)
            init()
        }

        initData()
    }

    /**
     * Step order matters: the header must be inflated before its views are looked up, and
     * initBadge and initBanner must run after the icon and banner fields are filled.
     */
    override fun initData() {
        // Check-in and gold buttons become visible only when the stored region code is in the
        // configured list; if the list is null, they keep their layout visibility.
        CMConfigUtils.checkInRegions()?.let {
            if (it.contains(RegionManageUtil.getRegionSP().region_code)) {
                btn_gold?.visibility = View.VISIBLE
                btn_checkin?.visibility = View.VISIBLE
            }
        }
        btn_gold?.loadLocalGif(mContext, R.mipmap.ic_gold)
        btn_gold?.setSingleClickListener(listener = this)
        btn_checkin?.setSingleClickListener(listener = this)
        btn_set?.setSingleClickListener(listener = this)
        btn_message?.setSingleClickListener(listener = this)

        // Inflated without a parent, then attached as the adapter header, so adapter position 0 is
        // this header and items start at 1.
        mHeadView = View.inflate(mContext, R.layout.user_fragment_main_header, null)

        // region
        val tvRegion = iv_region ?: mHeadView?.findViewById<ImageView>(R.id.iv_region)
        tvRegion?.let {
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                activity,
                GlideImageConfig.builder().url(RegionManageUtil.getRegionSP().display_icon_url).imageView(it).build()
            )
            it.setSingleClickListener(listener = this)
        }

        mAdapter = RecommendItemAdapter(null, null, toString())
        mAdapter?.setPageSource("me_youmaylike")
        mHeadView?.let { (mAdapter as BaseQuickAdapter<*, *>?)?.addHeaderView(it) }
        // Swipe refresh and the first load pass true to getItemendlessRecommend; load-more calls
        // it with its default argument.
        rcv_goods_home_item.setCMEndlessLayoutManager()
        rcv_goods_home_item.adapter = mAdapter

        setSwipeRefreshLayout(refresh_user_main)?.setOnRefreshListener {
            mPresenter.getItemendlessRecommend(true)
        }
        mAdapter?.loadMoreModule?.setOnLoadMoreListener { mPresenter.getItemendlessRecommend() }
        mPresenter.getItemendlessRecommend(true)

        mUserName = mHeadView?.findViewById(R.id.tv_user_name)
        mUserCoupon = mHeadView?.findViewById(R.id.tv_new_user_coupon)
        mUserPhoto = mHeadView?.findViewById(R.id.img_user_photo)
        mLayoutLogin = mHeadView?.findViewById(R.id.layout_login)
        mLayoutUser = mHeadView?.findViewById(R.id.layout_user)
        mUserCoins = mHeadView?.findViewById(R.id.tv_coins)
        mUserWallet = mHeadView?.findViewById(R.id.tv_wallet)
        mUserCoupons = mHeadView?.findViewById(R.id.tv_coupons)
        mlayoutPack = mHeadView?.findViewById(R.id.layout_pack)
        mBannerPack = mHeadView?.findViewById(R.id.banner_pack)
        mLinePoint = mHeadView?.findViewById(R.id.v_line_point)
        mIvUnpaid = mHeadView?.findViewById(R.id.iv_unpaid)
        mIvShipping = mHeadView?.findViewById(R.id.iv_shipping)
        mIvPending = mHeadView?.findViewById(R.id.iv_pending)
        mIvRefunded = mHeadView?.findViewById(R.id.iv_refunded)
        mUserPhoto?.setSingleClickListener(listener = this)
        mlayoutUnpaid = mHeadView?.findViewById(R.id.layout_unpaid)
        mlayoutPending = mHeadView?.findViewById(R.id.layout_pending)
        mlayoutShipping = mHeadView?.findViewById(R.id.layout_shipping)
        mlayoutRefunded = mHeadView?.findViewById(R.id.layout_refunded)
        mLayoutCoupon = mHeadView?.findViewById(R.id.layout_coupon)
        mlayoutUnpaid?.setSingleClickListener(listener = this)
        mlayoutPending?.setSingleClickListener(listener = this)
        mlayoutShipping?.setSingleClickListener(listener = this)
        mlayoutRefunded?.setSingleClickListener(listener = this)
        mLayoutCoupon?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<TextView?>(R.id.btn_login)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<TextView?>(R.id.tv_view_all)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<View>(R.id.layout_region)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<View>(R.id.layout_favorite)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<View>(R.id.layout_address)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<View>(R.id.layout_contact_us)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<View>(R.id.layout_coupons)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<View>(R.id.layout_coins)?.setSingleClickListener(listener = this)
        mHeadView?.findViewById<View>(R.id.layout_wallet)?.setSingleClickListener(listener = this)
        mPresenter.isLogin()

        // 游客物流跟踪
        mlayoutGuestShip = mHeadView?.findViewById<RelativeLayout>(R.id.layout_custom_shipping)

        // Badges attach to mIvUnpaid and the other status icons, which were looked up just above;
        // called earlier they would stay null.
        initBadge()
        initBanner()
        doEvent()
    }

    /**
     * Single handler for every view registered with listener = this. The order links go through
     * goCordovaIfLogin so guests are sent to login first; the other targets navigate directly, and
     * nothing happens when IntentUtils returns null.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_view_all -> {
                goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order", "order")
            }
            R.id.layout_unpaid -> {
                goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order&search=status=Unpaid", "order")
            }
            R.id.layout_pending -> {
                goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order&search=status=Pending", "order")
            }
            R.id.layout_shipping -> {
                goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order&search=status=Shipping", "order")
            }
            R.id.layout_refunded -> {
                goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order&search=status=Refunded", "order")
            }
            R.id.layout_coupon, R.id.layout_coupons -> {
                IntentUtils.onCoupon()?.navigation()
            }
            R.id.layout_favorite -> {
                IntentUtils.onFavorite(mPath)?.navigation()
            }
            R.id.layout_address -> {
                IntentUtils.onAddressList()?.navigation()
            }
            R.id.layout_contact_us -> {
                IntentUtils.onContactUs("account_contact_us")?.navigation()
            }
            R.id.btn_set -> {
                RouterUtils.getInstance().build("/user/set").withString(
                    "intent_source_path",
                    mPath
                ).navigation()
            }
            R.id.layout_region, R.id.iv_region -> {
                RouterUtils.getInstance().build("/user/region_language")
                    .withString("intent_source_path", mPath)
                    .navigation()
            }
            // All three entry points log the check-in click before opening check-in.
            R.id.btn_checkin, R.id.btn_gold, R.id.layout_coins -> {
                mPresenter.log_cm_checkin_click()
                IntentUtils.onCheckin()?.navigation()
            }
            R.id.btn_message -> {
                IntentUtils.onMessage()?.navigation()
            }
            R.id.layout_wallet -> {
                IntentUtils.onWallet()?.navigation()
            }
            R.id.btn_login -> {
                IntentUtils.onLogin(mPage_Id)?.navigation()
            }
        }
    }

    /**
     * Runs each time the page is shown. After initialization it re-queries login. Guests get the
     * new-user coupon text refreshed. Logged-in users have serviceRecordStatus read on the
     * contact-us dot, and the value read is not kept.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        if (isInited) {
            mPresenter.isLogin()
        }

        if (!mUserService.isLogin()) {
            checkNewUserCoupon()
        } else {
            mHeadView?.findViewById<ServiceRecordStatusDot>(R.id.dot_contact_us)?.serviceRecordStatus
        }
    }

    /**
     * Guest shipping is re-evaluated on every resume, so it shows or hides as a guest order is
     * saved or the user logs in.
     */
    override fun onResume() {
        super.onResume()

        // 显示游客物流跟踪
        showGuestShip()
    }


    /**
     * The adapter is paused, destroyed and detached from the RecyclerView before super runs, and
     * the field is nulled so later callbacks do nothing.
     */
    override fun onDestroyView() {
        mAdapter?.onPause()
        mAdapter?.onDestroy()
        rcv_goods_home_item.adapter = null
        mAdapter = null

        super.onDestroyView()
    }

    /**
     * Logged in, the url is opened directly, and only the exact Shipping url logs
     * "me_logistic_popup" first. Guests go to login with source and url, so for example
     * layout_unpaid opens login carrying the Unpaid order url.
     */
    private fun goCordovaIfLogin(url: String, source: String = "") {
        if (mUserService.isLogin()) {
            if (url == "${SchemeAddress.SCHEME}webViewCordova?url=/account/order&search=status=Shipping") {
                mPresenter.log_logistic_view("me_logistic_popup")
            }

            IntentUtils.jump(url)?.navigation()
        } else {
            IntentUtils.onLogin(source, url)?.navigation()
        }
    }

    /**
     * Branches on the service's login state, not on userInfo. A logged-in call with null userInfo
     * sets a null name and loads an empty avatar url with the round launcher placeholder.
     */
    override fun showUserInfo(userInfo: UserInfo?) {
        if (mUserService.isLogin()) {
            mLayoutLogin?.visibility = View.GONE
            mLayoutUser?.visibility = View.VISIBLE

            // Both sides are the same literal, so the coupon layout is always shown in the
            // logged-in branch.
            if ("shopapp" == "shopapp") {
                mLayoutCoupon?.visibility = View.VISIBLE
            }
            // Requests orders, check-in info, wallet and coupons each time user info is shown
            // while logged in.
            mPresenter.getUserOrder()
            mPresenter.getUserCheckInfo()
            mPresenter.getUserWallet()
            mPresenter.getUserCoupons()
            mUserName?.text = userInfo?.user?.name
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                mContext, GlideImageConfig.builder().url(userInfo?.user?.avatar_url ?: "").imageView(mUserPhoto)
                    .placeholder(R.mipmap.ic_launcher_round)
                    .transformation(AvatarTransformation())
                    .cacheStrategy(1).build()
            )
        } else {
            // Guest state: only the login prompt shows, and the coupon layout is hidden again.
            mLayoutLogin?.visibility = View.VISIBLE
            mLayoutUser?.visibility = View.GONE
            mLayoutCoupon?.visibility = View.GONE
        }
    }

    override fun showUserCheckInfo(data: UserCheckInfo) {
        // If user or num_coins is null, Kotlin's toString on null puts the text "null" here.
        mUserCoins?.text = data.user?.num_coins.toString()
    }


    /**
     * Example: cash.v "12.5" and pending.v "3" give 15.5, shown as "15.5" with cash.c. If
     * pending.v is "abc", it counts as 0.0, giving "12.5". If cash.v is missing or not numeric,
     * the amount is "0.0" whatever pending holds.
     */
    override fun showUserWallet(data: UserWallet) {
        // pending is only added when cash holds a number
        mUserWallet?.text = OldPrice(
            data.cash?.c ?: "",
            (data.cash?.v?.toDoubleOrNull()?.let { (data.pending?.v?.toDoubleOrNull() ?: 0.0) + it } ?: 0.0).toString()
        )
            .str()
    }

    override fun showUserOrder(userOrder: UserOrderCount) {
        // Counts are passed straight to the badges; a badge stays unset when its icon was missing
        // during initBadge.
        mBadgeUnpaid?.setBadgeNumber(userOrder.Unpaid)
        mBadgePending?.setBadgeNumber(userOrder.Pending)
        mBadgeShipping?.setBadgeNumber(userOrder.Shipping)
        mBadgeRefunded?.setBadgeNumber(userOrder.Refunded)
    }

    override fun showUserInsta(instaUser: InstaUser) {
    }

    override fun showUserCoupons(data: Int) {
        mUserCoupons?.text = data.toString()
    }

    /**
     * Header views below are all looked up in initData from this inflated header; each stays null
     * until then, or if its id is absent from the layout.
     */
    private var mHeadView: View? = null
    private var mBadgeUnpaid: Badge? = null
    private var mBadgePending: Badge? = null
    private var mBadgeShipping: Badge? = null
    private var mBadgeRefunded: Badge? = null
    private var mUserName: TextView? = null
    private var mUserPhoto: ImageView? = null
    private var mUserCoupon: TextView? = null
    private var mLayoutLogin: LinearLayout? = null
    private var mLayoutUser: ConstraintLayout? = null
    private var mUserCoins: TextView? = null
    private var mUserWallet: TextView? = null
    private var mUserCoupons: TextView? = null
    private var mlayoutPack: LinearLayout? = null
    private var mlayoutUnpaid: LinearLayout? = null
    private var mlayoutPending: LinearLayout? = null
    private var mlayoutShipping: LinearLayout? = null
    private var mlayoutRefunded: LinearLayout? = null
    private var mLayoutCoupon: View? = null

    private var mIvUnpaid: ImageView? = null
    private var mIvShipping: ImageView? = null
    private var mIvPending: ImageView? = null
    private var mIvRefunded: ImageView? = null
    private var mBannerPack: UserLogisticsView? = null
    private var mLinePoint: LinePointView? = null

    private var mlayoutGuestShip: RelativeLayout? = null

    /**
     * Creates one badge per order-status icon; an icon that was not found leaves its badge null,
     * and showUserOrder then skips it.
     */
    private fun initBadge() {
        mBadgeUnpaid = mIvUnpaid?.createCMBadgeView()
        mBadgePending = mIvPending?.createCMBadgeView()
        mBadgeShipping = mIvShipping?.createCMBadgeView()
        mBadgeRefunded = mIvRefunded?.createCMBadgeView()
    }

    /**
     * When logistics data arrives and is non-empty, the horizontal centre of the shipping layout
     * is (left + right) / 2. For example, left 300 and right 500 give x = 400, which the
     * line-point view uses to draw its pointer, and the pack is shown. A missing layout gives 0,
     * and an empty list hides the pack.
     */
    private fun initBanner() {
        LogUtils.e("UserLogistics initBanner")
        mBannerPack?.listener = object :
            UserLogisticsView.OnUserLogisticsGetListener {
            override fun onLogisticsShow(pendingInfos: ArrayList<PendingInfo>) {
                if (pendingInfos.isNotEmpty()) {
                    val lcoordinateX =
                        if (mlayoutShipping != null) (mlayoutShipping!!.right + (mlayoutShipping?.left ?: 0)) / 2 else null
                    LogUtils.e("lcoordinateX = $lcoordinateX")
                    mLinePoint?.setDrawCoordinateX(lcoordinateX ?: 0)
                    mlayoutPack?.visibility = View.VISIBLE
                } else {
                    mlayoutPack?.visibility = View.GONE
                }
            }
        }
    }

    override fun onLoadMoreFail(error: String?) {
    }

    /**
     * On refresh the list is replaced, and a non-manual refresh scrolls to position 1, the first
     * item after the header. On paging, items are appended only when present. Load-more is always
     * completed, then marked ended when isLoadMoreEnd is true.
     */
    override fun loadMoreAssociatedItems(
        items: List<RecommendItem>?,
        isManualReFresh: Boolean,
        isReFresh: Boolean,
        isLoadMoreEnd: Boolean
    ) {
        if (isReFresh) {
            if (!isManualReFresh) {
                rcv_goods_home_item?.scrollToPosition(1)
            }
            mAdapter?.setList(items)
        } else {
            if (!items.isNullOrEmpty()) {
                mAdapter?.addData(items)
            }
        }
        mAdapter?.loadMoreModule?.loadMoreComplete()

        if (isLoadMoreEnd) {
            mAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * Reads the saved new-user coupon JSON. A missing or blank value, or a null remain, leaves the
     * label unchanged. Visibility follows whether remain.v has text, and the label becomes the
     * formatted amount plus the signup string even when hidden.
     */
    private fun checkNewUserCoupon() {
        SPUtils.getInstance().getString(SPConstants.SP_NEW_USER_COUPON, "")?.takeIf { it.isNotBlank() }
            ?.json2Obj(NewUserCoupon::class.java)
            ?.remain?.let {
                if (it.v.isNullOrBlank()) mUserCoupon?.visibility = View.GONE else mUserCoupon?.visibility = View.VISIBLE
                mUserCoupon?.text = it.str() + " " + getString(R.string.signup_coupon)
            }
    }

    /**
     * Listens on RxBus for LoginEvent with status 0, handled on the main thread. It reloads the
     * avatar from UserManager's cached user and skips the memory cache. The subscription is added
     * to mCompositeDisposable.
     */
    private fun doEvent() {
        RxBus.getDefault().toFlowable(LoginEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .filter { it.status == 0 }
            .subscribe {
                ImageLoaderManager.getInstance().getImageLoader().loadImage(
                    mContext, GlideImageConfig.builder().url(UserManager.getInstance().getUserInfo()?.user?.avatar_url ?: "")
                        .imageView(mUserPhoto).placeholder(R.mipmap.ic_launcher_round)
                        .transformation(AvatarTransformation())
                        .cacheStrategy(1)
                        .isSkipMemoryCache(true)
                        .build()
                )
            }.addTo(mCompositeDisposable)
    }


    // 显示游客物流跟踪
    fun showGuestShip() {
        // Guests with a saved guest order see the tracking row. Its click logs the order id and
        // opens the order page through IntentUtils.goCordovaIfLogin. Guests without a saved order
        // leave its visibility unchanged, and logged-in users have it hidden.
        if (!mUserService.isLogin()) {
            GuestUtils.getGuestOrderSP()?.let { guestOrder ->
                mlayoutGuestShip?.visibility = View.VISIBLE
                mlayoutGuestShip?.setSingleClickListener {
                    GuestUtils.log_cm_click_trackorder(guestOrder.id)
                    IntentUtils.goCordovaIfLogin("${SchemeAddress.SCHEME}webViewCordova?url=/account/order", "order")
                        ?.navigation()
                }
                // The image is the primary image of the first entry in the first package; any
                // missing level along the getOrNull chain yields an empty url.
                mHeadView?.findViewById<ImageView>(R.id.img_home_page_shipping)
                    ?.let { img ->
                        appComponent.imageLoader.loadImage(
                            mContext,
                            GlideImageConfig.builder().url(guestOrder.packages?.getOrNull(0)?.entries?.getOrNull(0)?.item?.primary_image ?: "")
                                .imageView(img)
                                .build()
                        )
                    }
            }
        } else {
            mlayoutGuestShip?.visibility = View.GONE
        }
    }
}
