/*
 * Shows the action bar for one post: a like button, and in the full layout also a follow button
 * and a share button. The viewType attribute picks the layout, where 2 gives the small one with
 * only the like button. setContent stores the post, writes its fields into the given JSON params
 * and hands them to the share dialog, like button and follow button. A share click opens the
 * own-post dialog when the logged-in user wrote the post, and the generic share otherwise.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.CompositeDisposable

import lib.base.common.base.SimpleActivity
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.InstaService
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.R
import lib.component.insta.dialog.InstaMyShareDialog
import lib.component.insta.utils.InstaUtils

import org.json.JSONObject

class InstaAuthorBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, View.OnClickListener {
    var postLikeButton: InstaPostLikeButton? = null
    private var authorFollowButton: InstaAuthorFollowButton? = null
    private var logParams: JSONObject? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.share_insta_author -> {
                toShare()
            }
        }
    }

    private var btnShare: ImageView? = null
    private var isSmallType = false
    private var myShareDialog: InstaMyShareDialog? = null
    init {

        context.obtainStyledAttributes(attrs, R.styleable.InstaAuthorBar).apply {
            // Any value other than 2, including the default 1, selects the full layout.
            isSmallType = getInt(R.styleable.InstaAuthorBar_viewType, 1) == 2
            recycle()
        }

        // Inflated without attaching, then added once by addView below.
        val rootView = LayoutInflater.from(context).inflate(
            if(isSmallType) R.layout.insta_view_author_bar_small else R.layout.insta_view_author_bar,
            this,
            false
        )
        postLikeButton  = rootView.findViewById(R.id.like_post_insta_author)
        if( !isSmallType){
            authorFollowButton  = rootView.findViewById(R.id.btn_follow_insta_author)
            btnShare = rootView.findViewById(R.id.share_insta_author)
            btnShare?.setSingleClickListener(listener = this)
            if(context is SimpleActivity){
                // Without a SimpleActivity context the dialog stays null, so own posts also fall
                // back to the generic share.
                myShareDialog = InstaMyShareDialog(context)
            }
        }

        addView(rootView)
        if(context is AppCompatActivity){
            // Registering lets onDestroy run when the activity is destroyed.
            context.lifecycle.addObserver(this);
        }

    }
    private var mCompositeDisposable = CompositeDisposable()
    private var curPost: Post? = null

    fun setContent(post: Post, params: JSONObject) {
        curPost = post
        // The caller's params object is changed in place, so these keys stay in it after the call.
        params.put("kol_id", post.author?.id)
        params.put("kol_name", post.author?.instagramUsername)
        params.put("post_id", post.id)
        // Only the first "Source" is cut, so a source "WebSource" is logged as "Web".
        params.put("post_source", post.source?.replaceFirst("Source", ""))
        params.put("likes", post.likeNum)
        params.put("img_types", post.imageTypesStr)

        this.logParams = params
        myShareDialog?.bindData(curPost?.id,curPost?.author?.id,logParams)

        postLikeButton?.setPost(post,params)
        authorFollowButton?.setAuthor(curPost?.author, params = params)
    }



    fun toShare(){
        // Before setContent there is no post and a click does nothing.
        curPost?.run {
            // 当前登录用户自己的动态使用自己的分享弹窗
            RouterUtils.getInstance().navigation(InstaService::class.java)?.run {
                this.getInstaUserId()?.run {
                    // A blank user id never matches; on a match the return leaves toShare,
                    // skipping the generic share.
                    if(isNotBlank() && this == curPost?.author?.id){
                        myShareDialog?.run {
                            show()
                            return
                        }
                    }
                }
            }
            // Missing content, post id or author id are passed as empty strings.
            InstaUtils.share(
                context,
                curPost?.content ?: "", curPost?.id ?: "",
                curPost?.author?.id ?: "",
                logParams
            )
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Disposes the composite when the host activity is destroyed.
        mCompositeDisposable.dispose()
    }
}
