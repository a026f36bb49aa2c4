/*
 * Supplies the order detail page's recommendations by forwarding each scroll id unchanged to a
 * ListingApiHelper that the model creates itself.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.item.RecommendItemResult

@ActivityScope
class OrderDetailModel @Inject
    constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), OrderDetailContract.Model {

    // One helper per model instance, created at construction instead of being injected.
    private val listingApiHelper = ListingApiHelper()

    @Override
    override fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? {
        return listingApiHelper.getYouMayLike(scrollId)
    }
}
