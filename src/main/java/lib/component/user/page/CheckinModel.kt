package lib.component.user.page

import mvp.BaseModel as a_2
import io.reactivex.Flowable as j
import app.inject.ServiceManager as e_2
import javax.inject.Inject
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.item.RecommendItemResult

@ActivityScope
class CheckinModel @Inject constructor(repositoryManager: e_2) : a_2(repositoryManager), CheckinContract.Model {

    /**
     * One helper per model; the model is activity-scoped, so one per scoped component.
     */
    private val listingApiHelper = ListingApiHelper()

    override fun getItemendlessRecommend(scrollId: String): j<RecommendItemResult> ?
    {
        // scrollId is handed to getYouMayLike unchanged.
        return listingApiHelper.getYouMayLike(scrollId)
    }
}
