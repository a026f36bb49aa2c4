/*
 * Request body that names the user to follow, sent as to_user_id.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class FollowParam(
    val to_user_id: String)
    : BasePostRequest()
