package lib.common.datasource.entity.news

/**
 * 返回结果 包含 error code message
 *
 */
data class BaseNewResponse(
    val error : String? = null,
    val code: Int? = -1,
    val message: String? = null
)
