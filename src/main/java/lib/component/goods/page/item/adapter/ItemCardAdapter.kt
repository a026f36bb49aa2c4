/*
 * Runs a vertically paged feed of product cards. Each card has an inner banner list of video and
 * images, segmented progress bars, a similar-items strip, and favourite and add-to-cart controls.
 * A full bind builds each card's banner URL list, caches it by adapter position and creates one
 * bar per image; a payload bind resets progress and banner state when the active card changes.
 * `curCardIndex`, moved by the scroll listener through `onItemCardChange`, is shared by the 300 ms
 * timer, the banner change listener, the lifecycle observer and the tap handling. The lifecycle
 * observer added in `onAttachedToRecyclerView` starts and stops the timer and pauses, resumes or
 * releases video, while a `GestureDetector` on the outer list routes single taps.
 */
package lib.component.goods.page.item.adapter

import android.animation.ObjectAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.core.view.forEachIndexed
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.base.widget.CMPriceTextView
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.item.GoodsItemUtils
import lib.base.business.utils.onVideoPause
import lib.base.business.utils.onVideoRelease
import lib.base.business.utils.onVideoResume
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.business.base.widget.CoverGSVideoPlayer
import lib.base.common.base.SimpleActivity
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ViewUtils
import lib.base.common.utils.df
import lib.base.common.utils.dp
import lib.base.common.utils.log
import lib.base.common.utils.obj2Json
import lib.base.common.utils.throttle
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.FindSimilarSpuData
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.SimilarItem
import lib.component.goods.R
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * `titleBarHeight` is handed to every banner adapter, and `itemViewHeight` fixes the height of
 * every card root in `onCreateDefViewHolder`.
 */
class ItemCardAdapter(private val titleBarHeight: Int, private val itemViewHeight: Int) :
    LogExposeAdapter<RecommendItem, BaseViewHolder>(
        if (GwUtils.isItemCardStyleV2()) {
            R.layout.goods_item_item_card_v2
        } else {
            R.layout.goods_item_item_card
        }, ArrayList(), null, true
    ), LoadMoreModule {

    init {
        // With the load-more module, more data is requested when the list comes within 10 items of
        // its end.
        loadMoreModule.preLoadNumber = 10
        setOnItemClickListener(OnItemClickListener { _, _, position ->
            onItemClick(position)
        }.throttle())
        // Only these child ids reach the child click listener below; taps on other children fall
        // to the item click listener or the gesture detector.
        addChildClickViewIds(
            R.id.cm_item_similar_layout, R.id.main_item_card, R.id.cm_item_like, R.id.cm_item_add_to_cart
        )
        // Rows whose `RecommendItem` has no `item` are ignored for every child click.
        setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            getItemOrNull(position)?.let { item ->
                item.item?.let { _item ->
                    when (view.id) {
                        R.id.cm_item_similar_layout -> {
                            // A null or empty `similar_items` list means the tap does nothing.
                            val bIsSimilarItems = _item.similar_items?.let { it.isNotEmpty() } ?: false
                            if (bIsSimilarItems) {
                                // Navigation needs a non-null `spu_id`; the SPU, image, title and
                                // both display prices are serialised to JSON and passed as a
                                // single string extra.
                                _item.spu_id?.let { data ->
                                    RouterUtils.getInstance().build("/goods/find_similar")
                                        .withString(
                                            "intent_goods_similar_spu_data_json", FindSimilarSpuData(
                                                    data,
                                                    _item.primary_image,
                                                    _item.title,
                                                    _item.display_info?.display_price,
                                                    _item.display_info?.display_original_price
                                                ).obj2Json()
                                        ).navigation()
                                }
                            }
                        }

                        // A tap on the main card area behaves exactly like a tap on the row.
                        R.id.main_item_card -> {
                            onItemClick(position)
                        }

                        R.id.cm_item_add_to_cart -> {
                            // `mGoodsSelectDialog` exists only when the context was a
                            // `SimpleActivity` at attach time, so otherwise both calls are
                            // skipped. The extra data carries the data position, page source,
                            // `req_uuid` and SKU for the dialog.
                            mGoodsSelectDialog?.bindExtraData(
                                AddToCartDialog.ExtraData(
                                    position, pageSourceStr, item.req_uuid, _item.sku_id
                                )
                            )
                            // The dialog opens only for items with an `spu_id`; the bound extra
                            // data stays set either way.
                            _item.spu_id?.let {
                                mGoodsSelectDialog?.show(it, _item.sku_id, true)
                            }
                        }

                        R.id.cm_item_like -> {
                            // The third argument is true when the SPU is already a favourite,
                            // which makes `addOrRemoveUserFavor` remove it rather than add it.
                            addOrRemoveUserFavor(_item, position, favorItems.contains(_item.spu_id))
                        }
                    }
                }
            }
        }.throttle())
    }

    // Stops the banner timer and rebinds the active card with an empty payload, so its bars and
    // banner are reset. It then opens the detail screen; page source and `req_uuid` are added only
    // when they are not blank.
    fun onItemClick(position: Int) {
        getItemOrNull(position)?.let { item ->
            item.item?.let { _item ->
                stopTimer()
                // A non-favour payload sends the card through the reset branch of the payload
                // `convert`, so it starts clean if the user returns.
                notifyItemRangeChanged(curCardIndex, 1, "")
                IntentUtils.onItemWithPre(_item.spu_id, _item.title, _item.primary_image, _item.sku_id)
                    .withInt("item_position", position).apply {
                        pageSourceStr.takeIf { it.isNotBlank() }?.let {
                            withString("page_source", it)
                        }
                        item.req_uuid?.takeIf { it.isNotBlank() }?.let {
                            withString("req_uuid", it)
                        }
                    }.navigation()
            }
        }
    }

    // Payload marker; the payload `convert` checks for it so that only the heart icon is redrawn,
    // leaving the banner and progress state alone.
    private val PAYLOAD_REFRESH_FAVOR = 2
    // Reloads the stored set before changing it, so favourites saved elsewhere are not
    // overwritten. It then applies the change, persists the set and rebinds just the heart;
    // `headerLayoutCount` is added because `pos` is a data position.
    private fun recordUserFavorAndUpdateView(isFavor: Boolean, pos: Int, itemId: String) {
        favorItems = Utils.getUserFavorItems().toMutableSet()
        if (isFavor) {
            favorItems.add(itemId)
        } else {
            favorItems.remove(itemId)
        }
        Utils.updateUserFavorItems(favorItems)
        notifyItemChanged(pos + headerLayoutCount, PAYLOAD_REFRESH_FAVOR)
    }

    // Non-null while the timer runs; `startTimer` checks it so that a second interval is never
    // stacked on the first.
    private var scrollDisposable: Disposable? = null
    // Milliseconds counted by the timer, 300 per tick; it is reset by `stopTimer` and whenever the
    // banner list is tagged "1".
    private var scrollTimeCount = 0

    // Every 300 ms: follows the video progress and advances the image progress bars of the current card
    private fun startTimer() {
        // Emits immediately and then every 300 ms, observed on the main thread so that views can
        // be touched directly.
        if (scrollDisposable == null) scrollDisposable = Observable.interval(
            0, 300, TimeUnit.MILLISECONDS
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // If the active card is not laid out, for example mid-scroll, the tick does nothing.
            recyclerViewOrNull?.findViewHolderForAdapterPosition(curCardIndex)?.let { viewHolder ->
                if (viewHolder is BaseViewHolder) {
                    viewHolder.getViewOrNull<RecyclerView>(R.id.banner_item_card)?.let { bannerRecycler ->
                        bannerRecycler.adapter?.let { baseQuickAdapter ->
                            if (baseQuickAdapter is ItemCardBannerAdapter) {
                                // While the user drags the banner the tick is skipped, so no bar
                                // advances and no automatic `next()` happens.
                                if (baseQuickAdapter.mIsDragging) return@subscribe
                                // A banner list tagged "1" pauses the card: the counter is zeroed
                                // and nothing else runs. The payload `convert` resets this tag to
                                // "0".
                                if (bannerRecycler.tag == "1") {
                                    scrollTimeCount = 0
                                    return@subscribe
                                }
                                scrollTimeCount += 300
                                if (baseQuickAdapter.hasVideo) {
                                    // The video bar is driven only while the banner shows slot 0,
                                    // which is the video slot. Its max is the player duration, or
                                    // 0 when there is no player.
                                    if (baseQuickAdapter.curBannerIndex == 0) viewHolder.getViewOrNull<ProgressBar>(R.id.pb_video_item_card)?.let { videoProgress ->
                                        videoProgress.max = baseQuickAdapter.curPlayer?.duration?.toInt() ?: 0
                                        val currentPosition =
                                            baseQuickAdapter.curPlayer?.currentPositionWhenPlaying ?: 0L
                                        // The bar jumps directly when it is at 0 or the player
                                        // went backwards. Otherwise it animates over 310 ms, just
                                        // longer than a tick, so the motion looks continuous; for
                                        // example, a bar at 1200 with the player at 1500 animates
                                        // from 1200 to 1500.
                                        if (videoProgress.progress == 0 || currentPosition <= videoProgress.progress) videoProgress.progress =
                                            currentPosition.toInt()
                                        else ObjectAnimator.ofInt(videoProgress, "progress", currentPosition.toInt()).apply {
                                            duration = 310
                                        }.start()
                                    }
                                }
                                // With one bar or none there is no image timing to do, which also
                                // means single-image cards never auto-advance.
                                viewHolder.getViewOrNull<LinearLayout>(R.id.pbs_item_card)?.let { progressBars ->
                                    if (progressBars.childCount <= 1) return@subscribe
                                    // The video slot has no bar, so with a video, banner index 2
                                    // maps to bar 1. Banner index 0 maps to -1, `getChildAt`
                                    // returns null, and nothing happens.
                                    progressBars.getChildAt(
                                        if (baseQuickAdapter.hasVideo) baseQuickAdapter.curBannerIndex - 1 else baseQuickAdapter.curBannerIndex
                                    )?.let {
                                        if (it is ProgressBar) {
                                            // A bar at 0 starts an animator to 3000 (the max set
                                            // in `convert`) over 2800 ms. The animator is kept in
                                            // the bar's tag so that `onChange` and the payload
                                            // `convert` can cancel it.
                                            if (it.progress == 0) {
                                                it.tag = ObjectAnimator.ofInt(it, "progress", 3000).apply {
                                                    duration = 2800
                                                }.also { objectAnimator ->
                                                    objectAnimator.start()
                                                }
                                            } else if (it.progress >= it.max) {
                                                // Once the bar is full the banner moves on; the next
                                                // tick then finds the next bar at 0 and starts it.
                                                // Each image is therefore shown for about 2.8 s plus
                                                // up to one tick.
                                                baseQuickAdapter.next()
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Nulling the disposable lets a later `startTimer` create a fresh interval.
    private fun stopTimer() {
        scrollTimeCount = 0
        scrollDisposable?.dispose()
        scrollDisposable = null
    }

    // Snapshot of the stored favourite SPU ids; it is reloaded before every change and on every
    // resume.
    private var favorItems = Utils.getUserFavorItems().toMutableSet()
    // Ensures the extra payload bind for position 0 in `convert` happens only once per adapter.
    private var isFirstInit = true
    // Set only when the context is a `SimpleActivity`; loading indicators and toasts need it.
    private var simpleActivity: SimpleActivity? = null

    // Shows the full heart when the SPU is in `favorItems` and the empty heart otherwise.
    private fun updateFavorView(helper: BaseViewHolder, spuId: String?) {
        helper.getViewOrNull<TextView>(R.id.cm_item_like)?.let { textView ->
            if (favorItems.contains(spuId))
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(textView.context, R.mipmap.ic_like_full), null, null
                )
            else textView.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(textView.context, R.mipmap.ic_like_empty), null, null
            )
        }
    }

    // Flow: validate the id, require login, show loading, then call remove or add depending on
    // `isFavor`. Only on success is the local set updated, the heart redrawn and a toast shown; on
    // error the loading indicator is hidden and the local state is left unchanged.
    fun addOrRemoveUserFavor(item: CMItem, pos: Int, isFavor: Boolean) {
        val service = RouterUtils.getInstance().navigation(UserInfoService::class.java)
        // A blank id is treated like a missing one: the event is logged with the user's aid and
        // nothing else happens.
        val itemId = item.spu_id?.takeIf { it.isNotBlank() }
        if (itemId == null) {
            LogEventUtils.network("${service.aid()}:addOrRemoveUserFavor item id is null")
            return
        }
        // Users who are not logged in are sent to the login route and the method returns with no
        // state change.
        if (service.isLogin().not()) {
            IntentUtils.onLogin()?.navigation()
            return
        }
        simpleActivity?.showLoading()
        if (isFavor) {
            // Because of the safe call, the request is built and subscribed only when
            // `simpleActivity` is non-null. The subscription is handed to the activity through
            // `addSubscribe`.
            simpleActivity?.addSubscribe(service.removeUserFavor(itemId).compose(SchedulerUtils.applySchedulers<Any>()).subscribe({
                recordUserFavorAndUpdateView(false, pos, itemId)
                simpleActivity?.hideLoading()
                simpleActivity?.showMsg(R.string.dp_favorite_remove_toast)
            }, {
                it.printStackTrace()
                simpleActivity?.hideLoading()
            }))
        } else {
            simpleActivity?.addSubscribe(service.addUserFavor(itemId).compose(SchedulerUtils.applySchedulers<Any>()).subscribe({
                // The wishlist analytics event is logged only on a successful add, never on a
                // remove.
                LogEventUtils.getInstance().log_add_to_wishlist(item)
                recordUserFavorAndUpdateView(true, pos, itemId)
                simpleActivity?.hideLoading()
                simpleActivity?.showMsg(R.string.dp_favorite_add_toast)
            }, {
                it.printStackTrace()
                simpleActivity?.hideLoading()
            }))
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        (context as? SimpleActivity)?.let { activity ->
            simpleActivity = activity
            // The observer's three callbacks restart or stop the timer and resume, pause or
            // release video in step with the activity.
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    // Favourites may have changed on another screen, so they are reloaded and the
                    // active card's heart is refreshed before the timer restarts.
                    favorItems = Utils.getUserFavorItems().toMutableSet()
                    if (data.size > 0) notifyItemChanged(curCardIndex, PAYLOAD_REFRESH_FAVOR)
                    startTimer()
                    recyclerViewOrNull?.findViewHolderForAdapterPosition(curCardIndex)?.let { viewHolder ->
                        if (viewHolder is BaseViewHolder) {
                            viewHolder.getViewOrNull<RecyclerView>(R.id.banner_item_card)?.let { bannerRecycler ->
                                bannerRecycler.adapter?.let { baseQuickAdapter ->
                                    if (baseQuickAdapter is ItemCardBannerAdapter) {
                                        // The video resumes only when the current item has a
                                        // non-blank video and its banner is still on slot 0; this
                                        // `return` ends `onResume`.
                                        if (currentItem?.primary_video?.isNotBlank() != true || baseQuickAdapter.curBannerIndex != 0) return
                                        context.onVideoResume()
                                    }
                                }
                            }
                        }
                    }
                }

                // Pausing stops the timer before the video, so no tick runs against a paused
                // player.
                override fun onPause(owner: LifecycleOwner) {
                    stopTimer()
                    context.onVideoPause()
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    context.onVideoRelease()
                }
            })
            // The dialog is created once per attach, with the activity as its host.
            mGoodsSelectDialog = AddToCartDialog(activity)
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each state change records the first fully visible card. Only when scrolling settles
            // does the active card change; -1 (no card fully visible) and the load-more footer
            // position are ignored.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                (recyclerView.layoutManager as LinearLayoutManager).apply {
                    val firstCompletelyVisibleItemPosition = findFirstCompletelyVisibleItemPosition()
                    curScrollCardIndex = firstCompletelyVisibleItemPosition
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        when (firstCompletelyVisibleItemPosition) {
                            -1,
                            loadMoreModule.loadMoreViewPosition,
                                -> return

                            else -> {
                                "ItemCardAdapter onChange[$firstCompletelyVisibleItemPosition]".log()
                                // `onItemCardChange` ignores a position equal to the current one,
                                // so repeated idle events cost nothing.
                                onItemCardChange(firstCompletelyVisibleItemPosition)
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                "ItemCardAdapter onScrolled[$curScrollCardIndex][$dy]".log()
            }
        })

        // On a confirmed single tap, the detector resolves the card under the finger and turns its
        // adapter position into a data position. It then checks, in order: the similar strip (V2
        // only), the main card, the volume switch, the video player, and finally the rest of the
        // card, which opens the item.
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Taps outside any child view fall through to the default listener result.
                return recyclerView.findChildViewUnder(e.x, e.y)?.let {
                    (recyclerView.findContainingViewHolder(it) as? BaseViewHolder)?.let { viewHolder ->
                        (viewHolder.bindingAdapterPosition - headerLayoutCount).let { position ->
                            if (position in data.indices) {

                                // Only the V2 layout routes similar-strip taps from here;
                                // `setOnItemChildClick` sends them to the child click listener set
                                // up in `init`.
                                if (GwUtils.isItemCardStyleV2()) {
                                    viewHolder.getViewOrNull<View>(R.id.cm_item_similar_layout)?.let { similarLayout ->
                                        if (ViewUtils.isTouchPointInView(
                                                similarLayout, e.rawX.toInt(), e.rawY.toInt()
                                            )
                                        ) {
                                            setOnItemChildClick(similarLayout, position)
                                            return true
                                        }
                                    }
                                }
                                // Taps on the main card return the default result, leaving them to
                                // the `main_item_card` child click registered in `init`.
                                viewHolder.getViewOrNull<View>(R.id.main_item_card)?.let { mainItemCard ->
                                    if (ViewUtils.isTouchPointInView(
                                            mainItemCard, e.rawX.toInt(), e.rawY.toInt()
                                        )
                                    ) return super.onSingleTapConfirmed(e)
                                }
                                (viewHolder.getViewOrNull<RecyclerView>(R.id.banner_item_card)?.adapter as? ItemCardBannerAdapter)?.let { itemCardBannerAdapter ->
                                    if (itemCardBannerAdapter.hasVideo && itemCardBannerAdapter.curBannerIndex == 0) {
                                        // Player-specific handling applies only while the banner
                                        // shows the video slot.
                                        viewHolder.getViewOrNull<CoverGSVideoPlayer>(R.id.video_item_card_banner)
                                            ?.let { videoPlayer ->
                                                viewHolder.getViewOrNull<View>(R.id.switch_vol)?.let {
                                                    // Taps on the volume switch stop here, so they
                                                    // neither toggle playback nor open the item.
                                                    if (ViewUtils.isTouchPointInView(
                                                            it, e.rawX.toInt(), e.rawY.toInt()
                                                        )
                                                    ) return true
                                                }

                                                if (ViewUtils.isTouchPointInView(
                                                        videoPlayer, e.rawX.toInt(), e.rawY.toInt()
                                                    )
                                                ) {
                                                    // When the player's `currentState` is anything but
                                                    // 5, any tap on the player calls `click()`; in state
                                                    // 5 only taps on its start button do.
                                                    if (videoPlayer.currentState != 5) {
                                                        videoPlayer.click()
                                                        return true
                                                    }
                                                    if (ViewUtils.isTouchPointInView(
                                                            videoPlayer.startButton, e.rawX.toInt(), e.rawY.toInt()
                                                        )
                                                    ) {
                                                        videoPlayer.click()
                                                        return true
                                                    }
                                                }
                                            }
                                    }
                                }

                                // Any other tap on a valid card opens the detail screen for that
                                // data position.
                                onItemClick(position)
                                return true
                            }
                        }
                    }
                    super.onSingleTapConfirmed(e)
                } ?: run {
                    super.onSingleTapConfirmed(e)
                }
            }
        })

        // Feeds every intercepted touch to the detector and intercepts whenever the detector
        // reports the event handled.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(e)
            }
        })
    }

    // Banner URL lists keyed by adapter position, built on the first full bind and reused
    // afterwards. Each list holds the video URL if present, then every image, then the first image
    // again; video v with images a and b gives [v, a, b, a].
    private val cardBannerUrlsMap = HashMap<Int, List<String>>()
    // One listener is shared by every banner adapter, and it always acts on the holder at
    // `curCardIndex`, whichever banner fired.
    private val onBannerChangeListener = object : ItemCardBannerAdapter.OnBannerChangeListener {
        override fun onVideoProgress(
            progress: Long, secProgress: Long, currentPosition: Long, duration: Long
        ) {
        }

        // Dragging the active banner opens the active item, provided its index is within `data`.
        override fun onDrag() {
            "setOnTouchListener onDrag".log()
            if (curCardIndex in data.indices) onItemClick(curCardIndex)
        }

        // On reaching the last slot, every image bar of the active card is emptied so the sequence
        // can start over.
        override fun onLast() {
            recyclerViewOrNull?.findViewHolderForAdapterPosition(curCardIndex)?.let { viewHolder ->
                if (viewHolder is BaseViewHolder) {
                    viewHolder.getViewOrNull<LinearLayout>(R.id.pbs_item_card)?.let { progressBars ->
                        progressBars.forEach {
                            (it as? ProgressBar)?.progress = 0
                        }
                    }
                }
            }
        }

        // Switches between the video bar and the image bars, fills the bars before the current
        // image, empties the rest, and updates the "n/total" indicator.
        override fun onChange(index: Int, total: Int, hasVideo: Boolean) {
            recyclerViewOrNull?.findViewHolderForAdapterPosition(curCardIndex)?.let { viewHolder ->
                if (viewHolder is BaseViewHolder) {
                    val videoProgress = viewHolder.getViewOrNull<ProgressBar>(R.id.pb_video_item_card)
                    val progressBars = viewHolder.getViewOrNull<LinearLayout>(R.id.pbs_item_card)
                    val similarLayout = viewHolder.getViewOrNull<View>(R.id.cm_item_similar_layout)
                    // Slot 0 with a video shows the video bar. The non-V2 style hides the similar
                    // strip so it does not cover the video.
                    if (hasVideo && index == 0) {
                        context.onVideoResume()
                        videoProgress?.visibility = View.VISIBLE
                        progressBars?.visibility = View.INVISIBLE
                        if (GwUtils.isItemCardStyleV2().not()) {
                            similarLayout?.visibility = View.GONE
                        }
                    } else {
                        context.onVideoPause()
                        videoProgress?.visibility = View.INVISIBLE
                        progressBars?.visibility = View.VISIBLE
                        // The strip is re-shown only when `convert` tagged it "1", meaning the
                        // item has similar items.
                        if (similarLayout?.tag == "1") similarLayout?.visibility = View.VISIBLE
                    }
                    // Bars are filled only for banners with more than one slot. For example, with
                    // a video and index 3, childCount is 2: bars 0 and 1 are set full, later bars
                    // are zeroed, and their animators are cancelled. A banner tagged "1" fills one
                    // more bar, and a childCount of 0 or less only zeroes the first bar.
                    if (total > 1) {
                        var childCount =
                            if (hasVideo) index - 1
                            else index
                        if (viewHolder.getViewOrNull<RecyclerView>(R.id.banner_item_card)?.tag == "1") childCount += 1
                        progressBars?.apply {
                            if (childCount > 0) {
                                forEachIndexed { index, view ->
                                    (view as? ProgressBar)?.let {
                                        (it.tag as? ObjectAnimator)?.cancel()
                                        if (index < childCount) it.progress = it.max
                                        else it.progress = 0
                                    }
                                }
                            } else (getChildAt(0) as? ProgressBar)?.progress = 0
                        }
                    }
                    viewHolder.getViewOrNull<TextView>(R.id.num_indicator_item_card)?.apply {
                        if (total > 1) {
                            // The index is zero-based, so slot 0 of 4 reads "1/4".
                            text = "${index + 1}/$total"
                            visibility = View.VISIBLE
                        } else visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    // Each holder gets the fixed card height, a `PagerSnapHelper` so the banner moves one page at
    // a time, and its own banner adapter wired to the shared listener.
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        super.onCreateDefViewHolder(parent, viewType).also { viewHolder ->
            viewHolder.getViewOrNull<View>(R.id.layout_item_card)?.apply {
                layoutParams?.height = itemViewHeight
            }

            viewHolder.getViewOrNull<RecyclerView>(R.id.banner_item_card)?.apply {
                PagerSnapHelper().attachToRecyclerView(this)
                adapter = ItemCardBannerAdapter(titleBarHeight, onBannerChangeListener)
            }
        }

    // Adapter position of the active card; the timer, banner listener, resume handling and payload
    // binds all read it.
    private var curCardIndex = 0
    // Updated on every scroll state change and may be -1 while no card is fully visible.
    var curScrollCardIndex = -1
    // Pauses video and rebinds the previous, current and next cards with an empty payload so all
    // three reset. For example, index 5 rebinds 4 to 6, while index 0 starts the range at 0 and
    // rebinds 0 to 2.
    fun onItemCardChange(index: Int) {
        if (curCardIndex == index) return
        curCardIndex = index
        context.onVideoPause()
        notifyItemRangeChanged(
            if (curCardIndex - 1 < 0) 0
            else curCardIndex - 1, 3, ""
        )
    }

    private var mGoodsSelectDialog: AddToCartDialog? = null
    // Null when the list is empty or the active row has no `item`.
    val currentItem: CMItem?
        get() = if (data.isEmpty()) null
        else getItemOrNull(curCardIndex)?.item

    // Exposure log points are produced only for rows of `TYPE_ITEM` that have an `item`; every
    // other row returns null.
    override fun createLogPoint(pos: Int, item: RecommendItem): JSONObject? =
        if (item.type == RecommendItem.TYPE_ITEM) {
            item.item?.let { cmItem ->
                GoodsItemUtils.createCommonItemLogPoint(
                    pos, item.req_uuid, cmItem, pageSourceStr, metadatas
                )
            }
        } else null

    // Full bind: price comparison block, common fields, promo and discount labels, similar strip,
    // heart icon and banner setup. The first bind of position 0 also runs a payload bind.
    override fun convert(holder: BaseViewHolder, item: RecommendItem) {
        item.item?.let { _item ->
            val itemCardMain = holder.getViewOrNull<View>(R.id.group_main_item_card)
            val itemCardCompare = holder.getViewOrNull<ViewGroup>(R.id.group_compare_item_card)
            // When a first compare entry exists, the block ends in `addView`, so the `let` returns
            // Unit and the main group stays hidden. With no entry the result is null and the main
            // group is shown instead.
            if (_item.compare_price_entities?.getOrNull(0)?.let { compareInfo ->
                    itemCardMain?.visibility = View.INVISIBLE
                    itemCardCompare?.apply {
                        visibility = View.VISIBLE
                        // Recycled holders still carry the previously added compare row at index
                        // 1; removing it keeps exactly one row.
                        if (childCount > 1) removeViewAt(1)
                    }
                    holder.getViewOrNull<CMPriceTextView>(R.id.tv_goods_price)?.apply {
                        val displayPrice = _item.display_info?.display_price
                        if (displayPrice != null) setPrice(displayPrice)
                        else text = ""
                    }
                    CMConfigUtils.getSiteCompareInfo()?.let { siteCompareInfo ->
                        holder.getViewOrNull<ImageView>(R.id.main_dp_header)?.apply {
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                this@ItemCardAdapter.context,
                                GlideImageConfig.builder().url(siteCompareInfo.dp_image_header).imageView(this).build()
                            )
                        }
                        holder.getViewOrNull<ImageView>(R.id.main_dp_content)?.apply {
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                this@ItemCardAdapter.context,
                                GlideImageConfig.builder().url(siteCompareInfo.dp_image_content).imageView(this).build()
                            )
                        }

                    }
                    // A fresh compare row is inflated on every bind and added 45 dp high, full
                    // width.
                    View.inflate(context, R.layout.goods_view_item_card_compare, null).let { layout ->
                        layout.findViewById<CMPriceTextView>(R.id.price_price_comparison)?.apply {
                            val price = compareInfo.price
                            if (price != null) {
                                setPrice(price)
                            } else text = ""
                        }
                        layout.findViewById<ImageView>(R.id.compare_dp_header)?.apply {
                            compareInfo.dp_image_header?.takeIf { it.isNotBlank() }?.let {
                                ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                    this@ItemCardAdapter.context,
                                    GlideImageConfig.builder().url(it).imageView(this).build()
                                )
                            }
                        }
                        layout.findViewById<ImageView>(R.id.compare_dp_content)?.apply {
                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                this@ItemCardAdapter.context,
                                GlideImageConfig.builder().url(compareInfo.dp_image_content).big().imageView(this)
                                    .build()
                            )
                        }
                        itemCardCompare?.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, 45f.dp())
                    }
                } == null
            ) {
                itemCardMain?.visibility = View.VISIBLE
                itemCardCompare?.visibility = View.INVISIBLE
            }
            "ItemCardAdapter[$curCardIndex] convert[${holder.bindingAdapterPosition}]".log()
            // Fields shared with other goods lists are bound by `GoodsItemUtils.convertCommon`,
            // before the card-specific overrides below.
            GoodsItemUtils.convertCommon(holder, _item)
            val accentPrice = holder.getViewOrNull<TextView>(R.id.cm_item_accent_price)
            val promoLogo = holder.getViewOrNull<View>(R.id.promo_logo_item_card)
            if (_item.is_promotional) {
                accentPrice?.setTextColor(ContextCompat.getColor(context, R.color.cm_price))
                promoLogo?.visibility = View.VISIBLE
            } else {
                accentPrice?.setTextColor(ContextCompat.getColor(context, R.color.cm_p2_1e))
                promoLogo?.visibility = View.INVISIBLE
            }
            holder.getViewOrNull<TextView>(R.id.cm_item_discount)?.apply {
                visibility = View.GONE
                if (_item.is_promotional.not()) _item.display_info?.display_discount_percent?.let { discount ->
                    if (discount !in 1..99) return@let
                    text = "${100 - discount}% OFF"
                    visibility = View.VISIBLE
                }
            }
            // A non-empty `similar_items` list tags the strip "1" and fills four slots; otherwise
            // the strip is tagged "0" and hidden. `onChange` reads this tag.
            holder.getViewOrNull<View>(R.id.cm_item_similar_layout)?.let { similarLayout ->
                if (_item.similar_items?.let { items -> items.ifEmpty { null } }
                        ?.also { items ->
                            similarLayout.tag = "1"
                            // The list is padded or trimmed to exactly four entries. Two items
                            // gain two empty `SimilarItem`s, and six keep the first four. Empty
                            // entries have no image, so their wrappers are hidden.
                            val newItems = ArrayList<SimilarItem>()
                            val diff = 4 - items.size
                            if (diff > 0) {
                                newItems.addAll(items)
                                repeat(diff) {
                                    newItems.add(SimilarItem())
                                }
                            } else {
                                newItems.addAll(items.subList(0, 4))
                            }
                            // With a video the layout is hidden only in the non-V2 style. V2
                            // always shows it.
                            if (_item.primary_video.isNullOrBlank() || GwUtils.isItemCardStyleV2()) similarLayout.visibility = View.VISIBLE
                            else if (GwUtils.isItemCardStyleV2().not()) similarLayout.visibility = View.GONE
                            // Slot views are found by resource name with the suffix 0 to 3. Any
                            // exception in a slot is swallowed, so one bad slot does not stop the
                            // others.
                            newItems.forEachIndexed { index, similarItem ->
                                try {
                                    val layoutId = context.resources.getIdentifier(
                                        "wrap_similar_item_$index", "id", context.packageName
                                    )
                                    val id = context.resources.getIdentifier(
                                        "similar_item_$index", "id", context.packageName
                                    )
                                    holder.getViewOrNull<ImageView>(id)?.let { imageView ->
                                        similarItem.primary_image?.takeIf { it.isNotBlank() }?.let { primaryImage ->
                                            holder.getViewOrNull<View>(layoutId)?.visibility = View.VISIBLE
                                            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                                                imageView.context,
                                                GlideImageConfig.builder().url(primaryImage).imageView(imageView)
                                                    .build()
                                            )
                                        } ?: run {
                                            holder.getViewOrNull<View>(layoutId)?.visibility = View.GONE
                                        }
                                    }
                                    // Only V2 shows a price and a similarity score; the rate is
                                    // multiplied by 100, formatted with `df` and followed by "%",
                                    // and an empty string is used when it is missing.
                                    if (GwUtils.isItemCardStyleV2()) {
                                        holder.setText(
                                            context.resources.getIdentifier(
                                                "price_similar_item_$index", "id", context.packageName
                                            ),
                                            similarItem.display_info?.display_price.str()
                                        )
                                        holder.setText(
                                            context.resources.getIdentifier(
                                                "score_similar_item_$index", "id", context.packageName
                                            ),
                                            similarItem.similarity_rate
                                                ?.let { "${(it.toDouble() * 100).df()}%" }
                                                ?: run {
                                                    ""
                                                }
                                        )
                                    }
                                } catch (e: Throwable) {
                                }
                            }
                        } == null
                ) {
                    similarLayout.tag = "0"
                    similarLayout.visibility = View.GONE
                }
                (similarLayout as? HorizontalScrollView)?.scrollTo(0, 0)
            }
            updateFavorView(holder, _item.spu_id)
            holder.getViewOrNull<RecyclerView>(R.id.banner_item_card)?.also { bannerRecycler ->
                bannerRecycler.adapter?.let { baseQuickAdapter ->
                    if (baseQuickAdapter is ItemCardBannerAdapter) {
                        // The URL list is built only when the position has no cached list or an
                        // empty one.
                        cardBannerUrlsMap.get(holder.bindingAdapterPosition).let { bannerUrl ->
                            if (bannerUrl == null || bannerUrl.isEmpty()) {
                                ArrayList<String>().let { urls ->
                                    _item.primary_video?.takeIf { it.isNotBlank() }?.let {
                                        urls.add(it)
                                    }
                                    _item.spu_images?.takeIf { it.isNotEmpty() }?.let {
                                        urls.addAll(it)
                                        // The first image is appended again at the end. This
                                        // trailing duplicate gets no progress bar.
                                        urls.add(it[0])
                                    }
                                    cardBannerUrlsMap[holder.bindingAdapterPosition] = urls.toList()
                                }
                            }
                        }

                        holder.getViewOrNull<LinearLayout>(R.id.pbs_item_card)?.apply {
                            // Bars are rebuilt on every full bind, since a recycled holder may
                            // carry another item's bars.
                            removeAllViews()
                        }

                        holder.getViewOrNull<ProgressBar>(R.id.pb_video_item_card)?.apply {
                            progress = 0
                        }

                        cardBannerUrlsMap.get(holder.bindingAdapterPosition)?.let { urls ->
                            baseQuickAdapter.setVideoFlag(
                                holder.bindingAdapterPosition, _item.primary_video.isNullOrBlank().not()
                            )
                            baseQuickAdapter.setList(urls)
                            holder.getViewOrNull<LinearLayout>(R.id.pbs_item_card)?.let { progressBars ->
                                val size = if (baseQuickAdapter.hasVideo) 3 else 2
                                if (urls.size > size) urls.forEachIndexed { index, _ ->
                                    if ((baseQuickAdapter.hasVideo && index == 0) || (index == urls.size - 1)) return@forEachIndexed
                                    progressBars.addView(ProgressBar(
                                        context, null, android.R.attr.progressBarStyleHorizontal
                                    ).apply {
                                        progressDrawable = ContextCompat.getDrawable(
                                            context, R.drawable.video_progress
                                        )
                                        // A max of 3000 matches the animator target the timer
                                        // uses, so a bar reads as full exactly when its animation
                                        // ends.
                                        max = 3000
                                    }, LinearLayout.LayoutParams(0, -1).apply {
                                        marginStart = 2f.dp().toInt()
                                        marginEnd = 2f.dp().toInt()
                                        weight = 1f
                                    })
                                }
                            }
                        }

                        // The first card never gets an idle scroll event, so its first full bind
                        // also runs the reset payload bind once to start its banner.
                        if (holder.bindingAdapterPosition == 0 && isFirstInit) {
                            isFirstInit = false
                            convert(holder, item, listOf(""))
                        }
                    }
                }
            }
        }
    }

    // The favour payload only redraws the heart. Any other payload resets the card: all bars are
    // zeroed, video and image bar visibility is set, and the banner returns to slot 0 with its
    // cached URLs.
    override fun convert(holder: BaseViewHolder, item: RecommendItem, payloads: List<Any>) {
        item.item?.let { _item ->
            if (payloads.contains(PAYLOAD_REFRESH_FAVOR)) {
                "ItemCardAdapter[$curCardIndex] convert[${holder.bindingAdapterPosition}] refresh favor".log()
                updateFavorView(holder, _item.spu_id)
            } else {
                "ItemCardAdapter[$curCardIndex] convert[${holder.bindingAdapterPosition}] payloads".log()
                // Video is decided here from the item itself, not from the banner adapter's state.
                val hasVideo = _item.primary_video?.isNotBlank() ?: false
                val videoProgress = holder.getViewOrNull<ProgressBar>(R.id.pb_video_item_card)?.apply {
                    progress = 0
                }
                val progressBars = holder.getViewOrNull<LinearLayout>(R.id.pbs_item_card)?.apply {
                    // Running animators are cancelled first; otherwise they would keep pushing the
                    // zeroed bars back up.
                    forEach {
                        (it as? ProgressBar)?.also { progressBar ->
                            (progressBar.tag as? ObjectAnimator)?.cancel()
                            progressBar.progress = 0
                        }
                    }
                }
                if (hasVideo) {
                    videoProgress?.visibility = View.VISIBLE
                    progressBars?.visibility = View.INVISIBLE
                    if (GwUtils.isItemCardStyleV2().not()) {
                        holder.getViewOrNull<View>(R.id.cm_item_similar_layout)?.visibility = View.GONE
                    }
                } else {
                    videoProgress?.visibility = View.INVISIBLE
                    progressBars?.visibility = View.VISIBLE
                }
                // The banner list's tag is set back to "0" so the timer does not treat this card
                // as paused.
                holder.getViewOrNull<RecyclerView>(R.id.banner_item_card)?.run {
                    (adapter as? ItemCardBannerAdapter)?.let { baseQuickAdapter ->
                        tag = "0"
                        scrollToPosition(0)
                        baseQuickAdapter.setVideoFlag(holder.bindingAdapterPosition, hasVideo)
                        // The second argument is true only for the active card.
                        baseQuickAdapter.setList(
                            cardBannerUrlsMap.get(holder.bindingAdapterPosition),
                            holder.bindingAdapterPosition == curCardIndex
                        )
                        // Without a video, total is presumably the image count plus the duplicate.
                        // The indicator shows "1/total" when total exceeds 1 and is hidden
                        // otherwise.
                        holder.getView<TextView>(R.id.num_indicator_item_card).apply {
                            val total = baseQuickAdapter.total()
                            if (total > 1) {
                                text = "1/$total"
                                visibility = View.VISIBLE
                            } else visibility = View.INVISIBLE
                        }
                        // Only the active card is told that it is on banner index 0.
                        if (holder.bindingAdapterPosition == curCardIndex) baseQuickAdapter.onBannerIndexChange(0)
                    }
                }
            }
        }
    }
}
