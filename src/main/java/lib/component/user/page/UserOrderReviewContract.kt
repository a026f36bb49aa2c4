/*
 * Declares the order review screen's contract: the model builds a review draft for an order and
 * submits a filled one, and the view receives the draft, a load failure or submit success.
 */
package lib.component.user.page

import lib.common.datasource.entity.news.order.OrderEvaluation

interface UserOrderReviewContract {
    interface Model : mvp.IModel {
        /**
         * Nullable, so an implementation can return no stream when its service is unavailable.
         */
        fun initOrderEvaluation(orderId: String): io.reactivex.Flowable<OrderEvaluation>?
        fun createOrderEvaluation(params: OrderEvaluation): io.reactivex.Flowable<Any>?
    }
    interface View : mvp.PageView {
        fun showOrderEvaluation(info: OrderEvaluation)
        fun showOrderEvaluationFail()
        fun createOrderEvaluationSuccess()
    }
}
