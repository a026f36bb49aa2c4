/*
 * Shows either a hashtag page or a user profile page (another user's or the viewer's own), picked
 * from the intent extras. initData reads the extras, records the id or tag on the presenter, and
 * wires the refresh header listener, the RxBus subscriptions and the activity-result handler. Only
 * after that does it ask the presenter to fetch. The View callbacks showUserProfile and
 * showHashTagDetail then fill the header, attach the click listeners and start the post list.
 * isMySelf, the follower and following counters and curLogParams are shared by initData, those
 * callbacks and onClick.
 */
package lib.component.insta.page.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener

import app.di.AppComponent

import di.DaggerInstaUserComponent

import transform.AvatarTransformation

import kotlinx.android.synthetic.main.insta_activity_follow_detail.*

import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.widget.fixdsl.tintDrawableColor
import lib.base.business.bus.InstaPostEvent
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.base.IActivityResult
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.unitStr
import lib.commom.router.RouterUtils
import lib.commom.router.service.InstaService
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.user.InstaUser
import lib.component.insta.R
import lib.component.insta.base.widget.FindPostsRecyclerView
import lib.component.insta.bus.FollowEvent
import lib.component.insta.bus.PostDeleteEvent
import lib.component.insta.page.InstaFollowDetailContract
import lib.component.insta.page.InstaUserModule
import lib.component.insta.utils.InstaUtils

import org.json.JSONObject

/**
 * Insta 用户主页和话题主页
 * 传入 insta_hash_tag 时为话题主页, 否则为用户主页; insta_user_id 为空时为自己的主页
 */
@Route(path = "/insta/follow/detail")
class InstaFollowDetailActivity : BusinessMvpActivity<InstaFollowDetailPresenter>(), InstaFollowDetailContract.View,
    View.OnClickListener {

    /**
     * Set only in initData, and only when there is no hashtag extra and insta_user_id is null or
     * blank; it gates FollowEvent counting, follower/following navigation and the hidden follow
     * button.
     */
    private var isMySelf = false
    /**
     * Taken from the last profile, or 0 when the count is null; follower clicks do nothing while
     * it is 0 or less.
     */
    private var curFollowerNum = 0
    /**
     * Starts from the profile and, on the viewer's own page, moves by one for each USER
     * FollowEvent.
     */
    private var curFollowingNum = 0
    /**
     * Stays null until showUserProfile builds it, so a follow click before the profile arrives
     * passes null to followUser.
     */
    private var curLogParams: JSONObject? = null

    override fun getLayoutId() = R.layout.insta_activity_follow_detail

    override fun initData() {


        // A non-blank hashtag extra takes priority, and a blank one counts as absent; the second
        // argument true tells the presenter the recorded value is a tag.
        intent.getStringExtra("insta_hash_tag")?.takeIf { it.isNotBlank() }?.let { tag ->
            mPage = PageUtils.PAGE_INSTA_HASHTAG
            val params = JSONObject()
            params.put("id", tag)
            setPageDurationExtra(params)
            rcv_insta_findposts.setHashTag(tag)
            mPresenter.recordUserIdOrHashTag(tag, true)
        } ?: run {
            val authorId = intent.getStringExtra("insta_user_id")
            // A missing or "" id means the viewer's own page (mPage self); an id such as "123"
            // instead puts {"id":"123"} into the page duration extra and leaves mPage as it was.
            isMySelf = authorId.isNullOrBlank()
            if(isMySelf) {
                mPage = PageUtils.PAGE_INSTA_SELF
            }else {
                val params = JSONObject()
                params.put("id", authorId)
                setPageDurationExtra(params)
            }

            // authorId can be null here on the viewer's own page; showUserProfile later replaces
            // it with the id returned for the profile.
            rcv_insta_findposts.setAuthorId(authorId)
            mPresenter.recordUserIdOrHashTag(authorId)
        }

            // Only the header release and header finish callbacks act: the toolbar author block
            // fades out while the header is released and fades back in when the header finishes.
            refresh_insta_findposts.setOnMultiListener(object : OnMultiListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {

            }

            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {

            }

            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {

                if (layout_toolbar_author.visibility != View.VISIBLE) {
                    (layout_toolbar_author.getTag() as? Animation)?.cancel()
                    val animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in)
                    layout_toolbar_author.startAnimation(animation)
                    layout_toolbar_author.visibility = View.VISIBLE
                    layout_toolbar_author.tag = animation
                }
            }


            override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {

            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {

                // Mirror of onHeaderFinish; the visibility check stops a repeated release from
                // restarting the fade-out.
                if(layout_toolbar_author.visibility != View.GONE) {
                    (layout_toolbar_author.getTag() as? Animation)?.cancel()
                    val animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out)
                    layout_toolbar_author.startAnimation(animation)
                    layout_toolbar_author.visibility = View.GONE
                    layout_toolbar_author.tag = animation
                }

            }

            override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {

            }

            override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {

            }

            override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {

            }

            override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {

            }
        })


        // 注册事件
        (RxBus.getDefault().toFlowable(InstaPostEvent::class.java)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe {
                    // Only status 1 closes this page; every other status is ignored.
                    when(it.status) {
                        1 -> {
                            this@InstaFollowDetailActivity.finish()
                        }
                        else -> {

                        }
                    }
                }).addTo(mCompositeDisposable)

        (RxBus.getDefault().toFlowable(PostDeleteEvent::class.java)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe {
                // Status 1 makes the post list fetch its posts again; other statuses do nothing.
                when(it.status) {
                    1 -> {
                        findViewById<FindPostsRecyclerView>(R.id.rcv_insta_findposts).findPosts()
                    }
                    else -> {

                    }
                }

            }).addTo(mCompositeDisposable)

        // The follow counter, the hidden author block and follow button, and the initial refresh
        // apply only to the viewer's own page.
        if(isMySelf) {
            (RxBus.getDefault().toFlowable(FollowEvent::class.java)
                    .compose(SchedulerUtils.applySchedulers())
                    .filter {
                        it.type == "USER"
                    }
                    .subscribe { result ->

                        if (result.status == 1) {
                            // Status 1 adds one and status 0 removes one, e.g. 10 becomes 11 after
                            // a follow; any other status leaves the count but still rewrites the
                            // text.
                            curFollowingNum += 1
                        }else if (result.status == 0) {
                            curFollowingNum -= 1
                        }
                        tv_insta_follow_following.text = curFollowingNum.unitStr(0)

                    }).addTo(mCompositeDisposable)


            // 自己的主页隐藏标题栏作者信息
            layout_toolbar_author.visibility = View.GONE
            // 自己的主页隐藏关注按钮
            btn_insta_follow.visibility = View.GONE

            // SmartRefreshLayout autoRefresh with no delay, drag rate 1 and animationOnly true, so
            // only the header animation is played.
            refresh_insta_findposts.autoRefresh(0, 1, 1f, true)

        }

        registerActivityResult(object : IActivityResult {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

                // Only results that come back as RESULT_CANCELED are handled; any other result
                // code returns at once.
                if(resultCode != Activity.RESULT_CANCELED)
                    return

                when(requestCode) {
                    // 901 carries a user id and 902 a hashtag; when it matches the current author
                    // or tag, the follow button is clicked in code and the click is routed through
                    // onClick.
                    901 -> {
                        data?.getStringExtra("insta_user_id")?.takeIf { it.isNotBlank() && it == mPresenter.curAuthor?.id }?.let {
                            btn_insta_follow.performClick()
                        }
                    }
                    902 -> {
                        data?.getStringExtra("insta_hash_tag")?.takeIf { it.isNotBlank() && it == mPresenter.curHashTag?.hashtag }?.let {
                            btn_insta_follow.performClick()
                        }
                    }
                }
            }

        })

        // An optional post passed as JSON is handed to the list; a blank string or a failed parse
        // is skipped.
        intent?.getStringExtra("insta_post_data_json")?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj<Post>(Post::class.java)?.let {
                rcv_insta_findposts.setPost(it)
            }
        }

        // The fetch runs last, after the id or tag was recorded and every listener is in place.
        mPresenter.getInstaUserOrHashTag()
    }

    /**
     * Back always finishes this activity directly.
     */
    override fun onBackPressedSupport() {
        finish()
    }

    override fun onClick(v: View) {
        when(v.id) {
            // Both follow controls share one path; isHashTag on the presenter chooses between
            // following the tag and following the author with the stored log params.
            R.id.btn_insta_follow, R.id.follow_insta_findposts -> {
                if (mPresenter.isHashTag) {
                    InstaUtils.followHashTag(mPresenter.curHashTag, this)
                }else {
                    InstaUtils.followUser(mPresenter.curAuthor, this, 0, curLogParams)
                }
            }

            R.id.tv_insta_follow_follower, R.id.label_insta_follow_follower-> {
                // The follower list opens only for the viewer's own page with a positive count; it
                // uses the id stored in InstaService, which showUserProfile sets, and then logs
                // the count.
                if(!isMySelf) {
                    return
                }

                if (curFollowerNum <= 0) {
                    return
                }

                RouterUtils.getInstance().build("/insta/follower")
                        .withString("insta_user_id",
                                RouterUtils.getInstance().navigation(InstaService::class.java).getInstaUserId())
                        .withString("insta_request_type", "FOLLOWER")
                        .navigation()

                mPresenter.log_pageload_follower(curFollowerNum)//原数点
            }

            // Same rules as followers: own page only, count above 0, id from InstaService, then
            // the count is logged.
            R.id.tv_insta_follow_following, R.id.label_insta_follow_following -> {
                if(!isMySelf) {
                    return
                }

                if (curFollowingNum <= 0) {
                    return
                }

                RouterUtils.getInstance().build("/insta/following")
                        .withString("insta_user_id",
                                RouterUtils.getInstance().navigation(InstaService::class.java).getInstaUserId())
                        .withString("insta_request_type", "FOLLOWING")
                        .navigation()

                mPresenter.log_pageload_following(curFollowingNum)//原数点
            }

            else -> {

            }
        }
    }


    /**
     * Retry repeats the same fetch that initData starts, reusing the recorded id or tag.
     */
    override fun onPageRetry(view: View?) {
        mPresenter.getInstaUserOrHashTag()
    }

    /**
     * The follow button only toggles its selected state, while follow_insta_findposts changes its
     * text, colour and start icon; only the unfollowed icon is tinted with the theme colour.
     */
    override fun setFollowedView(isFollowed: Boolean) {
        btn_insta_follow.setViewSelected(isFollowed)

        if (isFollowed) {
            follow_insta_findposts.text = getString(R.string.dp_following_btn)
            follow_insta_findposts.setTextColor(ContextCompat.getColor(this, R.color.cm_s1_8b))

            follow_insta_findposts.getCompoundDrawableTintList()

            follow_insta_findposts.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.mipmap.ic_insta_btn_following),
                    null, null, null)
        }else {
            follow_insta_findposts.text = getString(R.string.dp_follow_btn)
            follow_insta_findposts.setTextColor(ContextCompat.getColor(this, R.color.cm_theme))

            follow_insta_findposts.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.mipmap.ic_insta_btn_follow).tintDrawableColor(ContextCompat.getColor(this, R.color.cm_theme)),
                    null, null, null)
        }
    }

    /**
     * Builds the Dagger component with a module bound to this view and injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        // Dagger 生成的 InstaUserComponent 注入
        DaggerInstaUserComponent.builder().appComponent(appComponent)
                .instaUserModule(InstaUserModule(this))
                .build()
                .inject(this)
    }

    /**
     * Hashtag pages use the default hashtag image for both avatars; a non-blank tag gets a "#"
     * prefix ("cats" shows "#cats"), a blank one leaves the names as they were, and a null
     * isFollowing counts as not followed.
     */
    override fun showHashTagDetail(hashTagDetail: HashTag) {
        group_insta_follow_hashtag.visibility = View.VISIBLE

        avatar_insta_follow.setImageResource(R.mipmap.ic_hashtag_default)
        avatar_insta_findposts.setImageResource(R.mipmap.ic_hashtag_default)

        hashTagDetail.hashtag?.takeIf { it.isNotBlank() }?.let {
            name_insta_findposts.text = "#$it"
            name_insta_follow.text = "#$it"
        }

        setFollowedView(hashTagDetail.isFollowing ?: false)


        // The follow click listeners are attached only once data has arrived.
        btn_insta_follow.setSingleClickListener(listener = this)
        follow_insta_findposts.setSingleClickListener(listener = this)

        rcv_insta_findposts.initData()
        tv_insta_follow_post.text = hashTagDetail.postNum.unitStr(0)
    }


    override fun showUserProfile(instaUser: InstaUser) {
        // The page load is logged first; the params built next describe the author and the counts,
        // and they are given to the list and later to followUser.
        mPresenter.log_pageload(mPage, instaUser,intent?.getStringExtra("page_source"))//原数点(找尋)打开主页页面

        curLogParams = JSONObject()
        curLogParams?.put("page", mPage)//原数点(找尋 用戶頁面)
        curLogParams?.put("kol_id", instaUser.user?.id)
        curLogParams?.put("kol_name", instaUser.user?.instagramUsername)
        curLogParams?.put("kol_likes", instaUser.likeNum)
        curLogParams?.put("followers", instaUser.followerNum)
        curLogParams?.put("following", instaUser.followingNum)

        rcv_insta_findposts.setLogParams(curLogParams)
        group_insta_follow_user.visibility = View.VISIBLE

        // On the viewer's own page the id returned for the profile replaces the blank authorId in
        // the list and is stored in InstaService for follower/following navigation; a blank id is
        // skipped.
        if(isMySelf) {
            instaUser.user?.id?.takeIf {
                it.isNotBlank()
            }?.let {
                rcv_insta_findposts.setAuthorId(it)
                RouterUtils.getInstance().navigation(InstaService::class.java).setInstaUserId(it)
            }
        }else {
            // For another user the follow control is shown, and the list gets the recorded id (""
            // if null) together with the username.
            follow_insta_findposts.visibility = View.VISIBLE
            rcv_insta_findposts.setAuthorId(mPresenter.curUserIdOrHashTag ?: "", instaUser.user?.instagramUsername ?: "")

            setFollowedView(instaUser.user?.isFollowing ?: false)
        }

        // The same avatar URL is loaded into both avatar views with the default avatar on error; a
        // null avatar leaves both images unchanged.
        instaUser.user?.avatar?.let { url ->
            ImageLoaderManager.getInstance().imageLoader.loadImage(this@InstaFollowDetailActivity,
                    GlideImageConfig.builder()
                            .errorPic(R.mipmap.ic_default_avatar)
                            .url(url)
                            .transformation(AvatarTransformation())
                            .imageView(avatar_insta_follow)
                            .build())


            ImageLoaderManager.getInstance().imageLoader.loadImage(this@InstaFollowDetailActivity,
                    GlideImageConfig.builder()
                            .errorPic(R.mipmap.ic_default_avatar)
                            .url(url)
                            .transformation(AvatarTransformation())
                            .imageView(avatar_insta_findposts)
                            .build())

        }


        follow_insta_findposts.setSingleClickListener(listener = this)
        btn_insta_follow.setSingleClickListener(listener = this)

        rcv_insta_findposts.initData()
        name_insta_findposts.text = instaUser.user?.instagramUsername ?: ""
        name_insta_follow.text = instaUser.user?.instagramUsername ?: ""

        // 点击名字回到列表顶部
        name_insta_findposts.setSingleClickListener {
            rcv_insta_findposts.scrollToPosition(0)
            refresh_insta_findposts.autoRefresh()
        }

        tv_insta_follow_like.text = instaUser.likeNum.unitStr(0)

        // A null count is stored as 0; the follower text is built from the nullable value, while
        // the following text is built from the stored counter that FollowEvent updates.
        curFollowerNum = instaUser.followerNum ?: 0
        tv_insta_follow_follower.text = instaUser.followerNum.unitStr(0)
        tv_insta_follow_follower.setSingleClickListener(listener = this)
        label_insta_follow_follower.setSingleClickListener(listener = this)

        curFollowingNum = instaUser.followingNum ?: 0
        tv_insta_follow_following.text = curFollowingNum.unitStr(0)
        tv_insta_follow_following.setSingleClickListener(listener = this)
        label_insta_follow_following.setSingleClickListener(listener = this)
    }

    /**
     * LoadSir is turned off for this page.
     */
    override fun useLoadSir() = false
}
