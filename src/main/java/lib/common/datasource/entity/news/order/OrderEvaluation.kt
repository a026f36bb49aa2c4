package lib.common.datasource.entity.news.order

/**
 * The review of an order: overall and delivery ratings, delivery feedback and one review per
 * item. create_time is in nanoseconds.
 */
data class OrderEvaluation(
    val order_id: String = "",
    var overall_rating: Int = 0,
    var logistic_rating: Int = 0,
    val logistic: LogisticEvaluation? = LogisticEvaluation(),
    val items: MutableList<ItemEvaluation> = mutableListOf(),
    val create_time: String? = null
)
