/*
 * Bottom popup that lists one post's comments, 20 per page. setData switches to a new post, resets
 * the paging state and list, and loads the first page. Later pages come from the load-more
 * listener set up in onCreate. pageNo is raised before each request and lowered again on failure.
 * Loading stops once the adapter holds as many items as the count passed to setData. All requests
 * are disposed in onDestroy.
 */
package lib.component.insta.page.main.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import io.reactivex.disposables.CompositeDisposable
import lib.base.common.base.CommonSubscriber
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.old.insta.InstaComments
import lib.component.insta.R
import lib.component.insta.adapter.InstaCommentsAdapter
import lib.component.insta.api.InstaApiService

class InstaReviewsDialogContent(private val mContext: Context) : BottomPopupView(mContext) {

    private var mAdapter: InstaCommentsAdapter? = null

    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    private var dialogTitle: TextView?=null

    /**
     * -1 means no page has been requested yet, so the first pre-increment asks for page 0.
     */
    private var pageNo = -1

    private var curPostId: String = ""

    /**
     * Total comment count supplied by the caller; it is the threshold that ends load-more.
     */
    private var curMaxComments: Int = 0

    override fun getImplLayoutId(): Int {
        return R.layout.insta_pop_reviews
    }

    fun getInstaComments() {
        val observable = ImageLoaderManager.getInstance().repositoryManager
                .getService(InstaApiService::class.java)
                .getPostComments(curPostId, ++pageNo, 20)
        observable
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(
                        object : CommonSubscriber<InstaComments>(context) {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                // Rolling back the page number means the next load-more attempt
                                // requests the same page again.
                                pageNo -= 1
                                mAdapter?.loadMoreModule?.loadMoreFail()
                            }

                            override fun onNext(t: InstaComments) {
                                // Page 0 replaces the list; later pages are appended to it.
                                if (pageNo == 0) {
                                    mAdapter?.setList(t.comments)
                                } else {
                                    t.comments?.let { mAdapter?.addData(it) }
                                }
                                //判断到底没有数据了
                                mAdapter?.loadMoreModule?.loadMoreComplete()
                                // With maxCount 45, after pages of 20, 20 and 5 the adapter holds
                                // 45 items, so load-more ends. With no adapter, the fallback
                                // compares curMaxComments with itself and also ends.
                                if ((mAdapter?.itemCount ?: curMaxComments) >= curMaxComments) {
                                    mAdapter?.loadMoreModule?.loadMoreEnd()
                                }
                            }
                        }
                )
                .addTo(mCompositeDisposable)
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at three quarters of the app height.
        return (XPopupUtils.getAppHeight(context) * 0.75f).toInt()
    }

    override fun onCreate() {
        super.onCreate()

        dialogTitle = findViewById<TextView?>(R.id.tv_insta_comment_title)
        // Tapping the title closes the popup.
        dialogTitle?.setSingleClickListener {
            dismiss()
        }
        val rcvInstaComment = findViewById<RecyclerView>(R.id.rcv_insta_comment)
        mAdapter = InstaCommentsAdapter()
        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            getInstaComments()
        }
        rcvInstaComment.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rcvInstaComment.adapter = mAdapter
    }

    override fun onDestroy() {
        // Once disposed, the composite also disposes anything added later, so responses that
        // arrive afterwards are not delivered.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    fun setData(postId: String, maxCount: Int) {
        // Reopening the popup for the same post keeps the loaded list and paging state without
        // reloading.
        if (postId == curPostId) return
        curPostId = postId
        curMaxComments = maxCount
        // Requests still pending for the previous post are dropped.
        mCompositeDisposable.clear()
        // Resetting to -1 makes the request below ask for page 0.
        pageNo = -1

        mAdapter?.setList(null)
        // The title shows the caller's total count, not the number of comments loaded so far.
        dialogTitle?.text =
                "$maxCount ${context.getString(R.string.insta_comment_title)}"

        getInstaComments()
    }
}
