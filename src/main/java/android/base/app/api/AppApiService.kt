package android.base.app.api

import io.reactivex.Single as i0_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.ActivityInfos
import lib.common.datasource.entity.news.base.CMConfigResponse
import lib.common.datasource.entity.news.home.GwModuleResponse
import lib.common.datasource.entity.old.AppRouteDomain
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface AppApiService {

    @GET("https://res.storefront.example/gwapi/route/{anonyid}")
    fun getAppRouteDomain(@Path("anonyid") anonyid: String, @Header("REQUEST_KEEP_DOMAIN") keep: String = "1"): i0_2<AppRouteDomain>

    /**
     * These paths are relative, so they resolve against the configured base URL.
     */
    @GET("activity/applicable")
    fun getListAllApplicable(): j<ActivityInfos>

    @GET("gw/module")
    fun getGwModule(): j<GwModuleResponse>

    @GET("metadata/app/config")
    fun getCMConfig(): j<CMConfigResponse>
}
