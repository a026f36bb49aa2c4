package lib.common.datasource.entity.news.order

/**
 * Whether the order's items passed the quality check.
 */
data class QCResultReply(
    val result: Boolean? = null
)
