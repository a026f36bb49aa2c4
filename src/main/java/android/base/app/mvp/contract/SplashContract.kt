/*
 * Declares the splash screen's MVP contract. The view is told when initialization succeeds or when
 * a forced dialog must be shown, and the model exposes the four startup requests that SplashModel
 * forwards to AppApiService.
 */
package android.base.app.mvp.contract

import mvp.IModel
import mvp.PageView
import io.reactivex.Single
import io.reactivex.Flowable
import lib.common.datasource.entity.news.ActivityInfos
import lib.common.datasource.entity.news.base.CMConfigResponse
import lib.common.datasource.entity.news.home.GwModuleResponse
import lib.common.datasource.entity.old.AppRouteDomain

interface SplashContract {
    interface View : PageView {
        fun initSuccess()

        fun showForceDialog()
    }

    /**
     * These mirror AppApiService. Only getAppRouteDomain returns Single, not Flowable.
     */
    interface Model : IModel {
        /**
         * Takes only the id, so the header is left at the service default.
         */
        fun getAppRouteDomain(anonyid: String): Single<AppRouteDomain>

        fun getListAllApplicable(): Flowable<ActivityInfos>

        fun getGwModule(): Flowable<GwModuleResponse>

        fun getCMConfig(): Flowable<CMConfigResponse>

    }
}
