/*
 * Box given by its top-left and bottom-right corners. Gson reads each corner under a camelCase or
 * snake_case key; centerX and centerY are mutable and have no alias.
 */
package lib.common.datasource.entity.old.insta

import com.google.gson.annotations.SerializedName

data class Coordinate(
    @SerializedName(value = "leftTopPoint", alternate = ["left_top_point"])
    val leftTopPoint: CoordinatePoint? = null,
    @SerializedName(value = "rightBottomPoint", alternate = ["right_bottom_point"])
    val rightBottomPoint: CoordinatePoint? = null,
    var centerX: Float? = null,
    var centerY: Float? = null
)
