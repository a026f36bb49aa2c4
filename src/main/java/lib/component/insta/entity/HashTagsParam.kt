/*
 * Paged request for a user's hashtags; page can change between requests, and limit defaults to 20.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class HashTagsParam(var page: Int,
                         val user_id: String,
                         val limit: Int = 20)
    : BasePostRequest()
