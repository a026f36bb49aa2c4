/*
 * Shows a flash-sale activity as a header with a countdown, a paginated item list and a remind
 * button. On view creation it reads the activity id from its arguments, wires the adapter, refresh
 * and load-more callbacks to the presenter, then requests the first page. The presenter answers
 * through showFlashSale, loadMoreAssociatedItems, onLoadMoreFail and showSubscribeView. One
 * CountDownTimer held in a field drives the countdown, and reset cancels it and detaches the
 * adapter when the view is destroyed.
 */
package lib.component.goods.page.pangu

import android.os.Bundle
import android.view.View

import cn.iwgang.countdownview.DynamicConfig

import com.alibaba.android.arouter.facade.annotation.Route

import app.di.AppComponent
import app.di2.DaggerFlashSaleComponent

import com.hjq.permissions.XXPermissions

import kotlinx.android.synthetic.main.goods_fragment_flash_sale.*

import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.dialog.SettingNotificationsDialog
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import lib.component.goods.R
import lib.component.goods.page.pangu.dialog.FlashSaleRulesDialog

import android.os.CountDownTimer

import org.json.JSONObject

/**
 * 抢购活动页面
 */
@Route(path = "/pangu/flashsale/item")
class FlashSaleFragment : BusinessMvpFragment<FlashSalePresenter>(), FlashSaleContract.View {
    private var mEndlessAdapter: RecommendItemAdapter? = null
    /**
     * At most one timer exists, because startCountDownTimer cancels the previous one before
     * replacing it.
     */
    private var mCustomCountDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.goods_fragment_flash_sale
    }

    override fun initData() {
        mPresenter.curActId = arguments?.getString("intent_pangu_page_id") ?: ""

        val extra = JSONObject()
        extra.put("activity_id", mPresenter.curActId)
        // The extra is set before the blank check, so page duration is tagged even when the id is
        // empty.
        setPageDurationExtra(extra)

        // With a blank id the adapter is never created and no listeners are set, so every later
        // adapter call through ?. does nothing.
        if (mPresenter.curActId.isBlank()) {
            LogUtils.log("flash sale act id is null")
            return
        }

        mEndlessAdapter = RecommendItemAdapter(fragmentCtx = toString(), itemType = 5)
        @Suppress("UNCHECKED_CAST")
        val metaData = arguments?.getSerializable("intent_pangu_tab_entry_metadata") as? HashMap<String, String>
        metaData?.let {
            mEndlessAdapter?.setMetaData(it)
        }
        rcv_goods_flash_sale.adapter = mEndlessAdapter

        rules_flash_sale.setSingleClickListener {
            context?.run {
                FlashSaleRulesDialog(this).show()
            }
        }

        remind_flash_sale.setSingleClickListener{
            if (XXPermissions.isGranted(requireContext(), "android.permission.NOTIFICATION_SERVICE")) {
                // The tag holds the last value from showSubscribeView, where true means
                // subscribed, so this requests the opposite state; a missing tag counts as
                // unsubscribed.
                mPresenter.updateSubscribe(!(remind_flash_sale.tag == true))
            }else {
                context?.let { SettingNotificationsDialog(it, "flash_sale").show() }
            }
        }
        mEndlessAdapter?.loadMoreModule?.setOnLoadMoreListener {
            mPresenter.getFlashSaleItemsInfo()
        }
        // Pull-to-refresh calls the presenter with true, while load-more and the first load call
        // it without an argument.
        setSwipeRefreshLayout(refresh_flash_sale)?.setOnRefreshListener{
            mPresenter.getFlashSaleItemsInfo(true)
        }
        mSwipeRefreshLayout?.finishRefresh()
        mPresenter.getFlashSaleItemsInfo()
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerFlashSaleComponent.builder()
            .appComponent(appComponent)
            .flashSaleModule(FlashSaleModule(this))
            .build()
            .inject(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) = Unit

    override fun showFlashSale(flashSaleItemsInfo: FlashSaleItemsInfo) {
        header_flash_sale.visibility = View.VISIBLE
        val beginMillis = flashSaleItemsInfo.activity?.begin_nanos.nanoStrToMillis()
        val endMillis = flashSaleItemsInfo.activity?.end_nanos.nanoStrToMillis()
        // The range includes both ends. With begin 10:00 and end 12:00: at 11:00 the timer runs
        // 3,600,000 ms to the end with milliseconds hidden. At 9:59:30 it runs 30,000 ms to the
        // start with milliseconds shown. After 12:00 the display is set to 0.
        val timeInProgress = TimeUtils.getNowMills() in beginMillis..endMillis
        mEndlessAdapter?.isFlashSaleOnGoing = timeInProgress
        count_flash_sale.dynamicShow(
            DynamicConfig.Builder()
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(!timeInProgress)
                .build()
        )
        if (timeInProgress) {
            tips_flash_sale.setText(getString(R.string.daily_coupon_end))
            val duration = endMillis - TimeUtils.getNowMills()
            startCountDownTimer(duration)
        } else if (TimeUtils.getNowMills() > endMillis) {
            tips_flash_sale.setText(getString(R.string.daily_coupon_end))
            mCustomCountDownTimer?.cancel()
            mCustomCountDownTimer = null
            count_flash_sale.updateShow(0)
        } else {
            tips_flash_sale.setText(getString(R.string.daily_coupon_start))
            // Subscription state is fetched only before the sale starts, so the remind button is
            // refreshed only in that phase.
            mPresenter.getSubscribe()
            val duration = beginMillis - TimeUtils.getNowMills()
            startCountDownTimer(duration)
        }
    }

    override fun showSubscribeView(subscribe: Boolean) {
        if (subscribe) {
            remind_flash_sale.visibility = View.INVISIBLE
        } else {
            remind_flash_sale.visibility = View.VISIBLE
        }
        remind_flash_sale.tag = subscribe
    }

    override fun loadMoreAssociatedItems(
        items: List<RecommendItem>?,
        isReFresh: Boolean,
        isLoadMoreEnd: Boolean
    ) {
        // A refresh replaces the list and scrolls to the top only when there are items. A
        // load-more page is appended only if it is non-empty.
        if (isReFresh) {
            rcv_goods_flash_sale?.run {
                if (items?.isNotEmpty() == true) {
                    scrollToPosition(0)
                }
            }
            mEndlessAdapter?.setList(items)
        } else {
            items?.run {
                if (isNotEmpty()) {
                    mEndlessAdapter?.addData(items)
                }
            }
        }
        // The load is marked complete in every case so the adapter can request again. loadMoreEnd
        // then signals that no pages remain.
        mEndlessAdapter?.loadMoreModule?.loadMoreComplete()
        if (isLoadMoreEnd) {
            mEndlessAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun onLoadMoreFail() {
        mEndlessAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onLazyInitView does nothing, so setup and the first load happen here on each view
        // creation.
        isInited = true
        initData()
    }

    override fun onDestroyView() {
        // reset runs before super.onDestroyView, so the views it touches are still reachable.
        reset()
        super.onDestroyView()
    }

    private fun reset() {
        layout_goods_flash_sale.clearOnScrollListeners()
        mEndlessAdapter?.onPause()
        mEndlessAdapter?.onDestroy()
        mCustomCountDownTimer?.cancel()
        // Cancelling and dropping the timer keeps onTick from updating a destroyed view.
        mCustomCountDownTimer = null
        rcv_goods_flash_sale?.adapter = null
        mEndlessAdapter = null
    }

    private fun startCountDownTimer(milliseconds: Long, countDownInterval: Long = 1000) {
        mCustomCountDownTimer?.cancel()
        mCustomCountDownTimer = object : CountDownTimer(milliseconds, countDownInterval) {
            // When the countdown ends, getPgActivity is called only if the host is a
            // FlashSaleActivity; otherwise nothing happens.
            override fun onFinish() {
                (mActivity as? FlashSaleActivity)?.getPgActivity()
            }

            override fun onTick(millisUntilFinished: Long) {
                count_flash_sale.updateShow(millisUntilFinished)
            }
        }
        mCustomCountDownTimer?.start()
    }
}
