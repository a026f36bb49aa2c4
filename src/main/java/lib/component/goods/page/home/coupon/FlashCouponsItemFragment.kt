/*
 * Shows one flash-coupon session. The session JSON and an upcoming flag come from the fragment
 * arguments, and initData builds the header and the coupon list from them. The header gets a
 * countdown timer, and when it finishes the hosting activity is asked to refresh its sessions. For
 * a running session the presenter is asked to poll claim progress, and the results come back
 * through updateCouponProgress, which copies the remaining counts into the adapter's items. The
 * timer is cancelled in onDestroyView.
 */
package lib.component.goods.page.home.coupon

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.di2.DaggerFlashCouponsItemComponent
import cn.iwgang.countdownview.CountdownView
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.utils.LogUtils
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.coupon.FlashCouponInfo
import lib.common.datasource.entity.news.coupon.FlashCouponSessionInfo
import lib.component.goods.R
import lib.component.goods.page.home.FlashCouponsItemContract
import lib.component.goods.page.home.FlashCouponsItemModule
import android.os.CountDownTimer

@Route(path = "/flashcoupons/item")
class FlashCouponsItemFragment : BusinessMvpFragment<FlashCouponsItemPresenter>(), FlashCouponsItemContract.View {

    /**
     * Read from the arguments in initData. Only updateHeadCounterUI uses it, to decide whether the
     * header may be hidden as the start nears.
     */
    private var isUpcoming: Boolean = false

    /**
     * At most one timer is kept. startCountDownTimer cancels the previous one before replacing it,
     * and onDestroyView cancels and clears it.
     */
    private var mCustomCountDownTimer: CountDownTimer? = null

    private var emptyView: View? = null
    private var mAdapter: FlashCouponsItemAdapter? = null
    private var btnRemindMe: Switch? = null
    /**
     * Kept so that onFail can detach and reattach the same listener instance when it reverts the
     * switch.
     */
    private var mRemindMeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Built once per initData. It is attached to the adapter only when the session has no coupons,
     * and its button navigates to the main route.
     */
    private fun initEmptyView() {
        emptyView = View.inflate(context, R.layout.goods_view_flash_coupons_empty, null)
        emptyView?.run {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300f.dp())
            findViewById<View?>(R.id.go_shop_flash_coupons)?.setSingleClickListener { v ->
                RouterUtils.getInstance().build("/android/main").navigation()
            }
        }
    }

    /**
     * Sets up the header for the two handled states and leaves it as the layout defines for any
     * other status.
     */
    private fun initHeaderView(sessionInfo: FlashCouponSessionInfo) {
        requireView().findViewById<RelativeLayout>(R.id.header_flash_coupons)?.let { header ->
            val startTime = sessionInfo.start_time.nanoStrToMillis()
            val endTime = sessionInfo.end_time.nanoStrToMillis()
            val tipsTv = header.findViewById<TextView>(R.id.tips_flash_coupons)
            btnRemindMe = header.findViewById<Switch>(R.id.remind_flash_coupons)
            val count = header.findViewById<CountdownView>(R.id.count_flash_coupons)
            when {
                // A running session counts down to its end, but only while now lies within the
                // inclusive start..end range; for example, an end 10 minutes away gives a 600,000
                // ms timer. This branch also starts progress polling.
                sessionInfo.status == "GCSS_OnGoing" && TimeUtils.getNowMills() in startTime..endTime -> {
                    header.visibility = View.VISIBLE
                    tipsTv.text = getString(R.string.daily_coupon_end)
                    mPresenter.initOnGoingGrabCouponProgress()
                    startCountDownTimer(count, endTime - TimeUtils.getNowMills())
                }
                sessionInfo.status == "GCSS_Coming" -> {
                    // This value is negative once the start has passed, and then this branch
                    // neither starts a timer nor shows the header.
                    val countDownMills = startTime - TimeUtils.getNowMills()
                    // An upcoming header is shown only when more than one hour (3,600,000 ms)
                    // remains before the start. For example, a start 90 minutes away shows it and
                    // a start 30 minutes away does not. The timer is started only while the start
                    // is ahead.
                    if (countDownMills > 0 && (countDownMills > 1 * 60 * 60 * 1000)) {
                        header.visibility = View.VISIBLE
                    }
                    // The timer runs even when the header stays hidden, so the session refresh at
                    // the finish still happens.
                    if (countDownMills > 0) startCountDownTimer(count, countDownMills)
                    // The saved state is set before the listener is attached, so restoring it does
                    // not send an update.
                    btnRemindMe?.isChecked = sessionInfo.remind_me == true
                    btnRemindMe?.visibility = View.VISIBLE
                    header.findViewById<View>(R.id.label_remind_flash_coupons)?.visibility = View.VISIBLE
                    // Each user toggle is sent through the activity, with
                    // mSessionCouponRemindMeListener as the callback. If another activity hosts
                    // the fragment, the cast yields null and nothing is sent.
                    mRemindMeListener = CompoundButton.OnCheckedChangeListener { compoundButton, b ->
                        LogUtils.log("updateSessionRemindMe onCheckedChanged:$b")
                        (mActivity as? FlashCouponsActivity)?.updateSessionRemindMe(sessionInfo.id, b, mSessionCouponRemindMeListener)
                    }.throttle()
                    btnRemindMe?.setOnCheckedChangeListener(mRemindMeListener)
                }
                else -> {}
            }
        }

        // If the header is absent or was not made visible above, the spacer is shown in its place.
        requireView().findViewById<RelativeLayout>(R.id.header_flash_coupons)?.takeIf { it.visibility == View.VISIBLE } ?: run {
            requireView().findViewById<Space>(R.id.space_goods_flash_coupons).visibility = View.VISIBLE
        }
    }

    private val mSessionCouponRemindMeListener = object : FlashCouponsActivity.SessionCouponRemindMeListener {
        override fun onSuccess(session_id: String?, remind_me: Boolean) {

        }

        // Detaching the listener first keeps the revert from triggering a second update request.
        override fun onFail() {
            // 更新失败时 把 switch 状态恢复成原来的
            btnRemindMe?.let { switch ->
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = !(btnRemindMe?.isChecked ?: false)
                switch.setOnCheckedChangeListener(mRemindMeListener)
            }
        }
    }

    /**
     * Each tick updates the countdown view and may hide an upcoming header.
     */
    private fun startCountDownTimer(count: CountdownView, milliseconds: Long, countDownInterval: Long = 1000L) {
        mCustomCountDownTimer?.cancel()
        mCustomCountDownTimer = object : CountDownTimer(milliseconds, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                count.updateShow(millisUntilFinished)
                updateHeadCounterUI(millisUntilFinished)
            }

            override fun onFinish() {
                // Waits one second after the finish before asking the activity to reload its
                // sessions.
                count.postDelayed({
                    (mActivity as? FlashCouponsActivity)?.refreshSessions()
                }, 1000)
            }
        }.also { it.start() }
    }

    /**
     * Hides the upcoming header and shows the spacer once one hour or less remains. For example,
     * at 3,599,000 ms left a visible header is hidden, and later ticks find it gone and do
     * nothing.
     */
    fun updateHeadCounterUI(milliseconds: Long) {
        if (isUpcoming) {
            requireView().findViewById<RelativeLayout>(R.id.header_flash_coupons)?.let { header ->
                if (header.visibility == View.VISIBLE && milliseconds <= 1 * 60 * 60 * 1000) {
                    requireView().findViewById<RelativeLayout>(R.id.header_flash_coupons)?.visibility = View.GONE
                    requireView().findViewById<Space>(R.id.space_goods_flash_coupons).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_fragment_flash_coupons_item
    }

    override fun initData() {

        val sessionInfo = arguments?.getString("intent_flash_coupons_session_data_json")?.let {
            it.json2Obj(FlashCouponSessionInfo::class.java)
        }
        // The elvis operator covers a null arguments bundle, so both paths default to false.
        isUpcoming = arguments?.getBoolean("intent_is_flash_coupons_session_upcoming", false)
                ?: false
        // A missing session stops setup before the header, the list or any timer is created.
        if (sessionInfo == null) {
            LogUtils.log("get session coupon data is null")
            return
        }

        initEmptyView()

        initHeaderView(sessionInfo)


        requireView().findViewById<RecyclerView>(R.id.rcv_goods_flash_coupons).let { rcv ->
            rcv.layoutManager = LinearLayoutManager(mContext)
            mAdapter = FlashCouponsItemAdapter(sessionInfo.status).also { it ->
                rcv.adapter = it
                // With a null or empty coupon list, the empty view is shown and the header is
                // hidden even if initHeaderView showed it. The spacer is not changed here.
                sessionInfo.coupons?.takeIf { it.isNotEmpty() }?.let { coupons ->
                    it.addData(coupons)
                } ?: run {
                    emptyView?.let { view -> it.setEmptyView(view) }
                    requireView().findViewById<RelativeLayout>(R.id.header_flash_coupons)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds the Dagger component with a module that holds this fragment as the view, then injects
     * this fragment.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerFlashCouponsItemComponent
            .builder()
            .appComponent(appComponent)
            .flashCouponsItemModule(FlashCouponsItemModule(this))
            .build().inject(this)
    }

    /**
     * The timer is cancelled before the view goes away because onTick calls requireView, which
     * throws once the view is destroyed.
     */
    override fun onDestroyView() {
        mCustomCountDownTimer?.run {
            cancel()
        }
        mCustomCountDownTimer = null

        super.onDestroyView()
    }

    /**
     * Does nothing when there is no adapter, no adapter data or no progress list.
     */
    override fun updateCouponProgress(progresses: List<FlashCouponInfo>?) {

        mAdapter?.let { adapter ->
            if (adapter.data.isNullOrEmpty()) return

            if (progresses.isNullOrEmpty()) return

            adapter.data.forEach { coupon ->
                val index = progresses.indexOf(coupon)
                if (index != -1) {
                    coupon.left = progresses[index].left
                }
            }

            // Every row is notified with a payload, which RecyclerView passes on to the adapter's
            // payload-aware bind.
            adapter.notifyItemRangeChanged(0, adapter.data.size, 1221)
        }

    }
}
