/*
 * Request body that names the post to mark as seen.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class PostSeenParam(
    val post_id: String)
    : BasePostRequest()
