/*
 * Shows the detail page for one post whose id arrives in the intent, closing at once when that id
 * is missing or blank. The post comes either from a JSON copy in the intent, handed straight to
 * the presenter, or from a presenter load that uses the id recorded earlier. Both paths end in
 * showPostDetail, which fills the author header and follow button and passes the post to the
 * related-posts list. The presenter keeps the current author shared with this view, and a
 * post-delete bus event with status 1 closes the page.
 */
package lib.component.insta.page.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.di.AppComponent
import com.alibaba.android.arouter.facade.annotation.Route
import transform.AvatarTransformation
import injection.DaggerInstaDetailComponent
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.widget.fixdsl.tintDrawableColor
import lib.base.common.base.IActivityResult
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.R
import lib.component.insta.base.widget.FindPostsRecyclerView
import lib.component.insta.base.widget.InstaVideoPlayer
import lib.component.insta.bus.PostDeleteEvent
import lib.component.insta.page.InstaDetailContract
import lib.component.insta.page.InstaDetailModule
import lib.component.insta.utils.InstaUtils
import org.json.JSONObject

@Route(path = "/insta/detail")
class InstaPostDetailActivity : BusinessMvpActivity<InstaPostDetailPresenter>(),
    InstaDetailContract.View, View.OnClickListener {

    private var curPlayer: InstaVideoPlayer? = null

    /**
     * Adds a bold label above the related-posts list, padded 16dp at the start and end and half
     * that above and below; with integer pixels, 42px at start and end gives 21px above and below.
     */
    private fun createFindPostsHeader() {
        val padding = 16f.dp()
        val rcv = findViewById<FindPostsRecyclerView>(R.id.rcv_insta_findposts)
        val tvView = TextView(mContext).apply {
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.cm_p2_1e))
            setPaddingRelative(padding, padding / 2, padding, padding / 2)
            text = getString(R.string.instar_related_posts)
        }
        rcv.addHeaderView(tvView)
    }

    override fun getLayoutId(): Int {
        return R.layout.insta_activity_post_detail
    }

    override fun initData() {

        // The id is read before any subscription or presenter call, so a missing or blank id
        // finishes the page with nothing left registered.
        val postId = intent.getStringExtra("insta_post_id")

        if (postId.isNullOrBlank()){
            finish()
            return
        }

        // The id is attached to the page-duration extra so timing records name the post being
        // viewed.
        val jsonObj = JSONObject()
        jsonObj.put("id" , postId)
        setPageDurationExtra(jsonObj)

        // Status 1 on a post-delete event closes this page; the subscription is added to
        // mCompositeDisposable so it ends with the page.
        RxBus.getDefault().toFlowable(PostDeleteEvent::class.java)
            ?.compose(SchedulerUtils.applySchedulers())!!
            .subscribe {
                if (it.status == 1)
                    finish()
            }.addTo(mCompositeDisposable)

        findViewById<FindPostsRecyclerView>(R.id.rcv_insta_findposts).apply {
            setOnRequestDataListener(object : FindPostsRecyclerView.OnRequestDataListener {
                override fun onError() {
                }

                override fun onLoadMore() {
                }

                override fun onLoadMoreEnd() {
                }

                override fun onRefresh() {
                }
            })
        }


        // This must run before getPostDetail, because the presenter loads nothing while it holds
        // no post id.
        mPresenter.recordPostId(postId)


        registerActivityResult(object : IActivityResult{
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (resultCode != Activity.RESULT_CANCELED) {
                    return
                }

                // Request 901 is the only case handled; every other request code is ignored.
                when(requestCode){
                    901 -> {
                        if (data != null){
                            // Same author returned: replay the follow button click
                            val kolId = data.getStringExtra("insta_user_id")
                                ?.takeIf { !it.isBlank() && it == mPresenter.curAuthor?.id }
                            when {
                                kolId != null -> {
                                    findViewById<TextView>(R.id.follow_insta_findposts).performClick()
                                }
                            }
                        }
                    }
                    else -> {}
                }

            }
        })


        // When the intent carries a post as JSON, it is parsed and shown without a load; if it is
        // blank the load path runs, and if parsing yields null the run block falls back to the
        // same load.
        val postJson = intent?.getStringExtra("insta_post_data_json")?.takeIf { it.isNotBlank() }

        if (postJson != null){
            postJson.json2Obj(Post::class.java)?.also {
                mPresenter.setPost(it)
            } ?: run {
                findViewById<FindPostsRecyclerView>(R.id.rcv_insta_findposts).setPostId(postId)
                mPresenter.getPostDetail()
            }
        }else{
            findViewById<FindPostsRecyclerView>(R.id.rcv_insta_findposts).setPostId(postId)
            mPresenter.getPostDetail()
        }
    }

    /**
     * Retry reloads with the id recorded in initData.
     */
    override fun onPageRetry(view: View?) {
        mPresenter.getPostDetail()
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onBackPressedSupport() {
        finish()
    }


    /**
     * Builds the injection graph with this activity as the view, which supplies mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerInstaDetailComponent.builder()
            .appComponent(appComponent)
            .instaDetailModule(InstaDetailModule(this))
            .build()
            .inject(this)
    }


    /**
     * Video playback follows the page lifecycle, and only when a player is set.
     */
    override fun onResume() {
        super.onResume()
        curPlayer?.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        curPlayer?.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The pageload event is logged first, then the same fields are written into post.logParams so
     * later follow, avatar and related-post events carry them. With a null author the whole header
     * setup is skipped, but the related-posts list is still loaded.
     */
    override fun showPostDetail(post: Post) {
        mPresenter.log_pageload(mPage, post)
        post.logParams.also {
            it.put("page", mPage)
            it.put("kol_id", post.author?.id)
            it.put("kol_name", post.author?.instagramUsername)
            it.put("post_id", post.id)
            it.put("post_source", post.source?.replaceFirst("Source",""))
            it.put("likes", post.likeNum)
            it.put("img_types", post.imageTypesStr)
        }
        post.author?.let { author ->
            mPresenter.curAuthor = author

            findViewById<TextView>(R.id.follow_insta_findposts).apply {
                visibility = View.VISIBLE
                setSingleClickListener {
                    // curAuthor is read at click time, so a follow state changed by a bus event is
                    // what gets sent.
                    InstaUtils.followUser(mPresenter.curAuthor, this@InstaPostDetailActivity, logParams = post.logParams)
                }
            }


            author.run {
                // A null isFollowing counts as not followed.
                setFollowedView(this.isFollowing == true)
                ImageLoaderManager.getInstance()
                    .getImageLoader()
                    .loadImage(
                        this@InstaPostDetailActivity, GlideImageConfig.builder()
                            .placeholder(R.mipmap.ic_default_avatar)
                            .errorPic(R.mipmap.ic_default_avatar)
                            .url(this.avatar)
                            .transformation(AvatarTransformation())
                            .imageView(findViewById<ImageView>(R.id.avatar_insta_findposts))
                            .build()
                    )

                findViewById<TextView>(R.id.name_insta_findposts).run{
                    text = author.instagramUsername
                }
            }

            // Avatar and name taps both go through onClick to open the author's page.
            findViewById<ImageView>(R.id.avatar_insta_findposts).setSingleClickListener { onClick(it) }
            findViewById<TextView>(R.id.name_insta_findposts).setSingleClickListener { onClick(it) }
        }
        findViewById<FindPostsRecyclerView>(R.id.rcv_insta_findposts)
            .also {
                // The post leads the list; log params are set before findPosts so the related-post load carries them.
                it.setPost(post)
                it.setLogParams(post.logParams)
                it.findPosts()
            }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.avatar_insta_findposts,
            R.id.name_insta_findposts -> {
                mPresenter.jumpToAuthorDetail()
            }
        }
    }

    /**
     * Called from showPostDetail and from the presenter when a follow event for this author
     * arrives. Followed shows the following text in a gray color with an untinted icon; not
     * followed shows the follow text with the icon tinted to the theme color.
     */
    override fun setFollowedView(isFollowed: Boolean) {
        if (isFollowed) {
            findViewById<TextView>(R.id.follow_insta_findposts).apply {
                text = getString(R.string.dp_following_btn)
                setTextColor(
                    ContextCompat.getColor(
                        this@InstaPostDetailActivity,
                        R.color.cm_s1_8b
                    )
                )
                compoundDrawableTintList
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this@InstaPostDetailActivity,
                        R.mipmap.ic_insta_btn_following
                    ), null, null, null
                )
            }
        } else {
            findViewById<TextView>(R.id.follow_insta_findposts).apply {
                text = getString(R.string.dp_follow_btn)
                setTextColor(
                    ContextCompat.getColor(
                        this@InstaPostDetailActivity,
                        R.color.cm_theme
                    )
                )
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    tintDrawableColor(
                        ContextCompat.getDrawable(
                            this@InstaPostDetailActivity,
                            R.mipmap.ic_insta_btn_follow
                        ), ContextCompat.getColor(this@InstaPostDetailActivity, R.color.cm_theme)
                    ), null, null, null
                )
            }
        }
    }
}
