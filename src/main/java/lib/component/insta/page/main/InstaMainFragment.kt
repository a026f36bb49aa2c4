/*
 * One fragment serves two modes, chosen by whether the "insta_post_id" argument is non-blank. The
 * feed mode has pull-to-refresh, an upload-progress header, a profile button, LoadSir and
 * seen-tracking. The related-post mode uses its own layout, has refresh disabled, and has a back
 * button that finishes the activity. initData wires a snapping RecyclerView to
 * InstaMainItemAdapter and asks the presenter for pages, which come back through showFeedPosts and
 * loadMoreEnd. Playback of the top post starts after a refresh or on first visibility, then pauses
 * and resumes with visibility. Bus events update follow flags and the upload header.
 */
package lib.component.insta.page.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.widget.DisableScrollingRecyclerView
import lib.base.business.base.widget.PagerSnapTopHelper
import lib.base.business.bus.InstaPostEvent
import lib.base.business.utils.onVideoPause
import lib.base.business.utils.onVideoRelease
import lib.base.business.utils.onVideoResume
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.R
import lib.component.insta.adapter.InstaItemAdapter
import lib.component.insta.adapter.InstaMainItemAdapter
import lib.component.insta.base.widget.InstaPostViewsFooter
import lib.component.insta.base.widget.InstaVideoPlayer
import lib.component.insta.bus.FollowEvent
import lib.component.insta.dialog.InstaUploadDialog
import lib.component.insta.page.InstaMainContract
import lib.component.insta.page.InstaMainModule
import org.json.JSONObject
import injection.DaggerInstaMainComponent

@Route(path = "/insta/main")
class InstaMainFragment : BusinessMvpFragment<InstaMainPresenter>(), InstaMainContract.View, View.OnClickListener {
    override fun getLayoutId(): Int {
        return if (isRelatedPost()) {
            R.layout.insta_fragment_related_post
        } else {
            R.layout.insta_fragment_main
        }
    }

    //<editor-fold desc="Fragment Arguments Setup">
    private var curPostId: String? = null
    /**
     * When set, this post is shown without a network fetch, and showFeedPosts puts it back at
     * index 0 on every refresh.
     */
    private var curPost: Post? = null//二级页传入的post数据

    /**
     * getLayoutId and the mode checks depend on curPostId, so the arguments are read before
     * super.onCreateView runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        curPostId = arguments?.getString("insta_post_id")
        curPost = arguments?.getString("insta_post_data_json")?.takeIf { it.isNotBlank() }?.let { json ->

            json.json2Obj(
                Post::class.java
            )
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    //</editor-fold>

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Builds the Dagger graph, which injects mPresenter with this fragment as its view.
        // mPresenter is used throughout initData.
        DaggerInstaMainComponent
            .builder().appComponent(appComponent)
            .instaMainModule(
                InstaMainModule(
                    this
                )
            )
            .build().inject(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        // Uses the status_bar_insta_main view as the title bar so content sits below the status
        // bar, and switches the status-bar icons to dark.
        ImmersionBar.with(this, false).apply {
            titleBar(R.id.status_bar_insta_main)
            statusBarDarkFont(true)
            init()
        }
        super.onLazyInitView(savedInstanceState)
    }

    override fun initData() {
        // The presenter keeps its own copy of the id, and the mode branch below reads it there.
        mPresenter.postId = curPostId
        mPresenter.postId?.takeIf { it.isNotBlank() }?.let {//二级页进来
            // initData assumes the view already exists: every view!! here throws if it runs before
            // onCreateView or after the view is destroyed.
            view!!.findViewById<SmartRefreshLayout?>(R.id.swipeRefreshLayout)?.setEnabled(false)
            view!!.findViewById<ImageView?>(R.id.btn_toolbar_left)?.apply {
                setSingleClickListener {
                    mActivity.finish()
                }
            }
        } ?: run {//首页进来
            // The dialog exists only in feed mode. In related mode it stays null, so the upload
            // events below leave it untouched.
            instaUploadDialog = InstaUploadDialog(mActivity, view!!.findViewById<RelativeLayout>(R.id.layout_insta_main))
            setSwipeRefreshLayout(view!!.findViewById<View>(R.id.swipeRefreshLayout) as SmartRefreshLayout?)?.setOnRefreshListener {
                mPresenter.getPosts(isRefresh = true)
            }
            view!!.findViewById<ImageView?>(R.id.btn_insta_main_profile)?.apply {
                setSingleClickListener(listener = this@InstaMainFragment)
            }
        }

        //<editor-fold desc="Main List View Setup">
        val layoutManager = LinearLayoutManager(mActivity)
        view!!.findViewById<DisableScrollingRecyclerView>(R.id.rcv_insta_main).apply {
            this.layoutManager = layoutManager
            PagerSnapTopHelper().attachToRecyclerView(this)
        }
        mAdapter = InstaMainItemAdapter(parentView = view!!.findViewById<RelativeLayout>(R.id.layout_insta_main), fragmentCtx = if(isRelatedPost()) null else this.toString(), relatedPostId = mPresenter.postId).apply {
            if (!isRelatedPost()) {
                // In feed mode the upload header sits at adapter position 0, shifting each post by
                // one. init2Play accounts for this through headerLayoutCount.
                addHeaderView(initPostUploadView())
            }
            setOnInstaFeedScrollListener(object : InstaMainItemAdapter.OnInstaFeedScrollListener {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int, scrolledY: Int, firstPos: Int, lastPos: Int) {
                    //<editor-fold desc="Adjust subtitle position according to currently active item in feed list.">
                    view!!.findViewById<ImageView?>(R.id.subtitle_insta_main)?.let { subtitle ->
                        if (firstPos == 1) {//index1
                            // The tag guards the animation so it starts once per change: "1" means
                            // shown and "0" means hidden. If the tag is neither value, the
                            // subtitle never animates.
                            if (subtitle.tag == "1") {
                                subtitle.tag = "0"
                                // Slides the subtitle left by its own width and fades it out. For
                                // example, with left 20 and right 140 it moves to translationX
                                // -120.
                                subtitle.animate().translationX(-(subtitle.right - subtitle.left).toFloat()).alpha(0f).setDuration(
                                    250L).start()
                            }
                        } else {
                            if (subtitle.tag == "0") {
                                subtitle.tag = "1"
                                subtitle.animate().translationX(0f).alpha(1f).setDuration(250L).start()
                            }
                        }
                    }
                    //</editor-fold>

                    if (!isRelatedPost()) {
                        // Passes the visible span as a count. For example, firstPos 2 and lastPos
                        // 4 give 2.
                        mPresenter.onPostSeen(layoutManager, this@apply, lastPos - firstPos)
                    }
                }
            })
        }
        // Registered after mAdapter is assigned, because the follow handler walks mAdapter's data.
        registerInstEvent()
        mAdapter?.loadMoreModule?.apply {
            // Load-more calls getPosts without isRefresh = true, so showFeedPosts appends the page
            // instead of replacing the list.
            setOnLoadMoreListener {
                mPresenter.getPosts()
            }
        }
        view!!.findViewById<DisableScrollingRecyclerView>(R.id.rcv_insta_main).adapter = mAdapter
        //</editor-fold>
        mAdapter?.setOnPostDetailVideoListener(object : InstaMainItemAdapter.OnPostDetailVideoListener {
            override fun onVideoPrepare(videoPlayer: InstaVideoPlayer) {
                // Keeps the player of the most recently prepared post-detail video.
                curPlayer = videoPlayer
            }
        })

        //是否有动态就直接填充，否则走网络
        if (curPost?.let { mAdapter?.addData(it) } == null) {
            mPresenter.getPosts(isRefresh = true)
        }
    }

    /**
     * LoadSir state pages are used only in feed mode, and registerTarget makes them cover the
     * refresh layout.
     */
    override fun useLoadSir(): Boolean {
        return !isRelatedPost()
    }

    override fun registerTarget(): Any {
        return view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)
    }

    //<editor-fold desc="MainFeedView Implementation">

    private var init2play = false
    /**
     * A refresh releases any playing video, prepends curPost, and replaces the whole list. Any
     * other page is appended. In both cases the load-more spinner is then completed.
     */
    override fun showFeedPosts(posts: MutableList<Post>, isRefresh: Boolean) {
        if (isRefresh) {
            context?.onVideoRelease()
            curPost?.let {
                posts.add(0,it)
            }
            mAdapter?.setList(posts)
            // The delay gives the new list time to lay out, so init2Play can find attached child
            // views to start.
            view!!.findViewById<DisableScrollingRecyclerView>(R.id.rcv_insta_main).postDelayed({ init2Play() }, 400)
        } else {
            mAdapter?.addData(posts)
        }
        mAdapter?.loadMoreModule?.loadMoreComplete()
    }

    override fun loadMoreEnd() {
        mAdapter?.loadMoreModule?.loadMoreEnd()
    }


    //endregion

    //<editor-fold desc="Main List View Recycler Setup">
    private var mAdapter: InstaMainItemAdapter? = null
    /**
     * Starts media for the top post only while the fragment is visible and the list has data.
     * Setting init2play makes later visibility changes resume playback instead of starting it.
     */
    private fun init2Play() {
        if (!isSupportVisible) return
        if (mAdapter?.data.isNullOrEmpty()) return
        init2play = true
        view!!.findViewById<DisableScrollingRecyclerView>(R.id.rcv_insta_main).apply {
            // The child index equals headerLayoutCount: 1 in feed mode, where the upload header is
            // child 0, and 0 in related mode. This is a child index, not an adapter position, so
            // it hits the first post only while the list is at its top.
            layoutManager?.getChildAt(mAdapter?.headerLayoutCount ?: 0)?.let {
                it.findViewById<InstaVideoPlayer?>(R.id.video_insta_main_item)?.apply {
                    // Starts only a visible player that is not already playing, so repeated calls
                    // do not restart a running video.
                    if (visibility == View.VISIBLE && !isInPlayingState) {
                        startPlayLogic()
                    }
                }

                it.findViewById<InstaPostViewsFooter?>(R.id.pv_insta_main_item)?.apply {
                    start()
                }

                (it.findViewById<RecyclerView?>(R.id.rcv_insta_main_item)?.adapter as? InstaItemAdapter)?.apply {
                    handleCurrentVisibleItems()
                }
            }
        }

    }

    /**
     * Retrying from a LoadSir page reloads from the first page.
     */
    override fun onPageRetry(v: View?) {
        super.onPageRetry(v)
        mPresenter.getPosts(isRefresh = true)
    }
    //</editor-fold>

    //<editor-fold desc="Post Upload View Setup">
    private var instaUploadDialog: InstaUploadDialog? = null
    /**
     * The header views stay null in related mode, so the safe calls in the upload handler do
     * nothing there.
     */
    private var layoutUpload: View? = null
    private var imgUpload: ImageView? = null
    private var progressUpload: TextView? = null

    private fun initPostUploadView(): View {
        val root = View.inflate(mContext, R.layout.insta_view_upload_post, null)
        layoutUpload = root.findViewById(R.id.layout_insta_upload)
        imgUpload = root.findViewById(R.id.img_insta_upload)
        progressUpload = root.findViewById(R.id.progress_insta_upload)
        return root
    }

    //</editor-fold>

    //<editor-fold desc="Media Player Handling">
    private var curPlayer: InstaVideoPlayer? = null
    override fun onDestroy() {
        super.onDestroy()

        context?.onVideoRelease()
    }

    /**
     * The first visible call starts playback. Later calls only resume the video paused in
     * onSupportInvisible.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!init2play) {
            init2Play()
        } else {
            context?.onVideoResume()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        context?.onVideoPause()
    }
    //</editor-fold>

    //<editor-fold desc="Click Event Handling">
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_insta_main_profile -> {
                // When logged in, the route opens directly. Otherwise the login route is opened
                // with the same extras plus "intent_route_path", naming the target to open
                // afterwards.
                RouterUtils.getInstance().build("/insta/follow/detail").apply {
                    if (RouterUtils.getInstance().navigation(UserInfoService::class.java)?.isLogin() == true) {
                        navigation()
                    } else {
                        RouterUtils.getInstance().build("/user/login")
                            .with(this.extras)
                            .withString(
                                "intent_route_path",
                                "/insta/follow/detail"
                            ).navigation()
                    }
                }
            }
        }
    }
    //endregion

    private fun isRelatedPost(): Boolean {
        // A missing or blank id means feed mode, so an empty argument behaves like no argument.
        return curPostId.isNullOrBlank().not()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Related-post pages log under their own page id with the post id as duration extra. The
        // passed-in post's logParams are tagged with that page as well, which is skipped when
        // logParams is null.
        if (isRelatedPost()) {
            mPage_Id = PageUtils.PAGE_INSTA_RELATED_POST
            val jsonObject = JSONObject()
            jsonObject.put("id", curPostId) // postId
            setPageDurationExtra(jsonObject)
            curPost?.logParams?.put("page",PageUtils.PAGE_INSTA_RELATED_POST)
        }

    }

    //<editor-fold desc="RX事件">
    private fun registerInstEvent() {
        RxBus.getDefault().toFlowable(FollowEvent::class.java)?.observeOn(SchedulerUtils.mainThread())!!.subscribe {
            mAdapter?.data?.forEach { p ->
                if (p.author?.id == it.userIdOrHashTag) {
                    // Every loaded post by the matching author or hashtag gets its flag set:
                    // status 1 means following, and any other status means not following.
                    p.author?.isFollowing = it.status == 1
                }
            }
        }.addTo(mCompositeDisposable)
        // The upload's events drive the header (picture and progress) and the result's dialog.
        RxBus.getDefault().toFlowable(InstaPostEvent::class.java).observeOn(SchedulerUtils.mainThread()).subscribe {
            when (it.status) {
                InstaPostEvent.POST_START -> {
                    layoutUpload?.visibility = View.VISIBLE
                    // Each new upload resets the header to "0%" before progress events arrive.
                    progressUpload?.text = "0%"
                    ImageLoaderManager.getInstance().imageLoader.loadImage(mContext, GlideImageConfig.builder().url(it.primaryImg).imageView(imgUpload).build())
                    instaUploadDialog?.setPrimaryImg(it.primaryImg)
                }
                // The event content is shown as a percentage. For example, content "45" shows
                // "45%".
                InstaPostEvent.POST_PROCESS -> progressUpload?.text = "${it.content}%"
                InstaPostEvent.POST_SUCCESS -> {
                    layoutUpload?.visibility = View.GONE
                    // On success the content is parsed as a Post, and only its id reaches the
                    // dialog. If it does not parse to a Post, null is passed.
                    instaUploadDialog?.showSuccess(it.content.json2Obj(Post::class.java)?.id)
                }
                InstaPostEvent.POST_FAIL -> {
                    layoutUpload?.visibility = View.GONE
                    // On failure the raw content is passed to the dialog unchanged.
                    instaUploadDialog?.showFail(it.content)
                }
            }
        }.addTo(mCompositeDisposable)
    }
    //</editor-fold>
}
