/*
 * Holds a logistics review: a mutable tag list and reassignable content, both starting empty.
 */
package lib.common.datasource.entity.news.order

data class LogisticEvaluation(
    val tag: MutableList<String> = mutableListOf(),
    var content: String = ""
)
