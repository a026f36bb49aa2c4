/*
 * Shows a like icon and a like count for one Post, and keeps them in step with like changes made
 * anywhere in the app. Icon size, text style and orientation come from layout attributes. A click
 * plays an animation and hands the like to InstaUtils.likePost. The displayed state changes only
 * through setPost and through LikeEvent messages on RxBus whose postId matches the current post.
 * When hosted in a SimpleActivity, the button also retries the like on a matching activity result,
 * and it disposes its bus subscription when that activity is destroyed.
 */
package lib.component.insta.base.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import lib.base.common.base.IActivityResult
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.base.common.utils.unitStr
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.R
import lib.component.insta.bus.LikeEvent
import lib.component.insta.utils.InstaUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Instagram - Post - Like
 */
class InstaPostLikeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleObserver, IActivityResult {

    /**
     * Holds the RxBus subscription; it is disposed only by onDestroy.
     */
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Stays null when the context is not a SimpleActivity; in that case likePost receives a null
     * activity.
     */
    private var curActivity: SimpleActivity? = null
    private var curPost: Post? = null
    private var logParams: JSONObject? = null
    private var imgLike: ImageView? = null
    private var tvLikeNum: TextView? = null
    private val likeAnim: Animation

    init {
        // Outside a SimpleActivity, neither activity results nor ON_DESTROY reach this view, so
        // the bus subscription is never disposed here.
        if (context is SimpleActivity) {
            context.apply {
                registerActivityResult(this@InstaPostLikeButton)
                lifecycle.addObserver(this@InstaPostLikeButton)
            }
            curActivity = context
        }

        val array = context.obtainStyledAttributes(attrs, R.styleable.InstaPostLikeButton)
        val likeSrc = array.getResourceId(R.styleable.InstaPostLikeButton_likeImgSrc, 0)
        // With no likeImgSize attribute the icon is added at 0x0 px, so it is effectively
        // invisible.
        val likeImgMaxSize =
            array.getDimension(R.styleable.InstaPostLikeButton_likeImgSize, 0f).toInt()
        val likeTextSize = array.getDimension(R.styleable.InstaPostLikeButton_likeTextSize, 0f)
        val fontFamily = array.getString(R.styleable.InstaPostLikeButton_likeTextFontFamily) ?: ""
        val likeTextColor = array.getColor(
            R.styleable.InstaPostLikeButton_likeTextColor,
            ContextCompat.getColor(context, R.color.cm_p4_ff)
        )
        val likeOrientation = array.getInt(R.styleable.InstaPostLikeButton_likeOrientation, VERTICAL)
        array.recycle()
        orientation = likeOrientation
        // VERTICAL equals 1, so a vertical layout centres its children horizontally and a
        // horizontal one centres them vertically.
        gravity = if (likeOrientation == 1) Gravity.CENTER_HORIZONTAL else Gravity.CENTER_VERTICAL

        imgLike = ImageView(context).apply {
            if (likeSrc != 0) setImageResource(likeSrc)
        }
        // The icon is added before the count, so it comes first in the chosen orientation.
        addView(imgLike, likeImgMaxSize, likeImgMaxSize)

        tvLikeNum = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, likeTextSize)
            setTextColor(likeTextColor)
            if (fontFamily.isNotBlank()) typeface = Typeface.create(fontFamily, Typeface.NORMAL)
        }
        addView(tvLikeNum)

        likeAnim = AnimationUtils.loadAnimation(context, R.anim.insta_like)
        // The animation starts before likePost is called, so it plays even when curPost is still
        // null.
        setSingleClickListener {
            playLikeAnim()
            InstaUtils.likePost(curPost, curActivity, logParams)
        }

        // The subscription is created once in init, and events are moved onto the main thread
        // before they touch any views.
        RxBus.getDefault().toFlowable(LikeEvent::class.java)
            ?.observeOn(SchedulerUtils.mainThread())
            ?.filter {
                // Events for other posts are dropped; with no post set, curPost?.apply below turns
                // any event that gets through into a no-op.
                curPost?.id == it.postId
            }
            ?.subscribe {
                curPost?.apply {
                    LogUtils.log("like event[$this]")
                    // Only status 1 means liked; any other value marks the post not liked. The
                    // Post object itself is changed, not just the view.
                    isLiked = it.status == 1
                    likeNum = it.likeNum
                    updateLikeStatus(this)
                }
            }
            .addTo(mCompositeDisposable)
    }

    /**
     * Switches the icon's drawable level (1 for liked, 0 otherwise) and formats the count with
     * unitStr.
     */
    private fun updateLikeStatus(post: Post) {
        if (post.isLiked == true) {
            imgLike?.setImageLevel(1)
        } else {
            imgLike?.setImageLevel(0)
        }
        tvLikeNum?.text = post.likeNum.unitStr()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 900 that comes back cancelled with data counts here, and only when the
        // returned insta_post_id is non-blank and equals the current post's id.
        if (requestCode == 900 && resultCode == Activity.RESULT_CANCELED && data != null) {
            val postId = data.getStringExtra("insta_post_id")
            if (!postId.isNullOrBlank() && postId == curPost?.id) {
                InstaUtils.likePost(curPost, curActivity, logParams)
            }
        }
    }

    /**
     * Called through the lifecycle observer registered in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun playLikeAnim() {
        imgLike?.startAnimation(likeAnim)
    }

    @Throws(JSONException::class)
    fun setPost(post: Post?, params: JSONObject?) {
        // A null post is ignored, so the previous post, parameters and display stay as they were.
        if (post == null) return
        // The caller's JSONObject is changed in place, and the same instance is then kept in
        // logParams for later likePost calls.
        params?.run {
            put("kol_id", post.author?.id)
            put("kol_name", post.author?.instagramUsername)
            put("post_id", post.id)
            put("post_source", post.source?.replaceFirst("Source", ""))
            put("likes", post.likeNum)
            put("img_types", post.imageTypesStr)
        }
        // Fields are assigned before updateLikeStatus, so bus events that arrive afterwards are
        // matched against the new post.
        logParams = params
        curPost = post
        updateLikeStatus(post)
    }
}
