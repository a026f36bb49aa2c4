package lib.component.user.page

import lib.common.datasource.entity.news.order.OrderEvaluation

/**
 * Both Model calls may return null instead of a stream, so callers must handle that.
 */
interface UserOrderReviewContract {
    interface Model : bc.b_2 {
        fun initOrderEvaluation(orderId: String): ha.j<OrderEvaluation>?
        fun createOrderEvaluation(params: OrderEvaluation): ha.j<Any>?
    }
    interface View : bc.d_2 {
        fun showOrderEvaluation(info: OrderEvaluation)
        fun showOrderEvaluationFail()
        fun createOrderEvaluationSuccess()
    }
}
