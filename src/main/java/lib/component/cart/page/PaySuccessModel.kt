package lib.component.cart.page

import io.reactivex.Flowable
import app.inject.ServiceManager
import mvp.BaseModel
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.common.datasource.entity.news.home.GetPaymentCompletionPage

@ActivityScope
class PaySuccessModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager),
    PaySuccessContract.Model {

    override fun getPaymentCompletionPage(): Flowable<GetPaymentCompletionPage> {
        // The service is looked up on every call. When the router has none, the miss is logged and
        // Flowable.empty() is returned rather than throwing.
        val goodInfoService = RouterUtils.getInstance().navigation(GoodsInfoService::class.java)
        return goodInfoService?.getPaymentCompletionPage() ?: run {
            LogUtils.log("GetPaymentCompletionPage GoodsInfoService is null")
            Flowable.empty()
        }

    }
}
