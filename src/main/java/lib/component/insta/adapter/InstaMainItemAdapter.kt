/*
 * Binds a list of posts into card rows, either the compact feed layout or the full detail layout
 * chosen by isFullStyle, showing an image banner or a video player, a horizontal list of similar
 * items, an author bar, a like button and a views footer. When attached, it measures the screen to
 * size every row, builds one shared comment popup, and installs a scroll listener and a touch
 * interceptor on the RecyclerView. Those sizes are read later when holders are created and bound.
 * The child click handler stores the post id and comment count into fields that the popup's
 * beforeShow reads, so those fields must be set before show is called. Double taps like the post
 * under the finger, and single taps either toggle that post's video or open the author's page.
 */
package lib.component.insta.adapter

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.youth.banner.Banner
import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.base.widget.LineCircleIndicator
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.ViewUtils
import lib.base.common.utils.dp
import lib.base.common.utils.obj2Json
import lib.base.common.utils.throttle
import lib.base.common.utils.unitStr
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.insta.ImageWithObjects
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.R
import lib.component.insta.base.widget.InstaAuthorBar
import lib.component.insta.base.widget.InstaPostLikeButton
import lib.component.insta.base.widget.InstaPostViewsFooter
import lib.component.insta.base.widget.InstaVideoPlayer
import lib.component.insta.dialog.InstaMoreDialog
import lib.component.insta.page.main.dialog.InstaReviewsDialogContent
import lib.component.insta.utils.InstaUtils
import lib.component.insta.utils.InstaVideoScrollHelper
import org.json.JSONObject
import com.lxj.xpopup.XPopup
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * isFullStyle picks both the row layout and the detail-only behaviour below, parentView hosts the
 * double-tap love animation, and fragmentCtx is passed to the base adapter and to every nested
 * similar-items adapter.
 */
class InstaMainItemAdapter(
    val isFullStyle: Boolean = false,
    val parentView: RelativeLayout,
    private val fragmentCtx : String? = null,
    private val relatedPostId: String? = null
) :
    LogExposeAdapter<Post, BaseViewHolder>(
        if (isFullStyle) R.layout.insta_item_post_detail else R.layout.insta_item_main_common,

        data = mutableListOf(),
        fragmentId =  fragmentCtx,
    ), LoadMoreModule {
    companion object {
        /**
         * Used as the video play tag, so feed players and detail players are tagged apart.
         */
        val TAG = "InstaMainItemAdapter"
        val TAG_DETAIL = "InstaPostDetail"
    }

    /**
     * These four fields are shared between the child click handler, which fills curPostId and
     * curMaxComments, and the popup's beforeShow, which hands them to reviewsDialogContent; one
     * popup therefore serves every post.
     */
    private var reviewsDialogContent: InstaReviewsDialogContent? = null
    private var curMaxComments: Int = 0
    private var commentDialog: BasePopupView? = null
    private var curPostId: String = ""

    init {
        //设置提前加载
        loadMoreModule.preLoadNumber = 5
        // Item clicks are throttled here and, in onItemClick, also guarded by a one-second window;
        // in full style onClick2PostByPos ignores them.
        setOnItemClickListener(OnItemClickListener { _, _, position ->
            onClick2PostByPos(position)
        }.throttle())
        // Only these three child ids reach the child click listener below; each is dispatched by
        // view id.
        addChildClickViewIds(R.id.comment_nums_insta_postviews, R.id.name_insta_main_item,
            R.id.more_insta_postviews)
        setOnItemChildClickListener { _, view, position ->
            val item = this.getItemOrNull(position) ?: return@setOnItemChildClickListener

            when (view.id) {
                R.id.comment_nums_insta_postviews -> {
                    // Only a positive comment count opens the dialog; a null, zero or negative
                    // count leaves the click without effect.
                    val curCommentNum = item.commentNum?.toInt()?.takeIf { it > 0 }
                    if (curCommentNum != null) {
                        // A null or blank post id returns before curMaxComments is changed, so the
                        // dialog stays closed and the previous values remain.
                        curPostId = item.id?.takeIf { it.isNotBlank() } ?: return@setOnItemChildClickListener
                        curMaxComments = curCommentNum
                        // commentDialog is null until the adapter is attached, so earlier clicks
                        // do nothing; show triggers beforeShow, which pushes the stored values
                        // into the dialog content.
                        commentDialog?.show()
                    }

                }

                R.id.name_insta_main_item -> {
                    InstaUtils.click2Source(item.source, item.author)
                }

                R.id.more_insta_postviews -> {
                    InstaMoreDialog(context, item).show()
                }
            }
        }

    }

    /**
     * listener is handed each video player as it is bound; scrollListener gets the feed's scroll
     * offsets and visible range; the helper is given the video view id it searches rows for.
     */
    private var listener: OnPostDetailVideoListener? = null
    private var scrollListener: OnInstaFeedScrollListener? = null
    private val instaVideoScrollHelper: InstaVideoScrollHelper = InstaVideoScrollHelper(R.id.video_insta_main_item)


    /**
     * Only a LinearLayoutManager is supported; with any other manager no scroll listener is added,
     * and neither footers nor video scroll handling run.
     */
    private fun handleScroll(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.also { linearLayoutManager ->
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // visibleCount is last minus first, one less than the number of visible rows, so
                // loops over 0..visibleCount cover every visible row.
                var visibleCount: Int = 0
                var firstVisibleItem: Int = 0
                var lastVisibleItem: Int = 0
                val instaTitleAnimOffset = 40f.dp()

                // scrolledY adds up every dy since this listener was added, giving a total
                // vertical offset for scrollListener.
                var scrolledY: Int = 0

                /**
                 * 滑动状态的改变
                 * 缓慢拖动，执行顺序：SCROLL_STATE_DRAGGING(1)->SCROLL_STATE_IDLE(0)
                 * 猛的一拉，执行顺序：SCROLL_STATE_DRAGGING(1)->SCROLL_STATE_SETTLING(2)->SCROLL_STATE_IDLE(0)
                 * 缓慢拖动产生惯性滑动，执行顺序：SCROLL_STATE_DRAGGING(1)->SCROLL_STATE_SETTLING(2)->SCROLL_STATE_IDLE(0)
                 * 越过界后的回弹，执行顺序：SCROLL_STATE_SETTLING(2)->SCROLL_STATE_IDLE(0)
                 */
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // When scrolling stops, footers are restarted using the visibleCount stored by
                    // the last onScrolled call.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //停下来了
                        resumePostViews(recyclerView, visibleCount)
                    }
                    // The video helper sees every state change, not only idle.
                    instaVideoScrollHelper.onScrollStateChanged(recyclerView,newState)
                }

                override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(view, dx, dy)

                    scrolledY += dy
                    // Header rows are subtracted to get data indices; with one header, layout
                    // position 0 gives -1, so while the header is on screen the method returns
                    // early and nothing below runs.
                    firstVisibleItem =
                        linearLayoutManager.findFirstVisibleItemPosition() - headerLayoutCount
                    lastVisibleItem =
                        linearLayoutManager.findLastVisibleItemPosition() - headerLayoutCount
                    if (firstVisibleItem < 0) return

                    // Example: first 3 and last 5 give visibleCount 2, which later covers child
                    // indices 0, 1 and 2.
                    visibleCount = lastVisibleItem - firstVisibleItem

                    // While scrolling, every visible footer is stopped and the nested similar
                    // lists refresh their visible items.
                    recyclerViewOnScrolled(view, visibleCount)
                    instaVideoScrollHelper.onScroll(view, firstVisibleItem, lastVisibleItem, visibleCount)
                    scrollListener?.onScrolled(view, dx, dy, scrolledY, firstVisibleItem, lastVisibleItem)
                }
            }
            )
        }
    }

    /**
     * Shared timestamp for onItemClick's one-second guard, measured on the uptime clock rather
     * than wall time.
     */
    var lastClickMillis: Long = 0

    /**
     * Out-of-range positions are ignored; in full style a row click never navigates.
     */
    private fun onClick2PostByPos(position: Int) {
        if (position < 0 || position >= data.size) return
        val post = data[position]
        if(!isFullStyle) {
            onItemClick(post)
        }
    }

    fun onItemClick(post: Post?) {
        // The timestamp is updated before the author check, so a click on a post without an author
        // still blocks clicks for the next second.
        if (SystemClock.uptimeMillis() - lastClickMillis < 1000) return
        lastClickMillis = SystemClock.uptimeMillis()
        // Navigation needs a non-blank author id; the whole post is also sent as JSON.
        val id = post?.author?.id?.takeIf { it.isNotBlank() }
        if(id != null && post != null){

            RouterUtils.getInstance()
                .build("/insta/follow/detail")
                .withString("insta_user_id",id)
                .withString("insta_post_data_json", post.obj2Json())
                .also {
                    // page_source is added only when the post's logged page maps to a source, as
                    // "source,postId".
                    LogEventUtils.getInstance()
                        .getPageSourceFromPage(post.logParams.optString("page"))?.also { source ->
                            it.withString("page_source", "${source},${post.id}")
                        }
                }

                .navigation(context.let { if (it is Activity) it else null }?.takeIf { recyclerViewOrNull != null } ?: return)
        }



    }

    /**
     * Builds and logs the post impression event; position is the one passed by createLogPoint,
     * while page comes from the post's own logParams.
     */
    private fun log_imp_insta_post(position: Int, post: Post) {
        val string = "imp_insta_post"
        LogEventUtils.getInstance().log(JSONObject().also { jo ->

            jo.put("event", string)
            jo.put("page", post.logParams.opt("page"))
            jo.put("position", position)
            jo.put("kol_id", post.author?.id)
            jo.put("kol_name", post.author?.instagramUsername)
            jo.put("post_id", post.id)
            // Only the first "Source" is removed, so "FooSource" is logged as "Foo"; a null source
            // logs null.
            jo.put("post_source", post.source?.replaceFirst("Source",""))
            jo.put("likes", post.likeNum)
            jo.put("img_types" ,post.imageTypesStr)



        })
    }

    /**
     * getChildAt indexes attached child views, not adapter positions, so index 0 is the top
     * attached row whatever its data position.
     */
    private fun recyclerViewOnScrolled(view: RecyclerView, visibleCount: Int) {
        val linearLayoutManager = view.layoutManager
        (0..visibleCount).forEach {
            //判断是否播放暂停view
            val footer =
                linearLayoutManager?.getChildAt(it)?.findViewById<InstaPostViewsFooter>(R.id.pv_insta_main_item)
            // Footers pause while the list moves; resumePostViews restarts them once it is idle.
            footer?.stop()

            (linearLayoutManager?.getChildAt(it)?.findViewById<RecyclerView>(R.id.rcv_insta_main_item)?.adapter as? InstaItemAdapter)
                ?.handleCurrentVisibleItems()
        }
    }

    /**
     * Restarts a footer only when none of it is clipped.
     */
    private fun resumePostViews(view: RecyclerView, visibleCount: Int) {
        val linearLayoutManager = view.layoutManager
        (0..visibleCount).forEach {
            //判断是否播放暂停view
            linearLayoutManager?.getChildAt(it)
                ?.findViewById<InstaPostViewsFooter>(R.id.pv_insta_main_item)?.also { postview ->

                    val rect = Rect()
                    // The local visible rect shows what part of the footer is on screen; a 120px
                    // footer with 30px cut off at the top gives top 30, so it stays stopped.
                    postview.getLocalVisibleRect(rect)

                    if (rect.top == 0 && rect.bottom == postview.height) {
                        //完全看到，启动;播放
                        postview.start()
                    }
                }
        }
    }

    /**
     * Runs when the adapter is set, before any holder is created, so the sizes computed here are
     * ready for onCreateDefViewHolder and convert.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        handleScroll(recyclerView)
        // Full style rows take the whole screen width; compact rows leave 16dp for side margins.
        wrapItemLayoutWidth = if(isFullStyle){
            ScreenUtils.getScreenWidth(context)
        }else{
            ScreenUtils.getScreenWidth(context) - 16f.dp()
        }
        if(isFullStyle) {
            // Example at 1080px width: full style gives 432px similar items; its similar height
            // and contentViewHeight stay -1.
            wrapSimilarItemWidth = (wrapItemLayoutWidth / 2.5f).toInt()
        }else{
            // Compact example at 3x density: (1080 - 48) / 3.5 = 294px wide, 294 + 132 = 426px
            // tall, and contentViewHeight 252 + 426 = 678px.
            wrapSimilarItemWidth = (wrapItemLayoutWidth / 3.5f).toInt()
            wrapSimilarItemHeight = wrapSimilarItemWidth + 44f.dp()
            contentViewHeight = 84f.dp() + wrapSimilarItemHeight
        }

        // One popup is built per attach; back press and outside touches do not dismiss it.
        reviewsDialogContent = InstaReviewsDialogContent(mContext = recyclerView.context)
        commentDialog = XPopup.Builder(recyclerView.context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .setPopupCallback(object : SimpleCallback() {
                // Runs before every show, so the dialog always loads whichever post the last
                // comment click stored.
                override fun beforeShow(popupView: BasePopupView?) {
                    reviewsDialogContent?.setData(curPostId, curMaxComments)
                    super.beforeShow(popupView)
                }
            })
            .asCustom(
                reviewsDialogContent
            )

        // This detector is fed from the item touch listener below, so it sees touches before child
        // views do.
        val gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    //双击
                    LogUtils.d("rcv onDoubleTap")
                    recyclerView.findChildViewUnder(e.x, e.y)?.also {
                        (recyclerView.findContainingViewHolder(it) as? BaseViewHolder)?.also { holder ->
                            holder.getViewOrNull<RelativeLayout>(R.id.wrap_insta_main_item)
                                ?.also { containerView ->
                                    if (this@InstaMainItemAdapter.parentView == null)
                                        // parentView is declared non-null, so this return is never
                                        // taken.
                                        return true

                                    // Raw screen coordinates are used because the check is made
                                    // against on-screen view bounds; taps outside the media area
                                    // are ignored.
                                    if (!ViewUtils.isTouchPointInView(
                                        containerView, e.rawX.toInt(), e.rawY.toInt()))
                                        return true

                                    // Double taps on the author bar are left to the bar.
                                    if (ViewUtils.isTouchPointInView(
                                        holder.getViewOrNull(R.id.authorbar_insta_main_item), e.rawX.toInt(), e.rawY.toInt()))
                                        return true

                                    // The love animation plays only for logged-in users, while the
                                    // like button below is still driven either way.
                                    if (RouterUtils.getInstance().navigation(
                                            UserInfoService::class.java
                                        ).isLogin()
                                    ) {
                                        InstaUtils.playLove(
                                            this@InstaMainItemAdapter.parentView,
                                            e.rawX.toInt(),
                                            e.rawY.toInt(),
                                        )
                                    }

                                    (holder.bindingAdapterPosition-headerLayoutCount)
                                        .takeIf { pos -> pos in 0 until this@InstaMainItemAdapter.data.size }?.also { pos ->

                                            val likebutton = if(isFullStyle) {
                                                // Full style keeps its like button in the footer;
                                                // compact rows take it from the author bar.
                                                holder.getViewOrNull<InstaPostLikeButton>(R.id.footer_like_post_insta_author)
                                            }else{
                                                val authorBar =
                                                    holder.getViewOrNull<InstaAuthorBar>(R.id.authorbar_insta_main_item)
                                                authorBar?.postLikeButton
                                            }

                                            // A post not yet liked, including one with a null
                                            // flag, gets a like click; an already liked post only
                                            // replays the animation, so a double tap never
                                            // unlikes.
                                            if (this@InstaMainItemAdapter.data[pos].isLiked != true)
                                                likebutton?.performClick()
                                            else
                                                likebutton?.playLikeAnim()

                                        }
                                }
                        }
                    }

                    // Returning true lets the detector report the double tap as handled, which
                    // becomes the intercept result below.
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    //单击

                    LogUtils.d("rcv onSingleTapConfirmed")
                    // Taps outside a row, outside the media area or on the author bar fall through
                    // to the default result and are not intercepted.
                    val view = recyclerView.findChildViewUnder(e.x, e.y) ?: return super.onSingleTapConfirmed(e)
                    val holder = recyclerView.findContainingViewHolder(view) as? BaseViewHolder ?: return super.onSingleTapConfirmed(e)
                    if (!ViewUtils.isTouchPointInView(
                        holder.getViewOrNull(R.id.wrap_insta_main_item), e.rawX.toInt(), e.rawY.toInt()))
                        return super.onSingleTapConfirmed(e)

                    if (ViewUtils.isTouchPointInView(
                            holder.getViewOrNull(R.id.authorbar_insta_main_item), e.rawX.toInt(), e.rawY.toInt()))
                        return super.onSingleTapConfirmed(e)


                    // Header rows and stale positions are dropped by the range check before the
                    // data list is read.
                    val pos = (holder.bindingAdapterPosition-headerLayoutCount)
                        .takeIf { it in 0 until this@InstaMainItemAdapter.data.size } ?:  return super.onSingleTapConfirmed(e)
                    val post = this@InstaMainItemAdapter.data[pos]
                    // Video posts: taps on the volume switch are left alone, other taps toggle the
                    // player.
                    if (post.video.isNotBlank()) {
                        if (ViewUtils.isTouchPointInView(
                                holder.getViewOrNull(R.id.switch_vol),e.rawX.toInt(),e.rawY.toInt()))
                            return super.onSingleTapConfirmed(e)

                        // Returns a view only when this row's layout contains it.
                        val video = holder.getViewOrNull<InstaVideoPlayer>(R.id.video_insta_main_item)
                        video?.click()
                    } else {
                        // In full style a tap on an image post does nothing here.
                        if(this@InstaMainItemAdapter.isFullStyle){
                            return super.onSingleTapConfirmed(e)
                        }

                        // Compact image posts open the author's detail page, subject to the
                        // one-second guard.
                        this@InstaMainItemAdapter.onItemClick(post)
                    }

                    // Single taps always return the default result, so child views still receive
                    // them.
                    return super.onSingleTapConfirmed(e)
                }
            })

        // The gesture detector's result decides whether the RecyclerView takes over the touch
        // stream.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(e)
            }
        })

    }

    /**
     * 包裹图片部分的layout width/height
     */
    private var wrapItemLayoutWidth = -1
    /**
     * -1 means not yet measured; compact rows compute the height once on first bind, full style
     * recomputes it for every post.
     */
    private var wrapItemLayoutHeight = -1
    /**
     * Set in onAttachedToRecyclerView; in full style the similar height and contentViewHeight stay
     * -1.
     */
    private var wrapSimilarItemWidth = -1
    private var wrapSimilarItemHeight = -1

    private var contentViewHeight = -1

    /**
     * Per-holder setup runs once per created view, so anything that does not depend on the post is
     * done here rather than in convert.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)

        //comment

        if(GwUtils.isInstaCommentAvailable()) {
            // The comment count view is only made visible when comments are available; otherwise
            // it keeps the layout's visibility.
            holder.getViewOrNull<View>(R.id.comment_nums_insta_postviews)?.visibility =
                View.VISIBLE
        }

        //设置banner的加载图片adapter
        holder.getViewOrNull<Banner<ImageWithObjects, InstaBannerAdapter>>(R.id.banner_insta_main_item)?.also { banner ->
            banner.setIntercept(false)
            // Indicator and banner adapter are created once per holder; convert only swaps data
            // and layout info.
            banner.setIndicator(LineCircleIndicator(context))
            banner.setAdapter(InstaBannerAdapter(context))

        }

        // Similar items scroll horizontally; in compact style the list height is fixed to
        // wrapSimilarItemHeight.
        holder.getViewOrNull<RecyclerView>(R.id.rcv_insta_main_item)?.also { rcv ->
            rcv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            //修改height
            if(!isFullStyle) {
                // Layout params are assigned back so the new height triggers a layout request.
                rcv.layoutParams?.also {
                    it.height = wrapSimilarItemHeight
                    rcv.layoutParams = it
                }

            }
            // Each row gets its own nested adapter, sized with the item width computed on attach.
            rcv.adapter = InstaItemAdapter(wrapSimilarItemWidth,isFullStyle,fragmentCtx)
        }

        return holder
    }


    /**
     * Receives each video player as its post is bound, before setup.
     */
    interface OnPostDetailVideoListener{
        fun onVideoPrepare(player: InstaVideoPlayer)
    }
    interface OnInstaFeedScrollListener{
        fun onScrolled(view: RecyclerView, dx: Int, dy: Int, scrolledY: Int, firstpos: Int, lastpos: Int)
    }

    /**
     * Only one scroll listener is kept; setting another replaces it.
     */
    fun setOnInstaFeedScrollListener(listener:OnInstaFeedScrollListener){
        this.scrollListener = listener
    }

    /**
     * Only one video listener is kept; setting another replaces it.
     */
    fun setOnPostDetailVideoListener(listener: OnPostDetailVideoListener){
        this.listener = listener
    }

    /**
     * Logs the impression here as a side effect and returns null instead of a log object.
     */
    override fun createLogPoint(position: Int, item: Post): JSONObject? {
        log_imp_insta_post(position,item)

        return null
    }

    /**
     * Only visible players are released, which convert sets only for video posts.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.getViewOrNull<InstaVideoPlayer>(R.id.video_insta_main_item)
            ?.also { video ->
                if(video.visibility == View.VISIBLE){
                    //需要释放

                    video.release()
                }
            }
    }

    /**
     * Ratio is height divided by width of the first image; with no image, no info, a null or zero
     * width, or a null height it falls back to 1.25, so 800x1000 gives 1.25.
     */
    override fun convert(holder: BaseViewHolder, item: Post) {
        val imageXHeightRatio = item.imagesObjects?.firstOrNull()?.let { imagewithobjs ->
            imagewithobjs.info?.let { info->
                info.width?.takeIf { it != 0f }?.let {
                    info.height?.toFloat()?.div(it.toFloat())
                }
            }
        } ?: 1.25f

        // Full style: height follows each post's ratio, 1080px x 1.25 = 1350px; compact: one
        // height for all rows, the RecyclerView's measured height minus 8dp minus
        // contentViewHeight, e.g. 2000 - 24 - 678 = 1298px.
        if(isFullStyle){
            wrapItemLayoutHeight = (wrapItemLayoutWidth * imageXHeightRatio).toInt()
        }else {
            if(wrapItemLayoutHeight == -1) {
                //第一次计算，测量剩余的高度
                wrapItemLayoutHeight =
                    recyclerView.measuredHeight - 8f.dp() - contentViewHeight
            }
        }

        // The card height is set only while it is still WRAP_CONTENT, which is its first bind;
        // e.g. 1298 + 678 + 48 = 2024px.
        holder.getViewOrNull<View>(R.id.card_insta_main_item)?.also {layout ->
            layout.layoutParams?.also { params ->
                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.height =
                        wrapItemLayoutHeight + contentViewHeight + 16f.dp()

                }

            }
        }


        // Full style resets the media height on every bind because it changes per post; compact
        // sets it only once.
        holder.getView<View>(R.id.wrap_insta_main_item)
            .also { layout ->
                layout.layoutParams.also { params ->
                    if(isFullStyle){
                        params.height = wrapItemLayoutHeight
                    }else {
                        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {

                            params.height =
                                wrapItemLayoutHeight
                        }
                    }

                }

                // The tag holds the data position, header rows excluded.
                layout.tag = holder.bindingAdapterPosition-headerLayoutCount
            }

        //设置video内容
        val isVideo = item.video.isNotBlank()
        // Video and banner share the media area; exactly one of them is visible after binding.
        holder.getView<InstaVideoPlayer>(R.id.video_insta_main_item).also { video ->
            if (isVideo) {
                LogUtils.d("GSVideoPlayer video pos:${video.currentPlayer.playPosition}")
                // The listener sees the player before it is set up.
                listener?.onVideoPrepare(video)
                video.visibility = View.VISIBLE
                // The first image, if any, is shown as the video cover.
                item.images?.firstOrNull()?.also {
                    video.loadCoverImage(it,R.drawable.shape_background_white_corner8)
                }

                // Play tag and position identify this player within the feed or detail list; it
                // loops and skips the Wi-Fi prompt.
                val  initGsyOption = GSYVideoOptionBuilder()
                    .setLooping(true)
                    .setNeedShowWifiTip(false)
                    .setPlayTag(if(isFullStyle) TAG_DETAIL else TAG).setPlayPosition(holder.bindingAdapterPosition-headerLayoutCount)
                // 记录播放进度，重新绑定时从该位置继续播放
                initGsyOption.setGSYVideoProgressListener { _, _, curPosition, _ ->
                    item.videoPosition = curPosition
                    // Progress is saved into the post, so a recycled or rebound row resumes from
                    // the same place.
                    video.setSeekOnStart(item.videoPosition)
                }
                    .build(video)
                // A new bind starts from the last saved position, which is zero until progress has
                // been reported.
                video.setSeekOnStart(item.videoPosition)

                // Detail view sets up and starts at once; feed rows set up lazily, and the scroll
                // helper decides when they play.
                if(isFullStyle)
                {
                    video.setUp(item.video,true,null,null,null)
                    //视频详情一进来就自动播放
                    video.click()
                }else{
                    video.setUpLazy(item.video,true,null,null,null)
                }


            } else {
                // Image posts hide the player so onViewDetachedFromWindow skips releasing it.
                video.visibility = View.GONE
            }
        }

        // Comment count is formatted with unitStr.
        holder.setText(R.id.comment_nums_insta_postviews, item.commentNum.unitStr())
        //设置传递view宽高到adapter
        holder.getView<Banner<ImageWithObjects, InstaBannerAdapter>>(R.id.banner_insta_main_item)
            .also { banner ->
                banner.setDatas(null)
                (banner.adapter as? InstaBannerAdapter)?.also { adapter ->
                    if(isFullStyle) {
                        // The banner adapter gets the media box size and the image ratio before
                        // data is set.
                        adapter.setLayoutInfo(
                            wrapItemLayoutWidth,
                            wrapItemLayoutHeight,
                            imageXHeightRatio
                        )
                    }else{
                        adapter.setLayoutInfo(
                            wrapItemLayoutWidth,
                            wrapItemLayoutHeight,
                            imageXHeightRatio
                        )
                    }
                }

                // Image posts show the banner; old data is cleared above so a recycled row never
                // shows another post's images.
                if (!isVideo) {
                    banner.visibility = View.VISIBLE
                    item.imagesObjects?.also { obs ->
                        banner.setDatas(obs)
                    }

                    // Posted so the reset to the start page runs after the new data is laid out,
                    // without animation.
                    banner.post {
                        banner.setCurrentItem(banner.startPosition, false)

                    }


                } else {
                    banner.visibility = View.GONE
                }
            }

        //name
        holder.getView<TextView>(R.id.name_insta_main_item)
            .also { nameView ->
                nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                // Text and drawable are cleared first so a recycled row never keeps the previous
                // post's name or source icon.
                nameView.text = null
                item.source?.takeIf { it.isNotBlank() }?.also { source ->
                    InstaUtils.getSourceDrawable(nameView.context, source)?.also { draw ->
                        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(draw, null, null, null)
                    }
                }

                item.author?.also {
                    nameView.text = it.instagramUsername
                }
            }

        //content
        holder.getView<TextView>(R.id.content_insta_main_item)
            .also { content ->
                content.text = item.content ?: ""
            }

        //similar
        holder.getView<RecyclerView>(R.id.rcv_insta_main_item)
            .also { rcv ->
                rcv.scrollToPosition(0)
                (rcv.adapter as? InstaItemAdapter)?.setList(item.similarItems)
                // Divider and label are shown only when there are similar items; a null or empty
                // list hides both.
                item.similarItems?.takeIf { it.isNotEmpty() }?.also {
                    holder.getViewOrNull<View>(R.id.divider_insta_main_item)?.visibility = View.VISIBLE
                    holder.getViewOrNull<View>(R.id.label_related_insta_main_item)?.visibility = View.VISIBLE
                }
                    ?: let {
                        holder.getViewOrNull<View>(R.id.divider_insta_main_item)?.visibility = View.GONE
                        holder.getViewOrNull<View>(R.id.label_related_insta_main_item)?.visibility = View.GONE
                    }
            }

        //footer
        holder.getViewOrNull<InstaPostViewsFooter>(R.id.pv_insta_main_item)
            ?.also { footer ->
                footer.setContent(item.postViews)
                // Detail view starts its footer at once; feed footers wait for the scroll-idle
                // check.
                if(isFullStyle)
                    footer.start()
            }

        // The position is stored into the post's logParams, the same object passed to the author
        // bar and like button below.
        item.logParams.put("position",holder.bindingAdapterPosition-headerLayoutCount)

        // The author bar is given the post and its log params.
        holder.getViewOrNull<InstaAuthorBar>(R.id.authorbar_insta_main_item)
            ?.setContent(item, item.logParams)

        // The footer like button is given the post and its log params.
        holder.getViewOrNull<InstaPostLikeButton>(R.id.footer_like_post_insta_author)
            ?.setPost(item, item.logParams)


    }



}
