/*
 * Shows the flash coupon sessions as a row of tabs paired with a pager that holds one fragment per
 * session, with a header area for the selected session. The presenter loads the list, and
 * showFlashCoupons then builds the tab views and fragments in the same order and picks a default
 * tab. A tab selection moves the pager and rebuilds the header countdown and remind button from
 * mFlashCoupons, using the same index. isSoonSessionMark lets only the first coming session be
 * flagged as upcoming, and refreshSessions resets it before each reload; pull-to-refresh and login
 * events with status 0 both go through refreshSessions.
 */
package lib.component.goods.page.home.coupon

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import app.di2.DaggerFlashCouponsComponent
import app.di.AppComponent
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.goods_activity_flashcoupons.*
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.widget.ShoppingCartButton
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.coupon.FlashCouponSessionInfo
import lib.common.datasource.entity.news.coupon.GetGrabCouponList
import lib.component.goods.R
import lib.component.goods.page.home.FlashCouponsContract
import lib.component.goods.page.home.FlashCouponsModule
import lib.component.goods.page.home.dialog.FlashCouponRulesDialog
import android.os.CountDownTimer

/**
 * 限时优惠券
 */
@Route(path = "/groupflashcoupons/flashcoupons")
class FlashCouponsActivity : BusinessMvpActivity<FlashCouponsPresenter>(), FlashCouponsContract.View {

    /**
     * Header countdown for the selected session. Each tab selection replaces it, and onDestroy
     * cancels it.
     */
    private var mHeadCountDownTimer: CountDownTimer? = null
    /**
     * Only refreshSessions clears this flag; onPageRetry reloads without clearing it.
     */
    private var isSoonSessionMark: Boolean = false// 标记是否设置过 comming状态的session
    private var mAdapter: BaseViewPagerAdapter? = null
    /**
     * Latest loaded list. Tabs and fragments are built in session order, so pager position i maps
     * to sessions[i].
     */
    private var mFlashCoupons: GetGrabCouponList? = null

    override fun getLayoutId(): Int = R.layout.goods_activity_flashcoupons

    /**
     * Reloads without clearing existing tabs or pages.
     */
    override fun onPageRetry(v: View?) {
        mPresenter.getFlashCouponsData()
    }

    /**
     * Old tabs and pages are removed first so that the rebuilt ones are not appended after them,
     * and the flag is reset so a coming session can be flagged again.
     */
    fun refreshSessions() {
        isSoonSessionMark = false
        tab_goods_flash_coupons.removeAllViews()
        vp_goods_flash_coupons.removeAllViews()
        mPresenter.getFlashCouponsData()
    }

    /**
     * The swipe-refresh layout is given to the base class as its target view, alongside useLoadSir
     * returning true.
     */
    override fun registerTarget(): Any {
        return refresh_goods_flash_coupons
    }

    /**
     * Builds the component with a module that holds this view and injects this activity; initData
     * and onPageRetry rely on mPresenter, so injection has to fill it first.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerFlashCouponsComponent.builder()
            .appComponent(appComponent)
            .flashCouponsModule(FlashCouponsModule(this))
            .build()
            .inject(this)
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.daily_coupon_title)
        mBarTitle?.visibility = View.VISIBLE
        mBarRightLayout?.addView(ShoppingCartButton(mContext), 0)
        mAdapter = BaseViewPagerAdapter(supportFragmentManager)
        vp_goods_flash_coupons.setAdjustHeight(50f.dp())
        vp_goods_flash_coupons.adapter = mAdapter
        tab_goods_flash_coupons.configTabLayoutConfig {
            // On the pass where selected is false, the previous tab gets the normal text colour
            // and loses its background, and the first newly selected view gets the highlight
            // colours.
            onSelectViewChange = { view, selectViewList, selected, end ->
                if (!selected) {
                    view?.let { viewTab ->
                        val oldSelectedViewTab = viewTab as ViewGroup
                        (oldSelectedViewTab.getChildAt(0) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.goods_flash_coupons_tab_normal))
                        oldSelectedViewTab.background = null
                    }
                    selectViewList.firstOrNull()?.let { newSelectedView ->
                        ((newSelectedView as ViewGroup).getChildAt(0) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.cm_p2_1e))
                        newSelectedView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cm_p4_ff))
                    }
                }
            }

            // The tab index doubles as the pager index and the sessions index, so the page and the
            // header stay in step.
            onStyleItemView = { item, index, selected ->
                if (selected) {
                    vp_goods_flash_coupons.setCurrentItem(index)
                    updateHeadCountDownTimer(index)
                    LogUtils.log("onStyleItemView index:$index")
                }
            }
        }

        // One dialog is created here and reused for every click.
        val dialog = FlashCouponRulesDialog(this)
        rules_goods_flash_coupons.setSingleClickListener { dialog.show() }

        val refreshLayout = setSwipeRefreshLayout(refresh_goods_flash_coupons)
        refreshLayout?.setOnRefreshListener { refreshSessions() }

        mPresenter.getFlashCouponsData()

        // Events are observed on the main thread because refreshSessions touches views; the
        // subscription lives in mCompositeDisposable.
        val flowable = RxBus.getDefault().toFlowable(LoginEvent::class.java)
        flowable.observeOn(SchedulerUtils.mainThread())
            .filter { it.status == 0 }
            .subscribe {
                refreshSessions()
            }
            .addTo(mCompositeDisposable)

    }

    override fun showFlashCoupons(flashCoupons: GetGrabCouponList) {
        mFlashCoupons = flashCoupons
        initHeadUI()
        // titles gets no entries and is passed to the adapter empty.
        val titles: MutableList<String> = ArrayList()
        val fragments: MutableList<Fragment> = ArrayList()
        // Uses the region time zone and language locale, so tab labels show the session start time
        // in that zone.
        val calendar = Calendar.getInstance(RegionManageUtil.timeZoneSP, LocalManageUtil.languageSP.locale)//timeZone,Locale
        // Each tab is a fixed fraction of the screen width. For example, a 1080 px screen gives
        // 1080 / 3.5 = 308 px, so about three and a half tabs fit.
        val width = (ScreenUtils.getScreenWidth(this) / 3.5).toInt()
        for (sessionData in flashCoupons.sessions ?: emptyList()) {

            val fragment = FlashCouponsItemFragment()
            val data = Bundle()
            calendar.timeInMillis = sessionData.start_time.nanoStrToMillis()
            val tabLayout: ViewGroup = tab_goods_flash_coupons
            val viewTab = View.inflate(mContext, R.layout.goods_tabitem_flashcoupons, null)
            // The upcoming extra and the tab tag go only to the first GCSS_Coming session seen
            // since the flag was last reset.
            if (!isSoonSessionMark && sessionData.status == "GCSS_Coming") {
                isSoonSessionMark = true
                data.putBoolean("intent_is_flash_coupons_session_upcoming", true)
                viewTab.tag = true
            }
            // Pads the minute only, so minute 5 at 9 o'clock reads "9:05" rather than "9:5".
            val minute = calendar[Calendar.MINUTE]
            val m: String
            m = if (minute < 10) {// e.g. 12:00, 15:30
                "0$minute"
            } else "" + minute
            (viewTab.findViewById<View>(R.id.time_goods_tab_item) as TextView).text = calendar[Calendar.HOUR_OF_DAY].toString() + ":" + m
            (viewTab.findViewById<View>(R.id.name_goods_tab_item) as TextView).text =
                    when (sessionData.status) {
                        "GCSS_Expired" -> getString(R.string.daily_coupon_expired)
                        "GCSS_OnGoing" -> getString(R.string.daily_coupon_ongoing)
                        else -> {
                            (calendar[Calendar.MONTH] + 1).toString() + "/" + calendar[Calendar.DAY_OF_MONTH]
                        }
                    }
            tabLayout.addView(viewTab, width, ViewGroup.LayoutParams.MATCH_PARENT)
            // The whole session is serialized to JSON into the fragment arguments.
            data.putString("intent_flash_coupons_session_data_json", sessionData.obj2Json())
            fragment.arguments = data
            fragments.add(fragment)
        }

        // Calendar.MONTH is zero-based in the label above, hence the +1; for 14 March, 2 + 1 gives
        // "3/14".
        mAdapter?.setNewFragments(titles, fragments)
        // A limit equal to the fragment count keeps every session's page alive.
        vp_goods_flash_coupons.offscreenPageLimit = fragments.size

        // Runs after the adapter has its fragments, so the chosen index exists in the pager.
        selectCouponSessionTab(flashCoupons)

        // The session is read from the pager position at click time, so the click follows tab
        // changes. The listener is set again on each load.
        head_remind_flash_coupons.setSingleClickListener {
                val session_id = mFlashCoupons?.sessions?.getOrNull(vp_goods_flash_coupons.currentItem)?.id
                updateSessionRemindMe(session_id, true)
            }
    }

    /**
     * Logs the click first, then passes the optional listener to the presenter together with the
     * request.
     */
    fun updateSessionRemindMe(session_id: String?, remind_me: Boolean, listener: SessionCouponRemindMeListener? = null) {
        mPresenter.log_daily_flash_coupon_remind_me_click(session_id, remind_me)
        mPresenter.updateSessionRemindMe(session_id, remind_me, listener)
    }

    /**
     * Updates the cached session's flag, but refreshes the header only if that session is the one
     * on screen. A reminder set for another session leaves the header unchanged.
     */
    override fun updateSessionRemindMeSuccess(session_id: String?, remind_me: Boolean) {
        mFlashCoupons?.sessions?.firstOrNull { it.id == session_id }?.remind_me = remind_me
        val current = vp_goods_flash_coupons.currentItem
        if (mFlashCoupons?.let { it.sessions?.getOrNull(current)?.id } == session_id) {
            updateHeadRemindMeUIStatus(remind_me)
        }
    }

    /**
     * Left empty, so the header keeps its previous state on failure.
     */
    override fun updateSessionRemindMeFail(session_id: String?, remind_me: Boolean) {
    }

    override fun useLoadSir(): Boolean {
        return true
    }

    /**
     * The timer is cancelled before super so that ticks stop reaching views once the activity is
     * destroyed.
     */
    override fun onDestroy() {
        mHeadCountDownTimer?.cancel()
        mHeadCountDownTimer = null
        super.onDestroy()
    }

    /**
     * Both images come from mFlashCoupons, so this must run after it is assigned, as
     * showFlashCoupons does.
     */
    private fun initHeadUI() {
        ImageLoaderManager.getInstance().imageLoader.loadImage(mContext, GlideImageConfig.builder()
                .url(mFlashCoupons?.bottom_image_url)
                .imageView(bottom_img_goods_flash_coupons)
                .big()
                .build())
        ImageLoaderManager.getInstance().imageLoader.loadImage(mContext, GlideImageConfig.builder()
                .url(mFlashCoupons?.top_image_url)
                .imageView(img_goods_flash_coupons)
                .big()
                .build())
    }

    /**
     * Picks the first ongoing session, otherwise the first coming one, otherwise leaves the
     * selection alone. For example, statuses [Expired, Coming, OnGoing] give index 2, and null
     * sessions give -1 and return.
     */
    private fun selectCouponSessionTab(coupons: GetGrabCouponList) {
        var defaultId: Int = coupons.sessions?.indexOfFirst { it.status == "GCSS_OnGoing" } ?: -1
        if (defaultId == -1) {
            defaultId = coupons.sessions?.indexOfFirst { it.status == "GCSS_Coming" } ?: -1
        }
        if (defaultId == -1)
            return
        tab_goods_flash_coupons.setCurrentItem(defaultId, true)
    }

    /**
     * The previous timer is cancelled first so that only one ticks at a time.
     */
    private fun updateHeadCountDownTimer(index: Int, countDownInterval: Long = 1000L) {

        mHeadCountDownTimer?.cancel()

        val session = mFlashCoupons?.sessions?.getOrNull(index)
        if (session != null) {

            // Negative once the session has started. CountDownTimer finishes at once on a
            // non-positive duration, and onFinish is empty, so the counter keeps whatever it last
            // showed.
            val timeRemaining = session.start_time.nanoStrToMillis() - TimeUtils.getNowMills()

            mHeadCountDownTimer = object : CountDownTimer(timeRemaining, countDownInterval) {

                override fun onTick(millisUntilFinished: Long) {

                    // Receives the remaining milliseconds once per interval, every 1000 ms by
                    // default.
                    head_counter_flash_coupons.updateShow(millisUntilFinished)
                    if (upcoming_flash_coupons.visibility == View.VISIBLE) {
                        //todo 每秒刷新界面
                    }
                }

                override fun onFinish() {
                }
            }
            mHeadCountDownTimer!!.start()
        } else {
            // With no session at this index, the header below gets a null session and the remind
            // button ends up enabled and in the not-reminded state.
            mHeadCountDownTimer = null
        }
        updateHeadUI(session)
        updateHeadRemindMeUIStatus(session?.remind_me == true)
    }

    private fun updateHeadRemindMeUIStatus(reminded: Boolean) {
        // The reminded state disables the button and dims it to 0.7 alpha, so the same session
        // can't be requested twice from the header.
        if (reminded) {
            head_remind_flash_coupons.setBackgroundResource(R.drawable.goods_flash_coupons_head_remind_bg_pressed)
            head_remind_flash_coupons.text = getString(R.string.daily_coupon_reminded)
            head_remind_flash_coupons.alpha = 0.7f
            head_remind_flash_coupons.setTextColor(ContextCompat.getColor(this, R.color.cm_p4_ff))
            head_remind_flash_coupons.isEnabled = false
        } else {
            head_remind_flash_coupons.setBackgroundResource(R.drawable.goods_flash_coupons_head_remind_bg_normal)
            head_remind_flash_coupons.text = getString(R.string.daily_coupon_remind)
            head_remind_flash_coupons.alpha = 1.0f
            head_remind_flash_coupons.setTextColor(ContextCompat.getColor(this, R.color.cm_p2_1e))
            head_remind_flash_coupons.isEnabled = true
        }
    }

    private fun updateHeadUI(session: FlashCouponSessionInfo?) {
        // 距离开抢1小时以内 upcoming UI出现
        val time = session?.start_time.nanoStrToMillis() - TimeUtils.getNowMills()
        // Shows the upcoming views only when the start is between 0 and 1 hour ahead. For example,
        // 30 minutes gives 1,800,000 ms, which is within 0..3,600,000, so they are visible; a
        // start in the past or more than an hour away sets INVISIBLE, which keeps the layout
        // space.
        if (time in 0..TimeUnit.HOURS.toMillis(1)) {
            upcoming_flash_coupons.visibility = View.VISIBLE
            bottom_img_goods_flash_coupons.visibility = View.VISIBLE
        } else {
            upcoming_flash_coupons.visibility = View.INVISIBLE
            bottom_img_goods_flash_coupons.visibility = View.INVISIBLE
        }
    }

    /**
     * Optional callback that updateSessionRemindMe passes to the presenter together with the
     * request.
     */
    interface SessionCouponRemindMeListener {
        fun onSuccess(session_id: String?, remind_me: Boolean)
        fun onFail()
    }

}
