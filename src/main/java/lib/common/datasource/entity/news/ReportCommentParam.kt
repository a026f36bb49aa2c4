package lib.common.datasource.entity.news

/**
 * A report of a review (by its sign) with the reason chosen.
 */
data class ReportCommentParam(
    val spu_id: String? = null,
    val sign: String? = null,
    val reason: String? = null
)
