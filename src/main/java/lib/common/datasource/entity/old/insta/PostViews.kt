/*
 * Groups the avatars, names and view count shown with a post.
 */
package lib.common.datasource.entity.old.insta

data class PostViews(
    val avatars: List<String>? = null,
    val name: List<String>? = null,
    val viewsNumber: String? = null
)
