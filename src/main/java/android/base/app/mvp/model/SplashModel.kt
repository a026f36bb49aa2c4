/*
 * Splash model that turns each request into a call on the AppApiService it fetches from the
 * mRepositoryManager held by BaseModel. Only the route-domain request is guarded. The other three
 * return the raw Flowable, so their errors reach the subscriber.
 */
package android.base.app.mvp.model

import android.base.app.api.AppApiService
import android.base.app.mvp.contract.SplashContract
import app.inject.ServiceManager
import mvp.BaseModel
import io.reactivex.Single
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.ActivityInfos
import lib.common.datasource.entity.news.base.CMConfigResponse
import lib.common.datasource.entity.news.home.GwModuleResponse
import lib.common.datasource.entity.old.AppRouteDomain

@ActivityScope
class SplashModel @Inject constructor(repositoryManager: ServiceManager?) : BaseModel(repositoryManager), SplashContract.Model {

    /**
     * A missing response after 5 seconds raises a timeout error, and onErrorReturnItem turns that
     * or any other failure into an empty AppRouteDomain. Subscribers therefore never get an error
     * here and must handle an empty result.
     */
    override fun getAppRouteDomain(anonyid: String): Single<AppRouteDomain> {
        return mRepositoryManager.getService(AppApiService::class.java)
            .getAppRouteDomain(anonyid)
            .timeout(5, TimeUnit.SECONDS)
            .onErrorReturnItem(AppRouteDomain())
    }

    override fun getListAllApplicable(): Flowable<ActivityInfos> {
        // getService is called on every request; no service reference is kept in this class.
        return mRepositoryManager.getService(AppApiService::class.java).getListAllApplicable()
    }

    override fun getGwModule(): Flowable<GwModuleResponse> {
        return mRepositoryManager.getService(AppApiService::class.java).getGwModule()
    }

    override fun getCMConfig(): Flowable<CMConfigResponse> {
        return mRepositoryManager.getService(AppApiService::class.java).getCMConfig()
    }

}
