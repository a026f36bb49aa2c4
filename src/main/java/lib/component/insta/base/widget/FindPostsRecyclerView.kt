/*
 * Shows a paged list of posts in a RecyclerView, fetched through InstaFindPostHelper by post id,
 * author id or hashtag. A caller sets one filter (each setter also attaches the adapter), may pin
 * a post with setPost and add log params, then starts loading with initData or findPosts. Each
 * page is filtered and tagged off the view thread, then showPosts replaces the list on refresh or
 * appends on load-more, and OnRequestDataListener hears each outcome. The adapter's load-more hook
 * calls findPosts(false) with the stored nextPage, and RxBus follow events update the follow flag
 * of loaded authors.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mvp.PageView

import lib.base.common.base.CommonSubscriber
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.Posts
import lib.component.insta.R
import lib.component.insta.adapter.InstaMainItemAdapter
import lib.component.insta.bus.FollowEvent
import lib.component.insta.utils.InstaFindPostHelper
import lib.component.insta.utils.InstaUtils

import org.json.JSONObject

/**
 *
 * @des 动态列表视图
 *
 */

class FindPostsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context,attrs,defStyleAttr){

    private val contentRCV = RecyclerView(context)
    internal lateinit var mAdapter: InstaMainItemAdapter
    /**
     * Null before the first page arrives, otherwise the server's next_page, where -1 marks the
     * last page; it is passed as-is to the helper.
     */
    internal var nextPage:Int? = null

    private var curAuthorId:String? = null
    private var curAuthorName:String? = null
    private var curHashTag:String? = null
    private var curPostId:String? = null;
    private var curPost: Post? = null;
    private var logParams: JSONObject? = null
    /**
     * Null when the context is no SimpleActivity; the follow and fetch subscriptions are then not
     * handed to addSubscribe.
     */
    private var mActivity: SimpleActivity? = context as? SimpleActivity
    private lateinit var noPostView:View
    private var listener:OnRequestDataListener? = null
    private val instaFindPostHelper = InstaFindPostHelper()

    init {
        addView(contentRCV, RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ))
        // Inflated once and later reused as the adapter's empty view by showEmptyView.
        noPostView = View.inflate(context, R.layout.insta_view_post_empty, null)
        contentRCV.layoutManager = LinearLayoutManager(context)
        mAdapter = InstaMainItemAdapter(true,this).apply {
            loadMoreModule.setOnLoadMoreListener {
                // Before the first page has come (the refresh in flight brings it) and after the last one, there is
                // no next page: asking then would list a page twice.
                if (nextPage != null && nextPage != -1) findPosts(false)
            }
        }

        // 关注状态变化时同步列表中作者的关注状态
        mActivity?.addSubscribe(
            RxBus.getDefault().toFlowable(FollowEvent::class.java).compose(SchedulerUtils.applySchedulers())
                .subscribe { event ->
                    mAdapter.data.forEach {
                        // Only status 1 counts as following; any other status clears the flag of
                        // every row by that author.
                        if(it.author?.id == event.userIdOrHashTag) {
                            it.author?.isFollowing = event.status == 1;
                        }
                    }
                }
        )
    }

    fun initData(){
        // With a pinned post this fetches nothing, and load-more waits for a non-null nextPage, so
        // loading then needs a direct findPosts call.
        if(curPost == null) {
            findPosts()
        }
    }
    fun setAuthorId( authorId:String?,authorName:String?=null){
        curAuthorId = authorId
        curAuthorName = authorName
        contentRCV.adapter = mAdapter
    }
    fun setHashTag( hashTag:String){
        curHashTag = hashTag
        contentRCV.adapter = mAdapter
    }
    fun setPost(post: Post){
        curPost = post;
        // Added at once so the pinned post shows before any page loads; showPosts puts it back at
        // index 0 on refresh.
        mAdapter.addData(post)
        contentRCV.adapter = mAdapter
    }
    fun setPostId(postId:String){
        curPostId = postId;
        contentRCV.adapter = mAdapter
    }
    fun setLogParams(params: JSONObject?){
        logParams = params;
    }

    @JvmOverloads
    fun addHeaderView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): InstaMainItemAdapter {
        mAdapter.addHeaderView(view, index, orientation)
        return mAdapter
    }

    fun scrollToPosition(pos:Int){
        contentRCV.scrollToPosition(pos)
    }
    fun setOnRequestDataListener(listener: OnRequestDataListener){
        this.listener = listener;
    }

    internal fun showEmptyView(){
        // The hint text changes only when an author name was set; otherwise the layout's own text
        // stays.
        mAdapter.setEmptyView(noPostView)
        (curAuthorName?.run {
            noPostView.findViewById<TextView>(R.id.hit_insta_empty).text ="$this ${context.getString(R.string.instar_kol_not_post)}"
        })

    }


    fun onLoadMoreFail(){
        listener?.onError()
        mAdapter.loadMoreModule.loadMoreFail()
    }
    fun onLoadMoreEnd(){
        listener?.onLoadMoreEnd()
        mAdapter.loadMoreModule.loadMoreComplete()
        mAdapter.loadMoreModule.loadMoreEnd()
    }
    /**
     通过动态id 作者id 加载动态列表
     */
    fun findPosts(isRefresh: Boolean = true) {
        if (isRefresh) {
            // A null page makes the helper ask for the first page again.
            nextPage = null;
        }
        // If the helper returns null, nothing is requested and no callback or listener fires.
        instaFindPostHelper.findPosts(
            nextPage,curPostId, curAuthorId,curHashTag
        )?.map{
            it.posts?.run {
                // An explicit iterator lets the loop remove the pinned post while walking the
                // list.
                val iterator = iterator()
                var index = 0
                while (iterator.hasNext()) {
                    val post = iterator.next()
                    // The post already set through setPost is dropped from the page because
                    // showPosts re-inserts it at position 0 on refresh. The posts after it go on.
                    if(post.id == curPost?.id){
                        iterator.remove()
                        continue;
                    }
                    InstaUtils.processPostData(post)
                    // Log params are copied key by key into each post's own logParams.
                    logParams?.run {
                        keys().forEach { key ->
                            post.logParams.put(key,get(key));
                        }
                        // On refresh positions start at 0; on load-more they follow the rows
                        // already shown, so with 10 rows the third kept post gets 12. Removed
                        // posts don't advance index.
                        post.logParams.put("position",if(isRefresh) index else mAdapter.data.size+index);
                    }
                    index += 1
                }
            }
            return@map it
        }?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<Posts>(mActivity as PageView) {
            // Failures of a refresh as well as of a load-more end in onLoadMoreFail, so the
            // listener hears onError for both.
            override fun onError(e: Throwable) {
                LogUtils.log("findPosts error")
                e.printStackTrace()
                this@FindPostsRecyclerView.onLoadMoreFail()
            }

            override fun onNext(posts: Posts) {
                nextPage = posts.next_page
                (posts.posts ?: emptyList()).run {
                    // A refresh shows even an empty page, so the old rows go.
                    if(!isNullOrEmpty() || isRefresh){
                        showPosts(this,isRefresh);
                    }
                }
                // A next_page of -1 means there are no further pages. It is still stored in
                // nextPage, so a later load-more call asks for none.
                if(posts.next_page == -1){
                    this@FindPostsRecyclerView.onLoadMoreEnd()
                }

                // A pinned post counts as a row, so the empty view shows only when a refresh left
                // no rows at all.
                if(isRefresh && mAdapter.data.isEmpty()) showEmptyView()
            }
        })?.run {
            mActivity?.addSubscribe(this);
        }

    }

    /**
     * Both branches end with loadMoreComplete, which lets the footer trigger the next load-more;
     * on load-more the listener is told before the rows are appended.
     */
    fun showPosts( relatedPosts: List<Post>, isFirst: Boolean){
        if(isFirst){
            mAdapter.setList(relatedPosts.toMutableList().apply {
                curPost?.run {
                    this@apply.add(0,this)
                }
            })
            listener?.onRefresh()
        }else {
            listener?.onLoadMore()
            mAdapter.addData(relatedPosts)
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }
    /**
     * Callbacks that let the host react to each fetch outcome, such as a refresh, an appended
     * page, a failure or the last page.
     */
    interface OnRequestDataListener{
        /// 下拉
        fun onRefresh()
        /// 加载更多
        fun onLoadMore()
        // 加载更多失败
        fun onError()
        // 没有更多数据了
        fun onLoadMoreEnd();
    }
}
