/*
 * Fetches the goods home page by calling GoodsService's V2 endpoint through the service manager
 * and reducing the returned GetHomePage to one PgPage with HomePageUtils.findValidHomePage.
 */
package lib.component.goods.page.home

import mvp.BaseModel
import io.reactivex.Flowable
import app.inject.ServiceManager
import lib.base.business.utils.home.HomePageUtils
import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.home.GetHomePage
import lib.common.datasource.entity.news.home.PgPage
import lib.component.goods.api.GoodsService
import javax.inject.Inject

@FragmentScope
class HomePageV2Model @Inject constructor(
    repositoryManager: ServiceManager
) : BaseModel(repositoryManager), HomePageV2Contract.Model {

    override val homePage: Flowable<PgPage>
        get() {
            // The getter runs on every read, so each access starts a new request chain.
            return mRepositoryManager.getService(GoodsService::class.java)
                .getHomePageV2()
                .map { pages: GetHomePage -> HomePageUtils.findValidHomePage(pages) }
        }

}
