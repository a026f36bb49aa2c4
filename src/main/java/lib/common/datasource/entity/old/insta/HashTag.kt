/*
 * One hashtag with its post count and follow flag. Gson accepts post_num or postNum, and
 * is_following or isFollowing; the follow flag stays mutable.
 */
package lib.common.datasource.entity.old.insta

import com.google.gson.annotations.SerializedName

data class HashTag(
    val hashtag: String? = null,
    @SerializedName(value = "post_num", alternate = ["postNum"])
    val postNum: Int? = null,
    @SerializedName(value = "is_following", alternate = ["isFollowing"])
    var isFollowing: Boolean? = null
)
