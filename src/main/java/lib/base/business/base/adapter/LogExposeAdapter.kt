/*
 * Tracks how long each row of the list stays on screen and records an impression log point once a
 * row has been visible long enough. A visibility listener from GoodsItemExposeUtils fills
 * visibleItemSet with adapter positions. A 100 ms RxJava interval, started by onResume, adds time
 * to those rows' entities and passes them through the subclass's createLogPoint to LogEventUtils.
 * Pause signals come from the host activity's lifecycle or from FragmentEvent bus messages
 * matching fragmentId; they stop the timer and zero the visible rows' counters. Rebinding,
 * detaching and list replacement also zero counters, so an item can be logged again only after
 * such a reset.
 */
package lib.base.business.base.adapter

import androidx.annotation.LayoutRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import lib.base.business.utils.GoodsItemExposeUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.OnGoodsItemExposeListener
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.FragmentEvent
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.dp
import lib.common.datasource.entity.log.LogExposeEntity
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

abstract class LogExposeAdapter<T: LogExposeEntity,VH: BaseViewHolder>(@LayoutRes private val layoutResId: Int, data: MutableList<T>? = null,
                                                                       val fragmentId:String? = null,val isLogExpose:Boolean = true):
    BaseQuickAdapter<T, VH>(layoutResId, data) {
    private val exposeUtils: GoodsItemExposeUtils = GoodsItemExposeUtils()
    /**
     * The only payload convert(payloads) acts on; partial updates carrying other payloads are
     * ignored here.
     */
    private val PAYLOAD_SHOWTIME = 1
    /**
     * Holds adapter positions, header rows included, not data indexes; copy-on-write, so the
     * timer's forEach walks a snapshot even if callbacks change the set meanwhile.
     */
    private var visibleItemSet: CopyOnWriteArraySet<Int> = CopyOnWriteArraySet<Int>()
    private var fragmentDisposable: Disposable? = null
    private var timerDisposable: Disposable? = null
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            this@LogExposeAdapter.onDestroy()
        }

        override fun onPause(owner: LifecycleOwner) {
            this@LogExposeAdapter.onPause()
        }

        override fun onResume(owner: LifecycleOwner) {
            this@LogExposeAdapter.onResume()
        }
    }
    /**
     * Min above max means no range has been recorded yet, so resetAllVisibleItemsShowTime does
     * nothing until the timer has seen a visible row.
     */
    private var mLastVisibleItemMin: Int = 999
    private var mLastVisibleItemMax: Int = -1
    var pageSource: String? = null
    var extraStr: String? = null
    val metadatas= HashMap<String,String>()
    var bannerIds: ActivityIds?= null
    var actDetail: ActivityDetail?= null
    val aboveItemListCorner = 8f.dp()

    /**
     * With 100 ms ticks showTime first exceeds 800 at 900, the ninth tick; isImp limits logging to
     * once per visible stretch, and a null point logs nothing.
     */
    private fun recordExposePoint(pos:Int,goodsData: T) {
        // an item counts as exposed once it has been visible for more than 800 ms
        if (goodsData.showTime >800 && !goodsData.isImp) {
            goodsData.isImp = true
            val jsonObject = createLogPoint(pos,goodsData)
            if (jsonObject != null) {
                LogEventUtils.getInstance().addImpPoints(jsonObject)
            }
        }
    }

    /**
     * Receives the data index (adapter position minus header count), not the adapter position.
     */
    abstract fun createLogPoint(pos:Int,item: T):JSONObject?

    private fun resetAllVisibleItemsShowTime() {
        if(mLastVisibleItemMin> mLastVisibleItemMax)
            return
        for (its in mLastVisibleItemMin..mLastVisibleItemMax){
            getItemOrNull(its - headerLayoutCount)?.let{item->
                resetItemShowTime(its,item)
            }
        }
    }

    /**
     * Takes an adapter position; removing it from the set stops the timer counting this row.
     */
    private fun resetItemShowTime(pos:Int, item: T) {
        visibleItemSet.remove(pos)
        item.showTime = 0L
        item.isImp = false
    }

    /**
     * For example pageSource "home" with extraStr "tab1" gives "home,tab1", a blank extraStr gives
     * "home", and a blank pageSource gives "" whatever extraStr is.
     */
    val pageSourceStr: String get() {
        val pageSource = pageSource
        val extraStr = extraStr
        if( pageSource.isNullOrBlank() )
            return ""
        return if (extraStr.isNullOrBlank()){
            pageSource
        }else{
            "${pageSource},${extraStr}"
        }
    }

    fun handleCurrentVisibleItems(){
        exposeUtils.handleCurrentVisibleItems()
    }

    /**
     * Lifecycle hookup happens only when the context is a SimpleActivity: with a fragmentId the
     * bus drives pause and resume, otherwise the activity lifecycle observer does. The visibility
     * listener is registered either way.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if( isLogExpose ){
            LogUtils.d("${recyclerView.id}--onAttachedToRecyclerView")
            var activity = context as? SimpleActivity
            if(activity!=null) {
                fragmentId?.let{ tag->
                    // inside a fragment, follow the fragment's own resume/pause events
                    fragmentDisposable = RxBus.getDefault().toFlowable(FragmentEvent::class.java)
                        ?.filter({ it.ctx == tag })?.compose(SchedulerUtils.applySchedulers())?.subscribe({
                            // The 400 ms delay runs on the attached RecyclerView; if it is gone,
                            // the event is dropped.
                            recyclerViewOrNull?.postDelayed({
                                // status 0 resumes, status 1 pauses the exposure tracking
                                when (it.status) {
                                    0 -> onResume()
                                    1 -> onPause()
                                    else -> {
                                    }
                                }
                            },400)
                        })
                } ?: activity.lifecycle.addObserver(lifecycleObserver)
            }
            exposeUtils.setRecyclerItemExposeListener(recyclerView,object :  OnGoodsItemExposeListener {
                override fun onItemViewVisible(visible: Boolean, position: Int) {
                    // Header rows are never tracked.
                    if( position-headerLayoutCount<0 ) return
                    // Starts the timer on the first visibility report if no resume has started it.
                    if(timerDisposable==null){
                        onResume()
                    }
                    if (visible) {
                        visibleItemSet.add(position)
                    }else{
                        getItemOrNull(position.minus(headerLayoutCount))?.let{ item->
                            resetItemShowTime(position, item)
                        }
                        // Once no row remains visible, the whole recorded range is zeroed.
                        if( visibleItemSet.size<=0 ){
                            resetAllVisibleItemsShowTime()
                        }
                    }
                }

                override fun onParentViewInVisible() {
                    resetAllVisibleItemsShowTime()
                }
            })
        }
    }

    /**
     * Undoes what onAttachedToRecyclerView set up, so no bus subscription, observer or timer
     * outlives the attachment.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if( isLogExpose ) {
            fragmentDisposable?.dispose()
            fragmentDisposable = null
            (recyclerView.context as? SimpleActivity)?.lifecycle?.removeObserver(lifecycleObserver)
            timerDisposable?.dispose()
            timerDisposable = null
        }
    }

    /**
     * Stopping the timer before zeroing means a paused screen never accumulates time toward an
     * impression.
     */
    open fun onPause() {
        if (isLogExpose) {
            timerDisposable?.dispose()
            timerDisposable = null
            resetAllVisibleItemsShowTime()
        }
    }

    open fun onResume() {
        if (isLogExpose) {

            // The null check keeps at most one timer running; onPause and detaching clear it so a
            // later resume can start a fresh one.
            if(timerDisposable==null){
                // every 100 ms add the elapsed time to each visible item and record its exposure
                timerDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter{ visibleItemSet.size>0 }
                    .map {
                        visibleItemSet.forEach {
                            getItemOrNull(it-headerLayoutCount)?.apply {
                                showTime += 100L
                                recordExposePoint(it-headerLayoutCount,this)
                            }
                        }
                    }
                    .subscribe {
                        visibleItemSet.minOrNull()?.let{ curMinVisible->
                            visibleItemSet.maxOrNull()?.let{ curMaxVisible->
                                if(curMinVisible<mLastVisibleItemMin){
                                    mLastVisibleItemMin = curMinVisible!!
                                }
                                if (curMaxVisible>mLastVisibleItemMax){
                                    mLastVisibleItemMax = curMaxVisible!!
                                }
                                // Whatever the comparisons above did, the range ends as exactly
                                // the current set's min and max; for example {3,4,5} gives 3..5.
                                mLastVisibleItemMin = curMinVisible
                                mLastVisibleItemMax = curMaxVisible
                            }
                        }



                    }
            }
            // Asks the listener to report the currently visible rows again so the set refills
            // after a pause.
            exposeUtils.handleCurrentVisibleItems()
        }
    }

    /**
     * Empty hook for subclasses, called from the activity's onDestroy.
     */
    open fun onDestroy() {}

    /**
     * When data is present and this is a RecommendItemAdapter, each item's display_activity_detail
     * is cleared before a full redraw.
     */
    fun setActAbout(ids: ActivityIds, detail: ActivityDetail) {
        this.bannerIds = ids
        this.actDetail =  detail
        if(data.isNotEmpty()){
            (this as? RecommendItemAdapter)?.data?.forEach { it.item?.display_activity_detail = null }
            LogUtils.d("$this----setActAbout notifyDataSetChanged!")
            notifyDataSetChanged()
        }

    }

    /**
     * Old rows' counters are zeroed only when the new list is non-empty; a null or empty list
     * skips this. Visibility is then re-reported for the new rows.
     */
    override fun setList(list: Collection<T>?) {
        if( list?.isEmpty()==false ){
            resetAllVisibleItemsShowTime()
        }
        super.setList(list)
        exposeUtils.handleCurrentVisibleItems()
    }


    /**
     * Replaces the whole map; passing null just clears it.
     */
    fun setMetaData(metadatas: Map<String, String>? = null) {
        this.metadatas.clear()
        metadatas?.let{
            this.metadatas.putAll(it)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        if (isLogExpose) {
            // An adapter position without a data item, such as after the row has left the adapter,
            // resets nothing.
            getItemOrNull(holder.adapterPosition.minus(headerLayoutCount))?.let{ item->
                resetItemShowTime(holder.adapterPosition, item)
            }
        }
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
    }


    fun setPageSource(pageSource:String?,extraStr:String? = null) {
        this.pageSource = pageSource
        this.extraStr = extraStr
    }

    /**
     * A showtime payload zeroes the row only if it is not currently visible, so a live count is
     * kept.
     */
    public override fun convert(holder: VH, item: T, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            if(!payloads.contains(PAYLOAD_SHOWTIME))
                return
            if( !visibleItemSet.contains(holder.adapterPosition) ){
                resetItemShowTime(holder.adapterPosition,item)
            }
        }
    }

    /**
     * A full bind of a row not in the visible set starts it from zero, so a recycled view showing
     * new data does not inherit old time.
     */
    public override fun convert(holder: VH, item: T) {
        if( isLogExpose && !visibleItemSet.contains(holder.adapterPosition) ){
            resetItemShowTime(holder.adapterPosition,item)
        }
    }
}
