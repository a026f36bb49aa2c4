/*
 * One comment on a post: its author and its text.
 */
package lib.common.datasource.entity.old.insta

import lib.common.datasource.entity.old.user.UserOld

data class InstaComment(
    val author: UserOld? = null,
    val content: String? = null
)
