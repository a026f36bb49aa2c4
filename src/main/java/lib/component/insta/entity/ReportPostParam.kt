/*
 * Post request body pairing a post id with a report reason.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class ReportPostParam(
        val post_id: String,
        val reason: String
) : BasePostRequest()
