/*
 * Exposes the insta router service under a route path. Most calls are handed to InstaUtils or
 * InstaSimilarity. Follow and unfollow requests for users and hashtags are built on
 * InstaApiService, which comes from the app component's repository manager, and the Completable
 * goes back to the caller. The insta user id is cached in memory and backed by SPUtils storage: it
 * is read lazily on get and written through on set.
 */
package lib.component.insta.router.service

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.Completable

import lib.base.business.base.constant.SPConstants
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SPUtils
import lib.commom.router.service.InstaService
import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.user.UserOld
import lib.component.insta.api.InstaApiService
import lib.component.insta.base.widget.InstaSimilarity
import lib.component.insta.entity.FollowHashTagParam
import lib.component.insta.entity.FollowParam
import lib.component.insta.utils.InstaUtils

/**
 * The router finds this implementation by this path. InstaPostService looks it up the same way to
 * store the author id of a new post.
 */
@Route(path = "/insta/service")
class InstaServiceImpl : InstaService {
    /**
     * Nothing to set up; the only state is the lazily loaded user id.
     */
    override fun init(context: Context?) {}
    override fun click2Source(sourceName: String?, author: UserOld?) {
        InstaUtils.click2Source(sourceName, author)
    }

    override fun followUser(userId: String): Completable {
        return ImageLoaderManager.getAppComponent().repositoryManager.getService(InstaApiService::class.java)
            .followUser(FollowParam(userId))
    }

    override fun unFollowUser(userId: String): Completable {
        return ImageLoaderManager.getAppComponent().repositoryManager.getService(InstaApiService::class.java)
            .unFollowUser(FollowParam(userId))
    }

    override fun followHashTag(hashTag:String):Completable{
        return ImageLoaderManager.getAppComponent().repositoryManager.getService(InstaApiService::class.java)
            .followHashTag(FollowHashTagParam(hashTag))
    }

    override fun unFollowHashTag(hashTag:String):Completable{
        return ImageLoaderManager.getAppComponent().repositoryManager.getService(InstaApiService::class.java)
            .unFollowHashTag(FollowHashTagParam(hashTag))
    }

    /**
     * A null post is skipped, so InstaUtils.processPostData only ever receives a non-null post.
     */
    override fun processPostData(post: Post?) {
        post?.let { InstaUtils.processPostData(post) }
    }

    override fun getSourceDrawable(ctx: Context, sourceName: String?): Drawable? {
        return InstaUtils.getSourceDrawable(ctx, sourceName)
    }

    override fun showInstaSimilarity(parent: ViewGroup, targetView: View, spu: Spu) {
        InstaSimilarity().show(parent, targetView, spu)
    }

    /**
     * An empty value means "not loaded yet" and makes getInstaUserId read from storage.
     */
    private var instaUserId: String = ""

    override fun getInstaUserId(): String {
        // While the cache is blank, every call reads storage again. If storage also holds nothing,
        // "" is returned and the next call retries the read.
        if (instaUserId.isBlank()) {
            instaUserId = SPUtils.getInstance().getString(SPConstants.SP_INSTA_USER_ID, "") ?: ""
        }
        return instaUserId
    }

    override fun setInstaUserId(id: String) {
        // Storage is written before the cache, so later gets return this id without a read.
        // Storing a blank id makes the next get reload that same blank value from storage.
        SPUtils.getInstance().putString(SPConstants.SP_INSTA_USER_ID, id)
        instaUserId = id
    }
}
