/*
 * Corner point of a Coordinate; either axis may be null.
 */
package lib.common.datasource.entity.old.insta

data class CoordinatePoint(
    val x: Float? = null,
    val y: Float? = null
)
