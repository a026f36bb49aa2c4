/*
 * Shows a paged list of related users for the user id passed in the arguments: followers when the
 * "insta_request_type" argument is "FOLLOWER", and following otherwise. initData builds the
 * request parameters, the empty view and the adapter, registers the follow-event and
 * activity-result listeners, then starts the first load. getRelatedUser is the only loader. A
 * refresh replaces the list and load-more appends to it, and both share pageNo and requestParams.
 * Follow-state changes arrive on RxBus and are written into the adapter's items and their follow
 * buttons in place.
 */
package lib.component.insta.page.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.base.business.base.BusinessFragment
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.IActivityResult
import lib.base.common.bus.RxBus
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.insta.RelatedUser
import lib.common.datasource.entity.old.user.UserOld
import lib.component.insta.R
import lib.component.insta.adapter.InstaRelatedUserAdapter
import lib.component.insta.api.InstaApiService
import lib.component.insta.base.widget.InstaFollowButton
import lib.component.insta.bus.FollowEvent
import lib.component.insta.entity.RelatedUserParam
import lib.component.insta.utils.InstaUtils
import org.json.JSONObject

class InstaRelatedUserFragment : BusinessFragment() {
    /**
     * Empty-state view, inflated in initData and attached to the adapter only when a refresh
     * returns no users.
     */
    private var noFollowingView: View? = null

    /**
     * Set once in initData and null until then, so load callbacks and bus events that arrive
     * earlier do nothing through the safe calls.
     */
    private var mAdapter: InstaRelatedUserAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.insta_fragment_following_item
    }

    /**
     * 当前的参数 包含 请求类型 和 用户id
     */
    private var requestParams: RelatedUserParam? = null

    /**
     * 页数
     */
    private var pageNo = -1

    /**
     * 关注或查看粉丝列表
     * @param isRefresh 是否是刷新 下拉刷新的时候传true 上拉加载更多的时候传false 默认为false
     */
    private fun getRelatedUser(isRefresh: Boolean = false) {
        // A refresh resets pageNo to -1 so that the pre-increment below sends page 0. Load-more
        // continues from the last page sent: after pages 0 and 1, the next call asks for page 2.
        if (isRefresh) {
            showLoading()
            pageNo = -1
        }
        // pageNo is advanced before sending, so requestParams carries the page being requested.
        // onError rolls this back.
        requestParams?.page = ++pageNo
        requestParams?.let {
            // The request is scheduled through applySchedulers, and the subscription is added to
            // mCompositeDisposable together with the fragment's other subscriptions.
            ImageLoaderManager.getInstance().repositoryManager.getService(InstaApiService::class.java).instaRelatedUser(
                it
            )?.compose(
                SchedulerUtils.applySchedulers()
            )?.subscribeWith(object : CommonSubscriber<RelatedUser>(this) {
                override fun onNext(t: RelatedUser) {
                    // On refresh, a null or empty users list clears the adapter and shows
                    // noFollowingView. Otherwise the list is replaced outright.
                    if (isRefresh) {
                        //进行了下拉刷新
                        t.users?.takeIf { it.isNotEmpty() }?.let {
                            mAdapter?.setList(it)
                        } ?: run {
                            //数据为空的时候显示空view
                            mAdapter?.setList(null)
                            noFollowingView?.let { mAdapter?.setEmptyView(it) }
                        }
                        //关闭刷新动画
                        hideLoading()
                    } else {
                        //进行了上拉加载
                        t.users?.takeIf { it.isNotEmpty() }?.let {
                            //加载更多的时候 不为空
                            mAdapter?.addData(it)
                            // A non-empty page is appended and the load-more state is reset so the
                            // next page can be requested.
                            mAdapter?.loadMoreModule?.loadMoreComplete()
                        } ?: run {
                            // A null or empty page ends paging. loadMoreEnd marks that no more
                            // data follows.
                            mAdapter?.loadMoreModule?.loadMoreComplete()
                            mAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Undoes the pre-increment so the failed page is asked for again on the next
                    // load. For example, if page 2 fails, pageNo goes back to 1.
                    requestParams?.page = --pageNo
                    if (isRefresh) {
                        hideLoading()
                    }
                    //请求失败
                    mAdapter?.loadMoreModule?.loadMoreFail()
                }
            }).addTo(
                mCompositeDisposable
            )
        }
    }


    /**
     * Puts the event name under "event" into the caller's logParams, which changes that shared
     * object, then hands it to LogEventUtils.
     */
    private fun log_insta_click_kol_avatar(logParams: JSONObject) {
        LogEventUtils.getInstance().log(
            logParams.apply {
                "insta_click_kol_avatar".apply {
                    put("event", this)
                }
            }
        )
    }

    /**
     * 注册关注变化事件
     */
    private fun registerFollowEvent() {
        // 在适配器外层订阅关注事件，进行UI更新
        RxBus.getDefault().toFlowable(FollowEvent::class.java)
            .compose(SchedulerUtils.applySchedulers())
            .filter {
                //过滤掉不需要更新的事件
                it.pos != -1 && it.type == FollowEvent.TYPE_USER
            }
            .subscribe {
                // getItemOrNull skips positions that are no longer in the list. Status 1 marks the
                // user as followed and 0 as not followed. Any other status leaves the flag as it
                // is and only re-syncs the button. The button is found only while that row's view
                // is bound.
                mAdapter?.getItemOrNull(it.pos)?.let { user: UserOld ->
                    when {
                        it.status == 1 -> user.isFollowing = true
                        it.status == 0 -> user.isFollowing = false
                    }

                    (mAdapter?.getViewByPosition(it.pos, R.id.btn_insta_select)
                            as? InstaFollowButton)?.let { button ->
                        button.setViewSelected(user.isFollowing == true)
                    }
                }
            }
            .addTo(mCompositeDisposable)
    }

    /**
     * 注册登录后操作的callback
     */
    private fun registerLoginFollowAction() {
        mActivity.registerActivityResult(object : IActivityResult {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // Only resultCode 0 is handled; every other result code is ignored.
                if (resultCode != 0) {
                    return
                }
                when (requestCode) {
                    901 -> {
                        // For request 901, reads the row position from the "insta_follow_view_pos"
                        // extra and clicks that row's follow button again, which runs it through
                        // the child click listener. A missing extra gives -1 and is skipped.
                        data?.getIntExtra("insta_follow_view_pos", -1)?.let { pos ->
                            if (pos >= 0) {
                                mAdapter?.getViewByPosition(pos, R.id.btn_insta_select)?.performClick()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun initData() {
        // Pull-to-refresh reloads from page 0.
        setSwipeRefreshLayout(requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout))?.setOnRefreshListener {
            getRelatedUser(true)
        }
        /**
         * 首先获取当前的页面类型 要展示关注列表还是粉丝列表
         */
        val requestType = arguments?.getString("insta_request_type") ?: ""

        /**
         * 获取user用户的id
         */
        val userId = arguments?.getString("insta_user_id") ?: ""

        // pageNo is still -1 here. The first getRelatedUser(true) overwrites the page before any
        // request is sent.
        requestParams = RelatedUserParam(pageNo, userId, requestType)

        // 埋点入参
        val logParams = JSONObject().apply {
            // This logParams object is shared by every click below and changed by them, so each
            // click overwrites "position".
            put(
                "page",
                if (requestType == "FOLLOWER") {
                    PageUtils.PAGE_INSTA_FOLLOWERS
                } else {
                    PageUtils.PAGE_INSTA_FOLLOWING
                }
            )
            put("kol_id", userId)
        }

        noFollowingView = View.inflate(context, R.layout.insta_view_follower_empty, null)
        noFollowingView?.findViewById<TextView>(R.id.hit_follower_insta_empty)?.let {
            // The followers message is used only for "FOLLOWER". Otherwise the following message
            // depends on whether a userId was passed.
            it.text = if (requestType == "FOLLOWER") {
                getString(R.string.instar_not_follower)
            } else {
                if (userId.isNotBlank()) {
                    getString(R.string.instar_kol_not_following)
                } else {
                    getString(R.string.instar_not_following)
                }
            }
        }
        // 注册事件监听
        registerFollowEvent()
        // Both listeners are registered before the adapter field is assigned, so events that
        // arrive before that find mAdapter null and are dropped.
        registerLoginFollowAction()
        val mAdapter = InstaRelatedUserAdapter().apply {
            //添加child点击事件
            addChildClickViewIds(R.id.btn_insta_select)
            //设置item点击事件

            setOnItemClickListener { _, _, position ->
                logParams.put("position", position)
                // pageSource becomes "source,post_id", or null when LogEventUtils returns no
                // source for the page.
                log_insta_click_kol_avatar(logParams)
                // "来源,id"
                val pageSource: String? =
                    LogEventUtils.getInstance()
                        .getPageSourceFromPage(logParams.optString("page"))?.let {
                            "$it,${logParams.optString("post_id")}"
                        }
                // Items with a null id do not navigate.
                data[position].id?.let {
                    RouterUtils.getInstance().build("/insta/follow/detail")
                        .withString("insta_user_id", it)
                        .withString("page_source", pageSource)
                        .navigation()
                }
            }

            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.btn_insta_select -> {
                        (adapter.getItem(position) as? UserOld)?.let {
                            // JSONObject.put returns the same object, so followUser receives
                            // logParams with the clicked position already set.
                            InstaUtils.followUser(
                                it,
                                mActivity,
                                position,
                                logParams.put(
                                    "position", position
                                )
                            )
                        }
                    }
                }
            }
        }
        // The local val shadows the field. This assignment publishes it to the field that the load
        // and event callbacks read.
        this.mAdapter = mAdapter
        //设置加载更多的事件监听
        mAdapter.loadMoreModule?.setOnLoadMoreListener {
            // Load-more requests the next page without resetting pageNo.
            getRelatedUser()
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_insta_following_item).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            // Qualified with the fragment because inside apply, a bare mAdapter would resolve to
            // the local val declared above.
            adapter = this@InstaRelatedUserFragment.mAdapter
        }
        // The initial load runs as a refresh: it shows loading and requests page 0.
        getRelatedUser(true)
    }
}
