/*
 * Backs the post detail page by holding the current post id, the post and its author. The post is
 * loaded through the model once recordPostId has stored an id, or taken from setPost, and is
 * always stored before the view is asked to show it. A follow bus event for the current author
 * updates that author's isFollowing and redraws the button. The presenter also logs the pageload
 * and avatar-click events and routes to the author's page.
 */
package lib.component.insta.page.detail

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.user.UserOld
import lib.component.insta.bus.FollowEvent
import lib.component.insta.page.InstaDetailContract
import org.json.JSONObject

@ActivityScope
class InstaPostDetailPresenter @Inject constructor(
    model: InstaDetailContract.Model,
    view: InstaDetailContract.View
) : BasePresenter<InstaDetailContract.Model?, InstaDetailContract.View?>(
    model,
    view
) {

    private var curPostId: String? = null

    var curAuthor:UserOld? = null

    private var curPost:Post? = null


    /**
     * 点击kol 头像
     */
    private fun log_insta_click_kol_avatar() {
        // No event is logged until a post has been stored. The event name is written into the
        // post's shared logParams object itself.
        val logParams = curPost?.logParams ?: return
        LogEventUtils.getInstance().apply {
            logParams.put("event", "insta_click_kol_avatar")
        }.log(logParams)
    }


    fun getPostDetail() {
        // Without an id from recordPostId this does nothing.
        curPostId?.also { postId ->
            mModel?.getPost(postId)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<Post>(mView) {
                    // The post is stored before showPostDetail, so clicks made from the shown page
                    // find it when they log.
                    override fun onNext(post: Post) {
                        mView?.showPageContent()
                        curPost = post
                        mView?.showPostDetail(post)
                    }

                }).addTo(mCompositeDisposable)
        }
    }

    override fun init() {
        super.init()

        // Only events whose id matches the current author pass; status 1 marks them following and
        // any other status marks them not.
        RxBus.getDefault().toFlowable(FollowEvent::class.java)
            ?.compose(SchedulerUtils.applySchedulers())!!
            .filter {
                //同一个ID 刷新
                curAuthor?.id == it.userIdOrHashTag
            }
            .subscribe {
                curAuthor?.run {
                    this.isFollowing = it.status == 1
                }
                mView?.setFollowedView(curAuthor?.isFollowing == true)
            }.addTo(mCompositeDisposable)
    }

    fun recordPostId(postId: String) {
        this.curPostId = postId
    }

    /**
     * With no author nothing is logged and no navigation happens.
     */
    fun jumpToAuthorDetail() {
        curAuthor?.let {
            log_insta_click_kol_avatar()

            RouterUtils.getInstance()
                .build("/insta/follow/detail")
                .withString("insta_user_id", it.id)
                .navigation()

        }
    }

    fun setPost(post: Post){
        curPost = post
        mView?.showPostDetail(post)
    }

        /**
         * Builds a new JSON object on each call, so post.logParams is left unchanged; a source
         * such as "FeedSource" is logged as "Feed".
         */
        fun log_pageload(page:String,post: Post) {
        val bookEvenUtils = LogEventUtils.getInstance()
        val jsonObject = JSONObject()

        val event_name = "pageload"
        jsonObject.put("event", event_name)
        jsonObject.put("page", page)
        jsonObject.put("kol_id", post.author?.id)
        jsonObject.put("kol_name", post.author?.instagramUsername)
        jsonObject.put("post_id", post.id)
        jsonObject.put("post_source", post.source?.replaceFirst("Source",""))
        jsonObject.put("likes", post.likeNum)
        jsonObject.put("img_types", post.imageTypesStr)
        bookEvenUtils.log(jsonObject)
    }

}
