/*
 * Request body that names the hashtag to follow, sent as to_hashtag.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class FollowHashTagParam(
    val to_hashtag: String)
    : BasePostRequest()
