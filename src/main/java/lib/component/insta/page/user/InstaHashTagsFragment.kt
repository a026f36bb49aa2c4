/*
 * Shows a paged list of followed hashtags with pull-to-refresh, load-more and a follow button on
 * each row. getRelatedUser builds every request from requestParams, whose page comes from pageNo;
 * the refresh listener, the load-more listener and initData all call it. Follow results arrive
 * through RxBus FollowEvents and update the matching row in place. An activity result with request
 * code 902 replays a row's button click, using the position carried in the result Intent.
 */
package lib.component.insta.page.user

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import lib.base.business.base.BusinessFragment
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.IActivityResult
import lib.base.common.bus.RxBus
import lib.base.common.utils.addTo
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.insta.HashTags
import lib.component.insta.R
import lib.component.insta.adapter.InstaHashTagsAdapter
import lib.component.insta.api.InstaApiService
import lib.component.insta.base.widget.InstaFollowButton
import lib.component.insta.bus.FollowEvent
import lib.component.insta.entity.HashTagsParam
import lib.component.insta.utils.InstaUtils

class InstaHashTagsFragment : BusinessFragment() {

    override fun getLayoutId() = R.layout.insta_fragment_following_item

    private var requestParams: HashTagsParam? = null
    /**
     * Starts at -1 because getRelatedUser pre-increments before each request, so the first request
     * asks for page 0.
     */
    private var pageNo = -1

    private var mAdapter: InstaHashTagsAdapter? = null

    override fun initData() {

        setSwipeRefreshLayout(requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout))?.setOnRefreshListener {
            getRelatedUser(true)
        }

        // Created once; only its page field changes afterwards, and getRelatedUser sets it before
        // every request.
        requestParams = HashTagsParam(pageNo,
                                      arguments?.getString("insta_user_id") ?: "")
        registerFollowEvent()
        registerLoginFollowAction()

        mAdapter =
            InstaHashTagsAdapter()
        mAdapter?.addChildClickViewIds(R.id.btn_insta_select)
        // The row position is passed to followHashTag, so a later FollowEvent or activity result
        // can find this row again.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_insta_select) {
                val item = adapter?.getItem(position)
                if (item != null)
                    InstaUtils.followHashTag(item as HashTag,
                                             mActivity, position)
            }
        }
        mAdapter?.loadMoreModule?.setOnLoadMoreListener { getRelatedUser(false) }
        requireView().findViewById<RecyclerView>(R.id.rcv_insta_following_item).layoutManager =
            LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcv_insta_following_item).adapter = mAdapter


        getRelatedUser(true)
    }

    private fun registerFollowEvent() {
        // Only hashtag events carrying a real position (not -1) reach the handler; the
        // subscription is disposed with mCompositeDisposable.
        RxBus.getDefault().toFlowable(FollowEvent::class.java)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.filter { it.pos != -1 && it.type == FollowEvent.TYPE_HASHTAG }
            ?.subscribe({
                           val item = mAdapter?.getItemOrNull(it.pos) as? HashTag
                           if (item != null) {
                               // Status 1 marks the row as followed and 0 as not followed; any
                               // other status leaves the flag unchanged, but the button is still
                               // redrawn from it.
                               if (it.status == 1) {
                                   item.isFollowing = true
                               } else if (it.status == 0) {
                                   item.isFollowing = false
                               }
                               val view = mAdapter?.getViewByPosition(it.pos,
                                                                      R.id.btn_insta_select)
                               // The type check also skips the update when no view is returned for
                               // that position.
                               if (view is InstaFollowButton) {
                                   view.setViewSelected(item.isFollowing ?: false)
                               }
                           }
                       }).addTo(mCompositeDisposable)
    }


    // 一键关注登录完成后
    private fun registerLoginFollowAction() {
        mActivity.registerActivityResult(object : IActivityResult {
            override fun onActivityResult(requestCode: Int,
                                          resultCode: Int,
                                          data: Intent?) {
                // Only results with code 0 are acted on; all other codes are ignored.
                if (resultCode == 0) {
                    when (requestCode) {
                        902 -> {
                            val pos = data?.getIntExtra("insta_follow_view_pos",
                                                        -1) ?: -1
                            // A missing position defaults to -1 and is ignored; a valid one
                            // re-runs the row's click listener, which calls followHashTag again.
                            if (pos >= 0)
                                mAdapter?.getViewByPosition(pos,
                                                            R.id.btn_insta_select)?.performClick()
                        }

                    }
                }
            }
        })
    }

    /**
     * A refresh resets pageNo to -1 and shows the loader, so it requests page 0. A load-more
     * requests the next page: after pages 0 and 1 have loaded, pageNo is 1, so the request asks
     * for page 2.
     */
    private fun getRelatedUser(isRefresh: Boolean = false) {
        if (isRefresh) {
            showLoading()
            pageNo = -1
        }
        // pageNo is incremented even if requestParams is null, but initData creates requestParams
        // before the first call.
        requestParams?.page = ++pageNo
        requestParams?.let {
            ImageLoaderManager.getInstance().getRetrofit()
                .create(InstaApiService::class.java)
                .followingHashTags(it)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<HashTags>(this) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Rolls the page back so a retry asks for the same page. For example, if a
                        // request for page 2 fails, pageNo returns to 1 and the next load-more
                        // requests 2 again.
                        this@InstaHashTagsFragment.requestParams?.page =
                            (--this@InstaHashTagsFragment.pageNo)
                        if (isRefresh) {
                            this@InstaHashTagsFragment.hideLoading()
                        }
                        mAdapter?.loadMoreModule?.loadMoreFail()
                    }

                    override fun onNext(hashTags: HashTags) {
                        if (isRefresh) {
                            // A refresh replaces the whole list instead of appending to it.
                            mAdapter?.setList(hashTags.hashtags)
                            this@InstaHashTagsFragment.hideLoading()
                        } else {
                            val hashtags = hashTags.hashtags
                            // A null or empty page on load-more marks the end, so the load-more
                            // listener stops requesting.
                            if (!hashtags.isNullOrEmpty()) {
                                mAdapter?.addData(hashtags)
                                mAdapter?.loadMoreModule?.loadMoreComplete()
                            } else {
                                mAdapter?.loadMoreModule?.loadMoreComplete()
                                mAdapter?.loadMoreModule?.loadMoreEnd()
                            }
                        }
                    }
                }).addTo(mCompositeDisposable)
        }
    }
}
