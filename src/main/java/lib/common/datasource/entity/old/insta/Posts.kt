/*
 * Wraps one page of posts with the next page number and a failure flag.
 */
package lib.common.datasource.entity.old.insta

import com.google.gson.annotations.SerializedName

data class Posts(
    val posts: MutableList<Post>? = null,

    @SerializedName(value = "next_page", alternate = ["nextPage"])
    var next_page: Int? = null,

    var is_api_fail: Boolean = false
)
