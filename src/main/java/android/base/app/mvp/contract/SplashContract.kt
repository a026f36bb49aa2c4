package android.base.app.mvp.contract

import mvp.IModel as PageModel
import mvp.PageView
import io.reactivex.Single as i0_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.ActivityInfos
import lib.common.datasource.entity.news.base.CMConfigResponse
import lib.common.datasource.entity.news.home.GwModuleResponse
import lib.common.datasource.entity.old.AppRouteDomain

/**
 * Contract between SplashModel and the splash view.
 */
interface SplashContract {
    interface View : PageView {
        fun initSuccess()

        fun showForceDialog()
    }

    /**
     * These mirror AppApiService. Only getAppRouteDomain returns i0_2, not j.
     */
    interface Model : PageModel {
        fun getAppRouteDomain(anonyid: String): i0_2<AppRouteDomain>

        fun getListAllApplicable(): j<ActivityInfos>

        fun getGwModule(): j<GwModuleResponse>

        fun getCMConfig(): j<CMConfigResponse>

    }
}
