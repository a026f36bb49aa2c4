/*
 * Presenter for a detail page that shows either an Instagram user or a hashtag, chosen by the
 * isHashTag flag. recordUserIdOrHashTag must run before getInstaUserOrHashTag, because the fetch
 * reads the key and the mode it sets. The fetch shows the result and caches it in curHashTag or
 * curAuthor; the follower and following log methods read curAuthor. init listens for FollowEvent
 * on RxBus and switches the follow button only for events whose key equals the current one. All
 * subscriptions go into mCompositeDisposable.
 */
package lib.component.insta.page.user

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.user.InstaUser
import lib.common.datasource.entity.old.user.UserOld
import lib.component.insta.bus.FollowEvent
import lib.component.insta.page.InstaFollowDetailContract
import org.json.JSONObject

@ActivityScope
class InstaFollowDetailPresenter @Inject constructor(model: InstaFollowDetailContract.Model, view: InstaFollowDetailContract.View)
    : BasePresenter<InstaFollowDetailContract.Model, InstaFollowDetailContract.View>(model, view) {

    /**
     * The private setter means only recordUserIdOrHashTag can change the key.
     */
    var curUserIdOrHashTag: String? = null
        private set
    /**
     * Stays null until a user fetch succeeds.
     */
    var curAuthor: UserOld? = null      //当前用户信息
    var curHashTag: HashTag? = null
    var isHashTag: Boolean = false

    override fun init() {
        super.init()
        /* *
       * 监听 follow change
       * */
        RxBus.getDefault().toFlowable(FollowEvent::class.java)
                .observeOn(SchedulerUtils.mainThread())
                .filter { it.userIdOrHashTag == this.curUserIdOrHashTag }
                .subscribe {
                    // Status values other than 1 and 0 are ignored.
                    when (it.status) {
                        1 -> {
                            //follow 成功
                            mView?.setFollowedView(true)
                        }
                        0 -> {
                            //取消follow
                            mView?.setFollowedView(false)
                        }
                    }
                }
                .addTo(mCompositeDisposable)
    }


    /* *
     * 获取 hash tag or 用户
     * */
    fun getInstaUserOrHashTag() {
        if (isHashTag) {
            // Holds the result of subscribeWith so the running request can be added to the
            // disposables below.
            var subscriber: CommonSubscriber<HashTag>? = null
            mModel?.getInstaHashTag(curUserIdOrHashTag)?.observeOn(SchedulerUtils.mainThread())?.let {
                subscriber = it.subscribeWith(object : CommonSubscriber<HashTag>(mView) {
                    override fun onNext(detail: HashTag) {
                        // The hashtag is cached before the view is updated, so code that reads
                        // curHashTag after the page shows sees the new value.
                        this@InstaFollowDetailPresenter.curHashTag = detail
                        mView?.showHashTagDetail(detail)
                        mView?.showPageContent()
                    }
                })
            }
            subscriber.addTo(mCompositeDisposable)
        } else {
            var subscriber: CommonSubscriber<InstaUser>? = null
            mModel?.getInstaUser(curUserIdOrHashTag)?.observeOn(SchedulerUtils.mainThread())?.let {
                subscriber = it.subscribeWith(object : CommonSubscriber<InstaUser>(mView) {
                    override fun onNext(detail: InstaUser) {
                        // Until this runs, the follower and following logs send a null kol_id.
                        curAuthor = detail.user
                        mView?.showUserProfile(detail)
                        mView?.showPageContent()
                    }
                })
            }
            subscriber.addTo(mCompositeDisposable)
        }
    }

    /**
     * Reads counts and identity from the user passed in, not from curAuthor; a null pageSource
     * leaves page_source out of the JSON.
     */
    fun log_pageload(page: String, user: InstaUser, pageSource: String? = null) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")

            put("page", page)
            put("kol_id", user.user?.id)
            put("kol_name", user.user?.instagramUsername)
            put("kol_likes", user.likeNum)
            put("followers", user.followerNum)
            put("following", user.followingNum)

            put("page_source", pageSource)
        })
    }

    /**
     * kol_id comes from curAuthor, so it is null before a user fetch succeeds or on a hashtag
     * page.
     */
    fun log_pageload_follower(followers: Int) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")

            put("page", PageUtils.PAGE_INSTA_FOLLOWERS)
            put("kol_id", curAuthor?.id)
            put("followers", followers)
        })
    }

    fun log_pageload_following(following: Int) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")

            put("page", PageUtils.PAGE_INSTA_FOLLOWING)
            put("kol_id", curAuthor?.id)
            put("following", following)
        })
    }

    /* *
     * 记录当前 userIdOrHashTag
     * */
    fun recordUserIdOrHashTag(userIdOrHashTag: String?, isHashTag: Boolean = false) {
        // Replacing the key does not refetch anything; the caller must call getInstaUserOrHashTag
        // again.
        this.curUserIdOrHashTag = userIdOrHashTag
        this.isHashTag = isHashTag
    }
}
