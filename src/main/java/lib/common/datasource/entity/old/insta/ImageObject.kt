/*
 * One object in an image: its Coordinate box, a type string and a direction flag that defaults to
 * true.
 */
package lib.common.datasource.entity.old.insta

import com.google.gson.annotations.SerializedName

data class ImageObject(
    val coord: Coordinate? = null,
    val type: String? = null,
    @SerializedName(value = "isRightDirect", alternate = ["is_right_direct"])
    var isRightDirect: Boolean = true
)
