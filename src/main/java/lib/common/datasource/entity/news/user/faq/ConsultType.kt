package lib.common.datasource.entity.news.user.faq

/**
 * A question type of the help center, with its questions.
 */
data class ConsultType(
    val tag: String? = null,
    val desc: String? = null,
    val icon_url: String? = null,
    val child: List<ConsultContent>? = null
)
