/*
 * Wraps a nullable list of HashTag entries read from the hashtags key.
 */
package lib.common.datasource.entity.old.insta

data class HashTags(
    val hashtags: List<HashTag>? = null
)
