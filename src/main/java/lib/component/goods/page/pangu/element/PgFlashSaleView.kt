/*
 * Shows a flash-sale block inside a scrolling page. create inflates the layout and loads the
 * sale's items; refresh finds the sale id again from a page container and loads once more. Each
 * load ends in showFlashSaleView, which starts a countdown to the sale's start or end, fills a
 * horizontal list, and sets up click and drag navigation to the flash-sale page. The timer, the
 * adapter and the metadatas map stay alive across loads, and destroy releases the timer and the
 * adapter. When a countdown finishes, the block is hidden and refresh runs again.
 */
package lib.component.goods.page.pangu.element

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig

import java.util.HashMap

import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.base.widget.DragToActionLayout
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.base.SimpleFragment
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.dp
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.common.datasource.entity.news.home.PgElement
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import lib.component.goods.R
import lib.component.goods.api.GoodsService
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog

import android.os.CountDownTimer

class PgFlashSaleView(private val fragment: SimpleFragment) : BasePgView(fragment.mActivity) {
    /**
     * Holds the countdown from the latest showFlashSaleView call; refresh and destroy cancel it
     * and set it to null.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private var parent: MyConsecutiveScrollerLayout? = null
    private var mAdapter: RecommendItemAdapter? = null
    /**
     * Keeps gathering entries across loads because putAll merges, so keys from earlier elements
     * stay unless overwritten. The same instance goes to the view tag, pgImpl and the adapter.
     */
    private val metadatas = HashMap<String, String>()

    /**
     * A null id only logs and returns. Otherwise the running countdown is cancelled first, so it
     * cannot fire onFinish while the reload is in flight.
     */
    fun refresh(containerId: String?, view: View) {
        if (containerId == null) {
            LogUtils.log("refresh flash sale container id is null!")
            return
        }
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        ImageLoaderManager.getInstance().getRepositoryManager()
            ?.getService(GoodsService::class.java)
            ?.getPanguContainers(listOf(containerId))
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({ response ->
                response.containers?.forEach { container ->
                    if (container.element?.type == "FLASHSALE") {
                        // Only FLASHSALE elements with a non-blank activity id start a load, and
                        // each matching container starts its own load on the same view.
                        container.element?.let { element ->
                            element.flash_sale?.let {
                                // takeUnless turns a blank id into null, so the check below skips
                                // it.
                                val flashSaleActId = it.activity_id?.takeUnless(String::isBlank)
                                if (!flashSaleActId.isNullOrBlank()) {
                                    getFlashSaleInfo(flashSaleActId, view, element)
                                }
                            }
                        }
                    }
                }
            }, {
                // A failed request is only printed, and the view keeps its current content.
                it.printStackTrace()
            })?.let {
                fragment.addSubscribe(it)
            }
    }

    private fun getFlashSaleInfo(flashSaleActId: String, view: View, element: PgElement) {

        // Asks for item_num items, or 10 when the element gives no count.
        RouterUtils.getInstance().navigation(GoodsInfoService::class.java)
            ?.getFlashSaleItems(true, flashSaleActId, "", element.flash_sale?.item_num ?: 10)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({
                element.metadatas?.let {
                    metadatas.putAll(it)
                }
                // Set after the merge, so it replaces any flash_sale_id that came with the
                // element's metadata.
                metadatas["flash_sale_id"] = flashSaleActId
                view.setTag(-1111, metadatas)
                view.pgImpl("slide_flash_sale_${element.id}_${flashSaleActId}", metadatas)

                // The container id comes from the merged metadata. If it is missing, the refresh
                // run on countdown finish only logs and returns.
                showFlashSaleView(metadatas["container_id"], view, it)

                element.flash_sale?.image_url?.takeUnless(String::isBlank)?.let {
                    ImageLoaderManager.getInstance().getImageLoader().loadImage(activity, GlideImageConfig.builder()
                        .url(it)
                        .imageView(view.findViewById(R.id.bg_flash_sale))
                        .build())
                }
            }, {
                it.printStackTrace()
            })?.let {
                fragment.addSubscribe(it)
            }
    }

    private fun showFlashSaleView(containerId: String?, view: View, flashSaleItemsInfo: FlashSaleItemsInfo) {
        val activityId = flashSaleItemsInfo.activity?.activity_id
        // The begin and end times arrive as nanosecond strings and are converted to milliseconds,
        // so they can be compared with the current time.
        val startMill = flashSaleItemsInfo.activity?.begin_nanos.nanoStrToMillis()
        val endMill = flashSaleItemsInfo.activity?.end_nanos.nanoStrToMillis()

        val nowMill = TimeUtils.getNowMills()
        // Both ends are inclusive. Before the start it counts down to the start; after the end no
        // countdown runs.
        val isActive = startMill <= nowMill && nowMill <= endMill
        val statusView = view.findViewById<TextView>(R.id.status_flash_sale)
        val countView = view.findViewById<CountdownView>(R.id.count_flash_sale)
        val rcvList = view.findViewById<RecyclerView>(R.id.rcv_flash_sale)
        // Millisecond digits are shown only when the sale is not active.
        countView.dynamicShow(
            DynamicConfig.Builder()
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(!isActive)
                .build()
        )
        // 展示数据
        val time: Long
        if (isActive) {
            statusView.text = activity.getString(R.string.daily_coupon_end)
            // For example, if the end is 10_000 ms away, time is 10_000 and the timer ticks every
            // 1000 ms until it reaches zero.
            time = endMill - TimeUtils.getNowMills()
        } else {
            statusView.text = activity.getString(R.string.daily_coupon_start)
            time = startMill - TimeUtils.getNowMills()
        }

        // Each call assigns a new timer to the field, built over this call's view and containerId.
        mCountDownTimer = object : CountDownTimer(time, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                countView.updateShow(millisUntilFinished)
            }

            // Hides the block, then reloads so the next phase (for example, start reached, now
            // counting to the end) is shown.
            override fun onFinish() {
                view.findViewById<View>(R.id.layout_flash_sale).visibility = View.GONE
                refresh(containerId, view)
            }
        }
        // A zero or negative time leaves the timer unstarted, so onFinish never fires for an ended
        // sale.
        if (time > 0) mCountDownTimer?.start()

        // The adapter is created only once per RecyclerView, and later loads reuse it through
        // setList.
        if (rcvList.adapter == null) {
            mAdapter = RecommendItemAdapter(null, null, fragment.toString(), 6, false).also {
                it.setMetaData(metadatas)
                rcvList.adapter = it
            }
        }
        // Ignore clicks that come within 1000 ms of the last handled one
        var lastClick = 0L
        // lastClick belongs to this call, so each reload installs a fresh listener whose window
        // starts at 0.
        view.setOnClickListener {
            if (System.currentTimeMillis() - lastClick < 1000) {
                return@setOnClickListener
            }
            lastClick = System.currentTimeMillis()
            view.pgLog()
            RouterUtils.getInstance().build("/pangu/flashsale")
                .withString("intent_pangu_page_id", activityId)
                .navigation()
        }
        (flashSaleItemsInfo.recommend_items.takeUnless { it.isEmpty() })?.let {
            // The block is made visible only when there are items. With an empty list, any earlier
            // GONE stays in place.
            view.findViewById<View>(R.id.layout_flash_sale).visibility = View.VISIBLE
            (rcvList.adapter as? RecommendItemAdapter)?.let { adapter ->
                adapter.setList(it)
            }
        }

        view.findViewById<DragToActionLayout>(R.id.drag_flash_sale).let {
            // Dragging is enabled only if the items at 120dp each are wider than the screen minus
            // 16dp on each side. For example, on a 360dp screen, 5 items give 600 − 328 = 272
            // (enabled), while 2 items give 240 − 328 (disabled).
            val max = 120f.dp() * (rcvList.adapter?.itemCount ?: 0) - (ScreenUtils.getScreenWidth(activity) - 16f.dp() * 2)
            it.isEnabled = max > 0
            it.setOnDragListener(object : DragToActionLayout.OnDragListener {
                // Finishing the drag opens the same page as a click, using the activity id from
                // the loaded data.
                override fun onFinish() {
                    RouterUtils.getInstance().build("/pangu/flashsale")
                        .withString("intent_pangu_page_id", activityId)
                        .navigation()
                }

                override fun onDragDistanceChange(distance: Float, percent: Float, offset: Float) {}

            })
        }
    }

    /**
     * Stops the countdown, drops the container reference, then pauses and destroys the adapter.
     */
    override fun destroy() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null

        parent?.clearOnScrollListeners()
        parent = null

        mAdapter?.onPause()
        mAdapter?.onDestroy()
    }

    /**
     * Loads only when activity_id is non-null. Because inflate is given a root, it returns the
     * container itself, so later view lookups and the click listener apply to the container.
     */
    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        parent = container
        element.flash_sale?.activity_id?.let { activityId ->
            val view = View.inflate(activity, R.layout.goods_view_pg_slide_flash_sale, container)
            getFlashSaleInfo(activityId, view, element)
        }
    }
}
