/*
 * Fetches recommended items for the check-in page by handing each scroll id to a ListingApiHelper,
 * not to the injected ServiceManager.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.item.RecommendItemResult

@ActivityScope
class CheckinModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), CheckinContract.Model {

    /**
     * Created once per model instance, so every request from one activity scope goes through the
     * same helper.
     */
    private val listingApiHelper = ListingApiHelper()

    override fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult> ?
    {
        // The helper's Flowable is returned as is, with no scheduler transform added here.
        return listingApiHelper.getYouMayLike(scrollId)
    }
}
