package lib.component.cart.page

import ha.j
import lib.common.datasource.entity.news.home.GetPaymentCompletionPage
import lib.common.datasource.entity.old.user.Order

interface PaySuccessContract {

    interface Model : bc.b_2 {

        /**
         * PaySuccessModel gets this page from GoodsInfoService through the router.
         */
        fun getPaymentCompletionPage(): j<GetPaymentCompletionPage>

    }

    interface View : bc.d_2 {

        fun showOrderDetail(data: Order)

        fun showPaymentPage(paymentPage: GetPaymentCompletionPage)

    }
}
