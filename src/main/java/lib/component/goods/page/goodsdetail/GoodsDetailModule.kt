/*
 * Dagger module that gives the activity-scoped graph this screen's view instance and binds the
 * injected GoodsDetailModel as the contract's model.
 */
package lib.component.goods.page.goodsdetail

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class GoodsDetailModule(private val view: GoodsDetailContract.View) {
    @Provides
    @ActivityScope
    internal fun providerGoodsDetailView(): GoodsDetailContract.View = view

    @Provides
    @ActivityScope
    internal fun providerGoodsDetailModel(model: GoodsDetailModel): GoodsDetailContract.Model = model
}
