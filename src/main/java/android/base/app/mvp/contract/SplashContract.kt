package android.base.app.mvp.contract

import app.mvp.PageModel
import app.mvp.PageView
import ha.i0_2
import ha.j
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
