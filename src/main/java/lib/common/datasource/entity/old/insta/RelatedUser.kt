/*
 * Holds an optional list of related users, which defaults to null.
 */
package lib.common.datasource.entity.old.insta

import lib.common.datasource.entity.old.user.UserOld

data class RelatedUser (
    val users : List<UserOld>? = null
)
