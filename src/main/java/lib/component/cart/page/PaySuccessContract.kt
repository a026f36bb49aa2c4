/*
 * Declares the payment-complete page. The model streams the completion page content, and the view
 * shows that page and an order's details.
 */
package lib.component.cart.page

import io.reactivex.Flowable
import mvp.IModel
import mvp.PageView
import lib.common.datasource.entity.news.home.GetPaymentCompletionPage
import lib.common.datasource.entity.old.user.Order

interface PaySuccessContract {

    interface Model : IModel {

        fun getPaymentCompletionPage(): Flowable<GetPaymentCompletionPage>

    }

    interface View : PageView {

        fun showOrderDetail(data: Order)

        fun showPaymentPage(paymentPage: GetPaymentCompletionPage)

    }
}
