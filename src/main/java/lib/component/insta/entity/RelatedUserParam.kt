/*
 * Paged request for a user's related users; request_type picks the list and limit defaults to 20.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class RelatedUserParam(var page: Int,
                            val user_id: String,
                            val request_type: String,
                            val limit: Int = 20)
    : BasePostRequest() {
    /**
     * The request_type values this class defines, one for followers and one for following.
     */
    companion object {
        const val REQUEST_FOLLOWER = "FOLLOWER"
        const val REQUEST_FOLLOWING = "FOLLOWING"
    }
}
