/*
 * Retrofit interface for the instagram endpoints, resolved against the Retrofit base URL. Reads
 * return a Flowable of the entity, most writes return Completable, and createUGCPost returns a
 * Flowable carrying the created result. Query parameters that default to null, as in
 * getHashTagDetail and instaUser, are left out of the request by Retrofit when null. deletePost
 * puts the id into the URL path instead of a body. InstaConfig registers this interface with the
 * ServiceManager.
 */
package lib.component.insta.api

import io.reactivex.Completable
import io.reactivex.Flowable
import lib.common.datasource.entity.old.insta.HashTag
import lib.common.datasource.entity.old.insta.HashTags
import lib.common.datasource.entity.old.insta.InstaComments
import lib.common.datasource.entity.old.insta.Post
import lib.common.datasource.entity.old.insta.Posts
import lib.common.datasource.entity.old.insta.RelatedUser
import lib.common.datasource.entity.old.insta.UGCPostResult
import lib.common.datasource.entity.old.user.InstaUser
import lib.component.insta.entity.CreatePostParam
import lib.component.insta.entity.FindPostsParam
import lib.component.insta.entity.FollowHashTagParam
import lib.component.insta.entity.FollowParam
import lib.component.insta.entity.HashTagsParam
import lib.component.insta.entity.PostSeenParam
import lib.component.insta.entity.RelatedUserParam
import lib.component.insta.entity.ReportPostParam
import lib.component.insta.entity.UserLikeParam
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method maps to one endpoint. Callers subscribe to the returned stream to send the request.
 */
interface InstaApiService {
    /**
     * Takes no parameters, so what the feed contains is decided server side.
     */
    @GET("instagram/feedposts")
    fun getFeedPosts(): Flowable<Posts>

    // 查询用户关注的话题标签
    @POST("instagram/followinghashtag")
    fun followingHashTags(@Body params: HashTagsParam): Flowable<HashTags>

    /**
     * The search criteria travel as a JSON body in a POST, not as query parameters.
     */
    @POST("instagram/findposts")
    fun findPosts(@Body params: FindPostsParam): Flowable<Posts>

    // 关注话题标签
    @POST("instagram/followhashtag")
    fun followHashTag(@Body params: FollowHashTagParam): Completable

    // 取消关注话题标签
    @POST("instagram/unfollowhashtag")
    fun unFollowHashTag(@Body params: FollowHashTagParam): Completable

    //  话题标签详情
    @GET("instagram/hashtag")
    fun getHashTagDetail(@Query("hashtag") hashTag: String? = null): Flowable<HashTag>

    // 用户帖子详情
    @GET("instagram/post")
    fun getPostDetail(@Query("id") postId: String): Flowable<Post>

    // 根据 spuId 查询相关帖子
    @GET("instagram/itemposts")
    fun getItemPosts(@Query("spu_id") spuId: String): Flowable<Posts>

    // 帖子评论
    @GET("instagram/comments")
    fun getPostComments(
        @Query("post_id") postId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Flowable<InstaComments>

    //帖子取消喜欢/喜欢
    @POST("instagram/like")
    fun instaLike(@Body params: UserLikeParam): Completable

    /**
     * Like and unlike share UserLikeParam and differ only by path, so the caller picks the
     * endpoint from the current like state.
     */
    @POST("instagram/unlike")
    fun instaUnlike(@Body params: UserLikeParam): Completable

    //查询用户
    @GET("instagram/user")
    fun instaUser(@Query("id") id: String? = null): Flowable<InstaUser>

    //关注用户
    @POST("instagram/followuser")
    fun followUser(@Body params: FollowParam): Completable

    // 取消关注用户
    @POST("instagram/unfollowuser")
    fun unFollowUser(@Body params: FollowParam): Completable

    // 相似推荐用户列表
    @POST("instagram/relatedusers")
    fun instaRelatedUser(@Body params: RelatedUserParam): Flowable<RelatedUser>

    // 上报帖子已读
    @POST("instagram/postseen")
    fun postSeen(@Body params: PostSeenParam): Completable

    // 上报帖子
    @POST("instagram/CreateUGCPost")
    fun createUGCPost(@Body params: CreatePostParam): Flowable<UGCPostResult>

    // 举报 UGC 帖子
    @POST("instagram/reportpost")
    fun reportPost(@Body params: ReportPostParam): Completable

    // 删除 UGC 帖子
    @DELETE("instagram/DeletePost/{post_id}")
    fun deletePost(@Path("post_id") post_id: String): Completable
}
