package lib.common.datasource.entity.old.insta

/**
 * The size of a post image, in the units of its tag coordinates.
 */
data class Info(
    val width: Float? = null,
    val height: Float? = null
)
