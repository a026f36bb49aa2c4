/*
 * The comments of a post, as one list.
 */
package lib.common.datasource.entity.old.insta

data class InstaComments(
    val comments: List<InstaComment>? = null
)
