/*
 * Holds a corner tag's text and type, each nullable.
 */
package lib.common.datasource.entity.news.item

/**
 * 商品角标
 */
data class CornerTag(
    val text: String? = null,
    val type: String? = null
) {
    /**
     * Plain String constants; type is not restricted to them.
     */
    companion object {
        const val TYPE_NEW = "NEW"
        const val TYPE_TOP = "TOP"
        const val TYPE_TEXT = "TEXT"
        const val TYPE_NONE = "NONE"
    }
}
