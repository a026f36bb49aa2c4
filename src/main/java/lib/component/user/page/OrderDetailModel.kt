package lib.component.user.page

import mvp.BaseModel as a_2
import io.reactivex.Flowable as j
import javax.inject.Inject
import app.inject.ServiceManager as e_2
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.item.RecommendItemResult

@ActivityScope
class OrderDetailModel @Inject
    constructor(repositoryManager: e_2) : a_2(repositoryManager), OrderDetailContract.Model {

    // One helper per model, kept as long as the activity scope keeps this model.
    private val listingApiHelper = ListingApiHelper()

    @Override
    override fun getItemendlessRecommend(scrollId: String): j<RecommendItemResult>? {
        // Calls getYouMayLike with only the scroll id and no YmlRecommendPage, unlike
        // UserMainModel.
        return listingApiHelper.getYouMayLike(scrollId)
    }
}
