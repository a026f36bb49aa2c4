/*
 * Loads the Insta feed in pages and reports which posts the user has actually seen. getPosts uses
 * the related-post request when postId is non-blank and the general feed request otherwise. It
 * tags each returned post with the page it came from, hands the list to the view and decides when
 * load-more is over. nexPage is the paging cursor shared between successive getPosts calls.
 * onPostSeen checks the visible rows after scrolling and sends one seen call per post once 90% of
 * its card is on screen. Every subscription is added to mCompositeDisposable.
 */
package lib.component.insta.page.main

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.Posts
import lib.component.insta.R
import lib.component.insta.adapter.InstaMainItemAdapter
import lib.component.insta.page.InstaMainContract
import javax.inject.Inject

@FragmentScope
class InstaMainPresenter
@Inject
constructor(model: InstaMainContract.Model, view: InstaMainContract.View) :
        BasePresenter<InstaMainContract.Model, InstaMainContract.View>(model, view) {

    // Cursor from the last response, sent with the next related-post request; it is null before
    // the first response and after a refresh.
    private var nexPage: Int? = null

    var postId: String? = null

    /**
     * 获取feed流
     */
    fun getPosts(isRefresh: Boolean = false) {
        //pid 不为空 接口是 PageUtils.PAGE_INSTA_RELATED_POST 否则是 PageUtils.PAGE_INSTA_LIST
        var _page = PageUtils.PAGE_INSTA_LIST
        // A null or blank postId skips the let block entirely, so the feed request is used and the
        // cursor is neither read nor reset.
        val posts =
                postId?.takeIf { !it.isBlank() }?.let {
                    // A refresh clears the cursor so the related list starts again from its first
                    // page.
                    if (isRefresh) nexPage = null
                    _page = PageUtils.PAGE_INSTA_RELATED_POST
                    mModel?.getRelatedPost(nexPage, it)
                } ?: mModel?.getFeedPosts()

        posts?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(
                        object : CommonSubscriber<Posts>(mView) {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                mView?.hideLoading()
                            }

                            override fun onNext(t: Posts) {
                                // The cursor is stored before the posts are checked, so it
                                // advances even when the response has no post list.
                                nexPage = t.next_page

                                t.posts?.apply {
                                    // _page is captured when getPosts runs, so each post records
                                    // the endpoint that produced it.
                                    forEach { it.logParams.put("page", _page) } //为后续界面跳转携带上page

                                    mView?.showFeedPosts(this, isRefresh)
                                }

                                if (isRefresh) {
                                    mView?.showPageContent()
                                }

                                mView?.hideLoading()

                                //判断加载更多结束
                                postId.isNullOrBlank().let {
                                    if (it) {
                                        //非PID分享跳转 数据为空->加载更多结束
                                        if (t.posts.isNullOrEmpty()) {
                                            mView?.loadMoreEnd()
                                        }
                                    } else {
                                        //pid 分享跳转 next_page 为 -1->加载更多结束
                                        if (t.next_page == -1) {
                                            mView?.loadMoreEnd()
                                        }
                                    }
                                }
                            }
                        }
                )
                .addTo(mCompositeDisposable)
    }

    fun onPostSeen(
            layoutManager: RecyclerView.LayoutManager,
            adapter: InstaMainItemAdapter,
            visibleItemCount: Int
    ) {
        // A null adapter list ends the scan, and so does an empty one on the next line.
        val posts: MutableList<Post> = adapter.data ?: return

        if (posts.isEmpty()) return

        // The range is inclusive, so visibleItemCount + 1 children are checked. Indices with no
        // child return null and are skipped.
        for (index in 0..visibleItemCount) {
            val child = layoutManager.getChildAt(index) ?: continue
            child
                    .findViewById<View>(R.id.wrap_insta_main_item)
                    ?.let { post ->
                        (post.tag as? Int)?.let { adapterPosition ->
                            val itemOrNull = adapter.getItemOrNull(adapterPosition)?.takeIf { !it.seen }
                            itemOrNull?.run {
                                //View 可见高度达到 90% 视为已看
                                val rect = Rect()
                                post.getLocalVisibleRect(rect)
                                // For example, a 400 px card needs at least 360 px visible.
                                val heightVisibleBounds = 0.9 * (post.height)

                                // A card with zero height is never counted as seen.
                                if (heightVisibleBounds > 0.0) { // valid
                                    // A negative edge in the visible rect makes this pass skip the
                                    // card.
                                    if (rect.bottom < 0 || rect.top < 0) { // invalid
                                        return@let
                                    }

                                    // With the 400 px card, a visible rect from top 20 to bottom
                                    // 390 gives 370 px, which is at least 360, so the post counts
                                    // as seen.
                                    if ((rect.bottom - rect.top) >= heightVisibleBounds) {
                                        // The flag is set before the request, so later scrolls
                                        // never resend it. A failed request does not clear the
                                        // flag either, so it is not retried.
                                        this.seen = true
                                        LogUtils.log("post seen visible [${this.author?.instagramUsername}]")

                                        // A post with a null id is reported with an empty string.
                                        mModel
                                                ?.postSeen(this.id ?: "")
                                                ?.compose(SchedulerUtils.applySchedulers<Any>())
                                                ?.subscribe(
                                                        {
                                                            LogUtils.log(
                                                                    "post seen api [${this.author?.instagramUsername}] done"
                                                            )
                                                        },
                                                        {
                                                            LogUtils.log(
                                                                    "post seen api [${this.author?.instagramUsername}] err"
                                                            )
                                                            it.printStackTrace()
                                                        }
                                                )
                                                ?.addTo(mCompositeDisposable)
                                    }
                                }
                            }
                        }
                    }

            // Returns after the last index, where the loop would end anyway.
            if (index == visibleItemCount) return
        }
    }
}
