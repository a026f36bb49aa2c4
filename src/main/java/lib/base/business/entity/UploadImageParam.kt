/*
 * A request body that posts a single image string.
 */
package lib.base.business.entity

data class UploadImageParam(val image: String) : BasePostRequest()
