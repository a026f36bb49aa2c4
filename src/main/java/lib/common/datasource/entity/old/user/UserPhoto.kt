/*
 * Holds image URL strings, defaulting to a new empty list rather than null.
 */
package lib.common.datasource.entity.old.user

data class UserPhoto(
    val imageUrls: List<String> = ArrayList(),
)
