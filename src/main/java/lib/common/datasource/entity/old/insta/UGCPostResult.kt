/*
 * Carries one post id, which Gson reads from either post_id or postId.
 */
package lib.common.datasource.entity.old.insta

import com.google.gson.annotations.SerializedName

data class UGCPostResult (
    @SerializedName(value = "post_id", alternate = ["postId"])
    val postId : String? = null
)
