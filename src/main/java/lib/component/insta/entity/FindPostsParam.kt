/*
 * Request body for a post query; each filter is optional and defaults to null.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class FindPostsParam(
    val page: Int? = null,
    val related_to_post_id: String? = null,
    val author_id: String? = null,
    val hashtag: String? = null
) : BasePostRequest()
