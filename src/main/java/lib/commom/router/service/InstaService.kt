/*
 * Declares the Insta feature calls exposed through ARouter as an IProvider. They cover a user id
 * setter and getter, post processing, source icons and navigation, follow actions, and a
 * similarity view attached to a given parent.
 */
package lib.commom.router.service

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.template.IProvider

import io.reactivex.Completable

import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.user.UserOld

interface InstaService : IProvider {

    fun setInstaUserId(id: String)

    fun getInstaUserId(): String

    fun processPostData(post: Post?)

    fun getSourceDrawable(ctx: Context, sourceName: String?): Drawable?

    fun click2Source(sourceName: String?, author: UserOld?)

    /**
     * The four follow and unfollow calls return Completable, which signals only success or error
     * and carries no value.
     */
    fun followUser(userId: String): Completable

    fun unFollowUser(userId: String): Completable

    fun followHashTag(hashTag: String): Completable

    fun unFollowHashTag(hashTag: String): Completable

    fun showInstaSimilarity(parent: ViewGroup, targetView: View, spu: Spu)

}
