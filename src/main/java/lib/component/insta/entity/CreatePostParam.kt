/*
 * Request body that creates a post from a description and image URLs.
 */
package lib.component.insta.entity

import lib.base.business.entity.BasePostRequest

data class CreatePostParam(
    val description: String,
    val image_urls: List<String>
) : BasePostRequest()
