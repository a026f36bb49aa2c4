package lib.common.datasource.entity.news.user.faq

/**
 * A question of a question type.
 */
data class ConsultContent(
    val tag: String? = null
)
