/*
 * A LinearLayout that shows an author's or hashtag's avatar next to a follow button and keeps the
 * button's visibility in step with the follow state. The host calls setAuthor or setHashTag to
 * store the current target and set the first visibility. After that, FollowEvent messages from
 * RxBus and activity results update it. Avatar clicks log an event and open the author detail
 * route. Follow clicks call InstaUtils, or go into the own-profile branch when isMySelf is set.
 */
package lib.component.insta.base.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.IActivityResult
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.user.UserOld
import lib.component.insta.R
import lib.component.insta.bus.FollowEvent
import lib.component.insta.utils.InstaUtils
import org.json.JSONException
import org.json.JSONObject

/**
 *   desc : 指定点击的Author的关注UI
 */
class InstaAuthorFollowButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), LifecycleObserver, View.OnClickListener, IActivityResult {

    /**
     * Both views are assigned from the inflated layout in init, so they are ready before any
     * setter is called.
     */
    private lateinit var imgAvatar: ImageView
    private lateinit var btnFollow: ImageView
    /**
     * curAuthor and curHashTag decide which target a click acts on and which bus events and
     * activity results apply to this view.
     */
    private var curAuthor: UserOld? = null
    private var curHashTag: HashTag? = null
    private var isMySelf = false

    /**
     * logParams goes to navigation and follow calls. clickLogParams is a separate copy that the
     * avatar click log writes into.
     */
    private var logParams: JSONObject? = null
    private var clickLogParams: JSONObject? = null
    private var curActivity: SimpleActivity? = null
    private var rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions? = null
    /**
     * Border width passed to the rounded-corner avatar transformation in setAuthor.
     */
    private val imgBorder = 1f.dp()

    private val mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    init {

        // Only a SimpleActivity host registers this view for activity results and lifecycle events
        // and supplies RxPermissions. With any other context, curActivity stays null and postUGC
        // returns at once.
        if (context is SimpleActivity) {
            context.registerActivityResult(this)
            context.lifecycle.addObserver(this)
            curActivity = context
            rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(context)
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InstaAuthorFollowButton)
        // A gravity value of 1, also the default, inflates the "end" layout. Any other value
        // inflates the "bottom" layout.
        val index = typedArray.getInt(R.styleable.InstaAuthorFollowButton_followButtonGravity, 1)
        val size = typedArray.getDimension(R.styleable.InstaAuthorFollowButton_imgSize, 0f)
        typedArray.recycle()

        if (index == 1) {
            LayoutInflater.from(context).inflate(R.layout.insta_view_follow_author_end, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.insta_view_follow_author_bottom, this)
        }
        imgAvatar = findViewById(R.id.avatar_insta_author)
        // An imgSize of 0, the default, keeps the avatar size from the layout. Any other value
        // sets both width and height to that many pixels.
        if (size != 0f) {
            imgAvatar.layoutParams.width = size.toInt()
            imgAvatar.layoutParams.height = size.toInt()
        }
        imgAvatar.setSingleClickListener(listener = this)

        btnFollow = findViewById(R.id.follow_insta_author)
        btnFollow.setSingleClickListener(listener = this)

        // rxBus 监听关注事件
        RxBus.getDefault().toFlowable(FollowEvent::class.java)
            ?.compose(SchedulerUtils.applySchedulers())!!
            .subscribe {
                // HASHTAG events match on the hashtag text and USER events match on the user id.
                // Status 1 means the target is followed, so the button is hidden; INVISIBLE keeps
                // its space in the layout.
                if (it.type == "HASHTAG") {
                    if (curHashTag?.hashtag == it.userIdOrHashTag) {
                        curHashTag?.isFollowing = it.status == 1
                        if (curHashTag?.isFollowing == true) {
                            btnFollow.visibility = INVISIBLE
                        } else {
                            btnFollow.visibility = VISIBLE
                        }
                    }
                } else if (it.type == "USER") {
                    if (curAuthor?.id == it.userIdOrHashTag) {
                        curAuthor?.isFollowing = it.status == 1
                        if (curAuthor?.isFollowing == true) {
                            btnFollow.visibility = INVISIBLE
                        } else {
                            btnFollow.visibility = VISIBLE
                        }
                    }
                }
            }.addTo(mCompositeDisposable)
    }

    /**
     * 点击头像打点
     */
    private fun logInstaClickKolAvatar() {
        // put overwrites the same "event" key each time, so repeated clicks do not add extra
        // fields to the copy.
        clickLogParams?.let {
            LogEventUtils.getInstance().log(it.apply {
                put("event", "insta_click_kol_avatar")
            })
        }
    }

    /**
     * Returns with no host activity or no UserInfoService. A logged-in user is asked for storage
     * and camera permissions; otherwise the login route is opened.
     */
    private fun postUGC() {
        if (curActivity == null) return
        val userService: UserInfoService? =
            RouterUtils.getInstance().navigation(UserInfoService::class.java)
        if (userService == null) return
        if (userService.isLogin()) {
            rxPermissions
                ?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                ?.subscribe({ grant ->
                    if (!grant) {
                        LogUtils.e("选中图片 = 没权限")
                    }
                }, { it.printStackTrace() })
        } else {
            IntentUtils.onLogin()?.navigation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_CANCELED) {
            return
        }
        // Request 901 returns a user id and 902 returns a hashtag. When it matches the current
        // target, the follow click is replayed through performClick, so it takes the same path as
        // a tap.
        if (requestCode == 901) {
            if (data != null) {
                val id = data.getStringExtra("insta_user_id")
                if (id == null || id.isBlank()) return
                if (id == curAuthor?.id) {
                    btnFollow.performClick()
                }
            }
        } else if (requestCode == 902) {
            if (data != null) {
                val hashTag = data.getStringExtra("insta_hash_tag")
                if (hashTag == null || hashTag.isBlank()) return
                if (hashTag == curHashTag?.hashtag) {
                    btnFollow.performClick()
                }
            }
        }
    }


    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.avatar_insta_author) {
            // On the own profile, the avatar and the follow button both lead to postUGC instead of
            // follow or navigation.
            if (isMySelf) {
                postUGC()
            } else {
                curAuthor?.let {
                    logInstaClickKolAvatar()
                    // page_source becomes "<source>,<post_id>" only when the page maps to a
                    // source. For example, "feed" and "42" give "feed,42". If there is no mapping,
                    // null is passed.
                    val pageSource = LogEventUtils.getInstance().getPageSourceFromPage(logParams?.optString("page"))
                    var page: String? = null
                    if (pageSource != null) {
                        page = pageSource + "," + logParams?.optString("post_id")
                    }

                    RouterUtils.getInstance().build("/insta/follow/detail")
                        .withString("insta_user_id", it.id ?: "")
                        .withString("page_source", page)
                        .navigation()
                }
            }
        } else if (id == R.id.follow_insta_author) {
            if (isMySelf) {
                postUGC()
            } else {
                // With no hashtag set, the author is followed instead, using logParams.
                curHashTag?.let {
                    InstaUtils.followHashTag(it, curActivity)
                } ?: InstaUtils.followUser(curAuthor, curActivity, logParams = logParams)
            }
        }
    }

    /**
     * Disposes the RxBus subscription when the host is destroyed. This observer is added only for
     * SimpleActivity hosts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    /**
     * Stores the target and the log params, sets the button visibility from the author's follow
     * flag, and loads the avatar with a default image as placeholder and error image. A null
     * params becomes the text "null", which JSONObject rejects with JSONException.
     */
    @Throws(JSONException::class)
    fun setAuthor(author: UserOld?, isMySelf: Boolean = false, params: JSONObject?) {
        curAuthor = author
        this.isMySelf = isMySelf
        logParams = params
        // The copy comes from the JSON text, so the "event" key written on avatar clicks stays out
        // of logParams.
        clickLogParams = JSONObject(params.toString())
        if (curAuthor?.isFollowing == true) {
            btnFollow.visibility = INVISIBLE
        } else {
            btnFollow.visibility = VISIBLE
        }
        // If the author has no avatar URL, the image view keeps whatever it showed before.
        author?.avatar?.let { avatar ->
            ImageLoaderManager.getInstance()
                .imageLoader
                .loadImage(
                    context,
                    GlideImageConfig.builder()
                        .placeholder(R.mipmap.ic_default_avatar)
                        .errorPic(R.mipmap.ic_default_avatar)
                        .url(avatar)
                        .transformation(
                            com.bumptech.glide.load.MultiTransformation(
                                transformation.RoundedCornersTransformation2(
                                    imgBorder.toFloat(),
                                    ContextCompat.getColor(context, R.color.cm_p4_ff)
                                ),
                                com.bumptech.glide.load.resource.bitmap.CenterCrop()
                            )
                        )
                        .imageView(imgAvatar)
                        .build()
                )
        }
    }

    /**
     * Shows the hashtag image and turns off clicks on both views. curHashTag is left unchanged.
     */
    fun setHashTag() {
        imgAvatar.setImageResource(R.mipmap.ic_hashtag_default)
        imgAvatar.isClickable = false
        btnFollow.isClickable = false
    }


    /**
     * After this, follow clicks, bus events and 902 results target this hashtag. curAuthor is not
     * cleared.
     */
    fun setHashTag(hashTag: HashTag?) {
        curHashTag = hashTag
        if (hashTag?.isFollowing == true) {
            btnFollow.visibility = INVISIBLE
        } else {
            btnFollow.visibility = VISIBLE
        }
        imgAvatar.setImageResource(R.mipmap.ic_hashtag_default)
    }
}
