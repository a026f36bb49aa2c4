/*
 * Gathers helpers for the insta feature's post and author interactions: sharing a post link, a
 * floating-heart animation, toggling follow on users and hashtags, toggling likes, opening an
 * author's source profile, and deriving display strings for a post. The follow and like helpers
 * share one flow. Each checks login through the router's UserInfoService. If the user is logged
 * in, it calls the API and updates the entity's flag on success, then broadcasts the new state as
 * an RxBus event. If not, it opens login with an ID extra and one of the request codes below.
 * Analytics helpers write into the caller's JSONObject. processPostData calls the two string
 * builders to fill a post's derived fields.
 */
package lib.component.insta.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import java.util.Locale
import java.util.Random
import java.util.regex.Matcher
import java.util.regex.Pattern

import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.dp
import lib.commom.router.RouterUtils
import lib.commom.router.service.InstaService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.insta.ImageWithObjects
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.PostViews
import lib.common.datasource.entity.old.user.UserOld
import lib.component.insta.R
import lib.component.insta.api.InstaApiService
import lib.component.insta.bus.FollowEvent
import lib.component.insta.bus.LikeEvent
import lib.component.insta.entity.UserLikeParam

import org.json.JSONObject

object InstaUtils {

    /**
     * Tilt angles in degrees; playLove picks one at random for each heart. It is a public var, so
     * outside code can replace the set of angles.
     */
    var num = floatArrayOf(-30f, -20f, 0f, 20f, 30f)

    /**
     * Each request code is passed to the login screen by one action: like, follow user or follow
     * hashtag. The result for that action then arrives under its own code.
     */
    const val REQUEST_CODE_POST_LIKE = 900
    const val REQUEST_CODE_FOLLOW_USER = 901
    const val REQUEST_CODE_FOLLOW_HASHTAG = 902

    /**
     * Opens the system share chooser with a web link for the post. The same content string is used
     * as both the subject and the chooser title.
     */
    fun share(
        ctx: Context,
        content:String,
        postId:String,
        authorId:String,
        logParams:JSONObject?
    ){
        // The share is logged before the chooser opens, so it is counted even if the user backs
        // out.
        log_insta_click_share_post(logParams)
        // %2F表示/　%3D表示=
        val uriStr = "https://app.shop.example?link=https%3A%2F%2Fwww.shop.example%2F"+ RegionManageUtil.getRegionSP().region_code +"%2F"+LocalManageUtil.getLanguageSP().language+"%2Fkol%2F"+authorId+"%3Fpost_id%3D"+postId+"&ibi=com.example.ios&isi=APP_STORE_ID&apn=com.example.android"
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, content)
        intent.putExtra(Intent.EXTRA_TEXT, uriStr)
        val i = Intent.createChooser(intent, content)
        ctx.startActivity(i)
    }

    /**
     * The single-purpose animator builders below only configure an ObjectAnimator and never start
     * it. Callers combine them, as playLove does with an AnimatorSet. The nullable return type is
     * never null in the shown code.
     */
    fun alpha(view: View?,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator? {
        val animator = ObjectAnimator.ofFloat(view, "alpha", from, to)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = delayTime
        animator.duration = time
        return animator
    }

    /**
     * @param value 旋转角度
     */
    fun rotation(view: View?, time: Long, delayTime: Long, value: Float): ObjectAnimator? {
        // With one value the animator goes from the view's current rotation to value. With time 0,
        // as in playLove, the view snaps straight to that angle.
        val animator = ObjectAnimator.ofFloat(view, "rotation", value)
        animator.duration = time
        animator.startDelay = delayTime
        // The identity lambda gives the same linear progress as LinearInterpolator.
        animator.interpolator = TimeInterpolator { input: Float -> input }
        return animator
    }

    /**
     * propertyName picks the axis, such as "scaleX" or "scaleY", so one helper covers both.
     */
    fun scale(view: View?, propertyName: String?, from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator? {
        val animator = ObjectAnimator.ofFloat(view, propertyName, from, to)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = delayTime
        animator.duration = time
        return animator
    }

    fun translationX(view: View?,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator? {
        val animator = ObjectAnimator.ofFloat(view, "translationX", from, to)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = delayTime
        animator.duration = time
        return animator
    }

    fun translationY(view: View?, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator? {
        val animator = ObjectAnimator.ofFloat(view, "translationY", from, to)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = delayTime
        animator.duration = time
        return animator
    }

    /**
     * Adds a temporary heart ImageView to parent at tap point (x, y) in parent pixels and animates
     * it. It removes the view when the animation ends, so repeated taps do not pile up children.
     */
    fun playLove(parent: RelativeLayout,x: Int,y: Int) {
        val context: Context = parent.getContext()
        //创建一个ImageView实例
        val img = ImageView(context)
        // dp() turns the 160 dp size into pixels. For example, at density 3 the result is 480 px.
        val loveSize = 160.0f.dp()
        val params = RelativeLayout.LayoutParams(loveSize, loveSize)
        // The heart is centred horizontally on x and its bottom edge sits on y. For example,
        // loveSize 480 with x=500 and y=900 gives leftMargin 260 and topMargin 420.
        params.leftMargin = x - loveSize / 2 //爱心开始的位置
        params.topMargin = y - loveSize //爱心开始的位置
        img.setImageResource(R.mipmap.ic_like_animating)
        img.layoutParams = params
        //放在指定的布局上
        parent.addView(img)

        val set = AnimatorSet()
        // Timeline in ms: 0–100 the heart fades in while shrinking from 1.2 to 0.8; 150–200 it
        // grows back to 1.0; 400–1200 it rises 600 px; 400–1100 it fades out and grows to 1.8. The
        // rotation has zero duration, so the tilt is applied at once. nextInt(num.size) gives an
        // index covering every entry of num.
        set.play(scale(img, "scaleX", 1.2f, .8f, 100, 0))
                .with(scale(img, "scaleY", 1.2f, .8f, 100, 0))
                .with(rotation(img, 0, 0, num[Random().nextInt(num.size)]))
                .with(
                        alpha(
                                img,
                                0f,
                                1f,
                                100,
                                0
                        )
                )
                .with(scale(img, "scaleX", .8f, 1.0f, 50, 150))
                .with(
                        scale(
                                img,
                                "scaleY",
                                .8f,
                                1.0f,
                                50,
                                150
                        )
                )
                .with(
                        translationY(
                                img,
                                0f,
                                -600f,
                                800,
                                400
                        )
                )
                .with(alpha(img, 1f, 0.0f, 700, 400))
                .with(scale(img, "scaleX", 1.0f, 1.8f, 700, 400))
                .with(scale(img, "scaleY", 1.0f, 1.8f, 700, 400))
        set.start()
        // The listener is added after start(), but the end callback fires later, after the 1200 ms
        // timeline, so it is still received.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                parent.removeView(img)
            }
        })
    }

    /**
     * Toggles following of author. The current isFollowing decides between the unfollow and follow
     * calls. A null author or id is ignored. If InstaService resolves to null, nothing happens and
     * no loading is shown.
     */
    fun followUser(
        author: UserOld?,
        activity: SimpleActivity?,
        pos: Int = -1,
        logParams:JSONObject?,
    ){
        if(author?.id==null) return
        val uid = author.id!!
        if(RouterUtils.getInstance().navigation(UserInfoService::class.java).isLogin()){
            val service = RouterUtils.getInstance().navigation(InstaService::class.java)
            service?.let { _ ->
                activity?.showLoading()
                // isFollowing is read here to choose the call and read again in the success
                // callback. Both reads see the same value because the flag only changes on
                // success.
                val api = if(author.isFollowing==true) service.unFollowUser(uid) else service.followUser(uid)
                val c = api
                    .compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        activity?.hideLoading()
                        // It is logged before the flag flips, so is_cancel=1 means the user
                        // unfollowed.
                        log_insta_click_follow(author.isFollowing==true,pos,logParams)
                        // FollowEvent's first argument is 1 after a follow and 0 after an
                        // unfollow. pos comes back unchanged so a list can update the right row.
                        if(author.isFollowing!=true){
                            author.isFollowing = true
                            RxBus.getDefault().post(FollowEvent(1,"USER",uid,pos))
                        }
                        else{
                            author.isFollowing = false
                            RxBus.getDefault().post(FollowEvent(0,"USER",uid,pos))
                        }
                    },{
                        // On failure the flag stays unchanged and no event is posted.
                        activity?.hideLoading()
                    })
                // Registering the subscription with the activity ties its lifetime to that
                // activity's subscription handling.
                activity?.addSubscribe(c)
            }
        }
        else{
            // Not logged in: the user ID and list position travel as extras with
            // REQUEST_CODE_FOLLOW_USER.
            IntentUtils.onLogin()?.withString("insta_user_id",uid)?.withInt("insta_follow_view_pos",pos)?.navigation(activity, REQUEST_CODE_FOLLOW_USER)
        }
    }

    /**
     * Writes into the caller's own JSONObject instead of a copy. Keys set here, including
     * "position", remain on that object for later events that reuse it. A position of -1 adds no
     * key, so an older value is not removed.
     */
    private   fun log_insta_click_follow(isCancel:Boolean,pos:Int,logParams:JSONObject?) {
        val jsonParams = logParams
        if(jsonParams!=null) {
            LogEventUtils.getInstance().log(jsonParams.apply {
                put("event","insta_click_follow")
                if(pos!=-1) put("position",pos)
                put("is_cancel",if(isCancel) 1 else 0)
            })
        }
    }

    /**
     * Works the same as followUser, but is keyed by the hashtag text and is not logged. Events
     * carry type "HASHTAG".
     */
    fun followHashTag(
        hashTag: HashTag?,
        activity: SimpleActivity?,
        pos: Int=-1
    ){
        if(hashTag?.hashtag==null) return
        val hashtag = hashTag.hashtag!!
        if(RouterUtils.getInstance().navigation(UserInfoService::class.java).isLogin()){
            val service = RouterUtils.getInstance().navigation(InstaService::class.java)
            service?.let { _ ->
                activity?.showLoading()
                val api = if(hashTag.isFollowing==true) service.unFollowHashTag(hashtag) else service.followHashTag(hashtag)
                val c = api
                    .compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        activity?.hideLoading()
                        if(hashTag.isFollowing!=true) {
                            hashTag.isFollowing = true
                            RxBus.getDefault().post(FollowEvent(1, "HASHTAG",hashtag,pos))
                        }
                        else {
                            hashTag.isFollowing = false
                            RxBus.getDefault().post(FollowEvent(0, "HASHTAG",hashtag,pos))
                        }
                    },{
                    activity?.hideLoading()
                })
                activity?.addSubscribe(c)
            }
        }
        else{
            IntentUtils.onLogin()?.withString("insta_hash_tag",hashtag)?.withInt("insta_follow_view_pos",pos)?.navigation(activity, REQUEST_CODE_FOLLOW_HASHTAG)
        }
    }

    /**
     * Toggles a like on post without a loading indicator. A like is shown at once: isLiked is set
     * to true before the request. An unlike is only applied after the server succeeds.
     */
    fun likePost(
        post: Post?,
        activity: SimpleActivity?,
        logParams:JSONObject?,
    ){
        if(post?.id==null) return
        val postId = post.id!!
        if(RouterUtils.getInstance().navigation(UserInfoService::class.java).isLogin()){
            // isCancel holds the state before the tap. Later code must use it because isLiked may
            // already have been changed a few lines below.
            val isCancel = post.isLiked == true
            // The API comes from the app repository manager, not from InstaService as in the
            // follow helpers.
            val service = ImageLoaderManager.getAppComponent().repositoryManager.getService(InstaApiService::class.java)
            val api =
                if(post.isLiked == true) {
                    service.instaUnlike(UserLikeParam(postId))
                }
                else{
                    post.isLiked = true
                    service.instaLike(UserLikeParam(postId))
                }
            val c = api
                .compose(SchedulerUtils.applySchedulers<Any>())
                .subscribe({
                    if(!isCancel) {
                        post.isLiked = true
                        // post.likeNum itself is not changed. Listeners get the adjusted count,
                        // for example 41 becomes 42, or null if likeNum is null.
                        RxBus.getDefault().post(LikeEvent(1,postId, post.likeNum?.plus(1)))
                    }
                    else {
                        post.isLiked = false
                        RxBus.getDefault().post(LikeEvent(0,postId, post.likeNum?.minus(1)))
                    }
                    log_insta_click_heart_post(isCancel,logParams)
                },{
                    it.printStackTrace()
                    // Restores the state from before the tap. Event type -1 carries the post's count.
                    post.isLiked = isCancel
                    RxBus.getDefault().post(LikeEvent(-1,postId, post.likeNum))
                })
            activity?.addSubscribe(c)
        }
        else{
            // Not logged in: only the post ID is passed, with REQUEST_CODE_POST_LIKE.
            IntentUtils.onLogin()?.withString("insta_post_id",postId)?.navigation(activity, REQUEST_CODE_POST_LIKE)
        }
    }

    /**
     * Like the follow logger, this adds the event name and is_cancel to the caller's JSONObject in
     * place.
     */
    private fun log_insta_click_heart_post(isCancel:Boolean,logParams:JSONObject?){
        logParams?.let{jsonParams->
            LogEventUtils.getInstance().log(jsonParams.apply {
                put("event", "insta_click_heart_post")
                put("is_cancel",if(isCancel) 1 else 0)
            })
        }
    }

    private fun log_insta_click_share_post(logParams: JSONObject?){
        logParams?.let{jsonParams->
            LogEventUtils.getInstance().log(jsonParams.apply {  put("event","insta_click_share_post")})
        }
    }

    /**
     * Sends the user to the author's external profile. The case-sensitive substring found in
     * source picks the route. The checks run in order, so a source containing both "Instagram" and
     * "Tiktok" takes the Instagram route. A null source does nothing.
     */
    fun click2Source(source:String?,author:UserOld?){
        source?.let {
            when {
                it.contains("Instagram") ->{
                    // Characters #, & and = are left unencoded. Everything else in the username is
                    // percent-encoded before it goes into both URIs.
                    val username = Uri.encode(author?.instagramUsername, "#&=")
                    try {
                        val uri = Uri.parse("instagram://user?username=" + username)
                        val likeIng = Intent(Intent.ACTION_VIEW, uri)
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an Activity.
                        likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ImageLoaderManager.getApp().startActivity(likeIng)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val uri = Uri.parse("https://www.instagram.com/" + username)
                        val likeIng = Intent(Intent.ACTION_VIEW, uri)
                        likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ImageLoaderManager.getApp().startActivity(likeIng)
                    }
                }

                it.contains("Tiktok") || it.contains("Youtube")->{
                    author?.let {
                        // A null or blank link is skipped silently. Launch failures are only
                        // printed.
                        it.link?.let{link->
                            if(link.isBlank()) null else link
                        }?.let { url ->
                            try {
                                val uri = Uri.parse(url)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                ImageLoaderManager.getApp().startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                it.contains("UGC")->{
                    author?.let {
                        // UGC sources stay in the app and open the follow detail page for the
                        // author's ID.
                        RouterUtils.getInstance().build("/insta/follow/detail").withString("insta_user_id",it.id).navigation()
                    }
                }

                else->{
                    LogUtils.d("click2Source no match!")
                }
            }
        }
    }

    /**
     * Joins the hashtags found in content with ';'. For example, "Hi #summer #ootd_2 #_x" gives
     * "#summer;#ootd_2", because the first character after # must be a letter or digit. A null
     * content makes matcher() throw, which is caught and returns "".
     */
    fun getHashTagsStr(content: String? = ""): String {
        try {
            val builder = StringBuilder()
            val r: Matcher = Pattern.compile("#[\\p{L}\\p{N}]+[\\p{L}\\p{N}_]*").matcher(content)
            r.run {
                while (find()) {
                    group()?.let {
                        if(it.isBlank()) null else it
                    }?.let {
                        builder.append("$it;")
                    }
                }
            }
            // Drops the trailing ';' added after the last tag. With no matches the builder stays
            // empty and "" is returned.
            if(!builder.isBlank() && builder.lastIndex!=-1) builder.deleteCharAt(builder.lastIndex)
            return builder.toString()
        } catch (e: Throwable) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Flattens the object types of every image into "#type;" entries. For example, images [[Dress,
     * ""], [Bag]] give "#Dress;#Bag". Blank and null types are skipped and duplicates are kept. A
     * null list returns "".
     */
    fun getImageTypesStr(imagesObjects: List<ImageWithObjects>?): String {
        try {
            val builder = StringBuilder()
            imagesObjects?.forEach { it ->
                it.objects?.forEach {
                    it.type?.let {
                        if(it.isBlank()) null else it
                    }?.let { type ->
                        builder.append("#$type;")
                    }
                }
            }
            if(!builder.isBlank() && builder.lastIndex!=-1) builder.deleteCharAt(builder.lastIndex)
            return builder.toString()
        } catch (e: Throwable) {
            return ""
        }
    }

    /**
     * Looks up a mipmap named from the source. For example, "Instagram" becomes
     * ic_source_instagram. Locale.ENGLISH keeps the lowercase result the same on every device
     * locale.
     */
    fun getSourceDrawable(ctx: Context,sourceName:String?):Drawable?{
        var drawable:Drawable? = null
        try{
            // getIdentifier returns 0 for a missing name, and getDrawable then throws. That
            // exception is caught, so an unknown source yields null.
            drawable = ContextCompat.getDrawable(ctx,ctx.resources.getIdentifier("ic_source_${sourceName?.toLowerCase(Locale.ENGLISH)}", "mipmap", ctx.packageName))
        }catch (e:Throwable){
            LogUtils.e("getSourceDrawable fail:not found resource!")
        }
        return drawable
    }

    /**
     * Fills the post's derived fields in place from its own content, imagesObjects and view data.
     * Call it after those inputs are set, since the results are copies of them at that moment.
     */
    fun processPostData(post: Post) {
        post.apply {
            imageTypesStr = getImageTypesStr(imagesObjects)
            hashTagsStr = getHashTagsStr(content)
            postViews = PostViews(
                avatars = avatars,
                name = name,
                viewsNumber = viewsNumber
            )
        }
    }

}
