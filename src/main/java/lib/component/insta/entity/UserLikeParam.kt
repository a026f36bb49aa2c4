/*
 * Post request body that carries only the id of a post.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class UserLikeParam(
  val post_id: String
) : BasePostRequest()
