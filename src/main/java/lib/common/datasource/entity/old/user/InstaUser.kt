/*
 * Nullable follower, following and like counts with an optional user, all defaulting to null.
 */
package lib.common.datasource.entity.old.user

import com.google.gson.annotations.SerializedName

/**
 * Gson writes the snake_case keys but also reads the camelCase alternates.
 */
data class InstaUser(
    @SerializedName(alternate = ["followerNum"], value = "follower_num")
    val followerNum: Int? = null,
    @SerializedName(alternate = ["followingNum"], value = "following_num")
    val followingNum: Int? = null,
    @SerializedName(alternate = ["likeNum"], value = "like_num")
    val likeNum: Int? = null,
    val user: UserOld? = null,

)
