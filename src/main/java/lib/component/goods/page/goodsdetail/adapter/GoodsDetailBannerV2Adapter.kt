/*
 * Shows a goods-detail banner of ImageOrderInfo items in three layouts: a video at position 0 when
 * hasVideo is set, a recommend grid as the last item when recommendations exist and there is no
 * video, and images for every other item. The index of the first visible item is stored in
 * curIndex and reported to OnBannerChangeListener. This happens through scroll listeners on the
 * banner and on its enclosing scroll containers, and also on explicit scrolls and list updates.
 * setRecommend turns on the recommend page and reuses updateItems, which appends the empty item
 * that hosts it. A playback error removes the video item and falls back to images. Like the image
 * banner, the adapter forwards activity lifecycle events to the context's video helpers.
 */
package lib.component.goods.page.goodsdetail.adapter

import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.base.widget.CoverGSVideoPlayer
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.onVideoPause
import lib.base.business.utils.onVideoRelease
import lib.base.business.utils.onVideoResume
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.common.datasource.entity.news.item.ImageOrderInfo
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.goods.R
import lib.component.goods.page.goodsdetail.listener.OnClickToShopListener
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class GoodsDetailBannerV2Adapter(var hasVideo: Boolean = false, val listener: OnBannerChangeListener? = null) :
    BaseQuickAdapter<ImageOrderInfo, BaseViewHolder>(R.layout.goods_item_detail_banner_img, mutableListOf()),
    LifecycleObserver {

    /**
     * curIndex stays -1 until the first index change is reported.
     */
    private var curIndex = -1
    fun getIndex() = curIndex

    private var hasRecommend = false
    private var recommendAdapter: GoodsDetailHeaderRecommendAdapter? = null
    private fun onBannerIndexChange(pos: Int) {
        curIndex = pos
        listener?.onChange(pos)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)

        // One listener object is shared by the banner and by every enclosing container it is
        // registered with.
        var onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // All three states are handled, so every scroll-state change refreshes the
                // recommend grid and reports the current index.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING,
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        recommendAdapter?.handleCurrentVisibleItems()

                        // The banner's layout manager must be a LinearLayoutManager, or this cast
                        // throws.
                        val pos = (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                        if (pos == RecyclerView.NO_POSITION) {
                            return
                        }
                        onBannerIndexChange(pos)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recommendAdapter?.handleCurrentVisibleItems()
            }
        }
        recyclerView.addOnScrollListener(onScrollListener)

        // Also listen to scrolling containers up to the nearest enclosing RecyclerView
        var parent: ViewParent? = recyclerView.parent
        // The walk registers on each MyConsecutiveScrollerLayout it passes and stops at the first
        // enclosing RecyclerView.
        while (parent != null) {
            when (parent) {
                is MyConsecutiveScrollerLayout -> {
                    recommendAdapter?.handleCurrentVisibleItems()
                    parent.addOnScrollListener(recyclerView, onScrollListener)
                }
                is RecyclerView -> {
                    recommendAdapter?.handleCurrentVisibleItems()
                    parent.addOnScrollListener(onScrollListener)
                    break
                }
            }
            parent = parent.parent
        }
    }

    private var mMultiTypeDelegate: BaseMultiTypeDelegate<ImageOrderInfo>? =
        null

    companion object {
        const val ITEM_TYPE_IMG = -10
        const val ITEM_TYPE_VIDEO = -20
        const val ITEM_TYPE_RECOMMEND = -30
    }

    /**
     * Because the delegate is assigned here, the checkNotNull calls below pass for any constructed
     * adapter.
     */
    init {
        mMultiTypeDelegate =
            object : BaseMultiTypeDelegate<ImageOrderInfo>() {
                override fun getItemType(data: List<ImageOrderInfo>, position: Int): Int {
                    // The video check comes first, so the recommend type is returned only when
                    // hasVideo is false. Example: with no video, recommendations on and four
                    // items, positions 0 to 2 are IMG and position 3 is RECOMMEND.
                    if (hasVideo) {
                        if (position == 0) {
                            return ITEM_TYPE_VIDEO
                        }
                    } else if (hasRecommend) {
                        if (position == data.size - 1) {
                            return ITEM_TYPE_RECOMMEND
                        }
                    }
                    return ITEM_TYPE_IMG
                }
            }

        // Each type is bound to its layout, and onCreateDefViewHolder uses these ids to inflate
        // views.
        mMultiTypeDelegate?.addItemType(ITEM_TYPE_VIDEO, R.layout.goods_item_detail_banner_video)
            ?.addItemType(ITEM_TYPE_IMG, R.layout.goods_item_detail_banner_img)
            ?.addItemType(ITEM_TYPE_RECOMMEND, R.layout.goods_item_detail_banner_recommend)
    }

    override fun getDefItemViewType(position: Int): Int {
        val delegate = checkNotNull(mMultiTypeDelegate) { "Please use setMultiTypeDelegate first!" }
        return delegate.getItemType(data, position)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val delegate = checkNotNull(mMultiTypeDelegate) { "Please use setMultiTypeDelegate first!" }
        val layoutId = delegate.getLayoutId(viewType)
        return createBaseViewHolder(parent, layoutId)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        context.onVideoRelease()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        context.onVideoPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        context.onVideoResume()
    }


    /**
     * The index is reported right away instead of waiting for a scroll-state callback.
     */
    fun scrollToPosition(pos: Int) {
        recyclerView.scrollToPosition(pos)
        onBannerIndexChange(pos)
    }

    private var recommendItems: MutableList<RecommendItem>? = null
    private var recommendViewMoreClickListener: OnClickToShopListener? = null
    private var recommendExtraStr: String? = null
    fun setRecommend(
        recommendItems: MutableList<RecommendItem>, extraStr: String,
        recommendViewMoreClickListener: OnClickToShopListener
    ) {
        // The flag is set before updateItems runs so that the empty host item gets appended.
        hasRecommend = true
        // At most five recommend items plus an empty trailing item
        val sourceItems = mutableListOf<RecommendItem>().apply {
            // Example: eight recommend items become the first five plus one empty RecommendItem,
            // six in all; an empty input becomes just the empty item.
            if (recommendItems.size > 5) {
                addAll(recommendItems.subList(0, 5))
            } else {
                addAll(recommendItems)
            }
        }
        sourceItems.add(RecommendItem())
        this.recommendItems = sourceItems
        recommendExtraStr = extraStr
        this.recommendViewMoreClickListener = recommendViewMoreClickListener

        // The current data is submitted again without scrolling, so the user's position is kept
        // while the host item is added.
        updateItems(data, false)
    }

    fun hasRecommend(): Boolean {
        return hasRecommend
    }

    /**
     * The given list is modified in place and then handed to setList.
     */
    fun updateItems(list: MutableList<ImageOrderInfo>, needScroll: Boolean = true) {
        if (hasRecommend) {
            // Append an empty item that hosts the recommend page
            if (!list.lastOrNull()?.img_url.isNullOrBlank()) {
                list.add(ImageOrderInfo())
            }
        }
        this.setList(list)
        // needScroll jumps back to position 0 and reports it; otherwise the first visible position
        // is reported, but only if there is one.
        if (needScroll) {
            recyclerView.scrollToPosition(0)
            onBannerIndexChange(0)
        } else {
            val pos = (recyclerView.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                onBannerIndexChange(pos)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ImageOrderInfo) {
        (holder.getViewOrNull<CoverGSVideoPlayer>(R.id.video_goods_detial_player))?.also { player ->
            GSYVideoOptionBuilder().setIsTouchWiget(true).setLooping(true)
                .setFullHideActionBar(true).setFullHideStatusBar(true)
                .setStartAfterPrepared(true)
                .setNeedShowWifiTip(false)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPlayError(url: String?, vararg objects: Any) {
                        // The entry equal to ImageOrderInfo(url) is removed and hasVideo is
                        // cleared, so getItemType stops returning the video type when the items
                        // are rebound.
                        data.remove(ImageOrderInfo(url))
                        hasVideo = false
                        notifyDataSetChanged()
                        val pos = (recyclerView.layoutManager as? LinearLayoutManager)
                            ?.findFirstVisibleItemPosition() ?: 0

                        (if (pos == 0) 0 else pos - 1).let {
                            recyclerView.scrollToPosition(it)
                            onBannerIndexChange(it)
                        }

                        LogUtils.log("GoodsDetailBannerV2Adapter onPlayError:$url,$objects")
                    }
                })
                .build(player)
            player.setUp(item.video_url, true, null)
            if (!player.isInPlayingState) {
                player.click()
            }
        }

        holder.getViewOrNull<ImageView>(R.id.img_goods_detail_spec)?.also { imgView ->
            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                context,
                GlideImageConfig.builder().url(item.img_url).big()
                    .imageView(imgView).build()
            )
        }

        holder.getViewOrNull<RecyclerView>(R.id.rcv_goods_detail_spec)?.also { rcv ->
            if (rcv.adapter == null) {
                rcv.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                GoodsDetailHeaderRecommendAdapter().apply {
                    recommendAdapter = this
                    rcv.adapter = this
                }
            }
            (rcv.adapter as? GoodsDetailHeaderRecommendAdapter)?.apply {
                setListener(recommendViewMoreClickListener)
                setPageSource(
                    "dp_primary_sellercd",
                    recommendExtraStr
                )
                setList(recommendItems)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only holders whose layout has the player view are affected; image and recommend holders
        // return null and are skipped.
        if (hasVideo) {
            (holder.getViewOrNull<CoverGSVideoPlayer>(R.id.video_goods_detial_player))?.onVideoResume()
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (hasVideo) {
            (holder.getViewOrNull<CoverGSVideoPlayer>(R.id.video_goods_detial_player))?.onVideoPause()
        }
    }

    /**
     * Receives the same index that is stored in curIndex.
     */
    interface OnBannerChangeListener {
        fun onChange(index: Int)
    }
}
