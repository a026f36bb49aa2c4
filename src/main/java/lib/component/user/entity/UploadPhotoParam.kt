/*
 * Wraps a list of image strings, named as Base64, in one data object.
 */
package lib.component.user.entity

data class UploadPhotoParam(val images_base64: List<String>)
