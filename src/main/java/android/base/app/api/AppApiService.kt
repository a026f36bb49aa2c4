/*
 * Retrofit interface for the app's startup requests, registered in AppConfig and called through
 * SplashModel.
 */
package android.base.app.api

import io.reactivex.Single
import io.reactivex.Flowable
import lib.common.datasource.entity.news.ActivityInfos
import lib.common.datasource.entity.news.base.CMConfigResponse
import lib.common.datasource.entity.news.home.GwModuleResponse
import lib.common.datasource.entity.old.AppRouteDomain
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface AppApiService {

    /**
     * The URL is absolute, so Retrofit ignores the base URL for this call; the header defaults to
     * "1", so callers pass only the id.
     */
    @GET("https://res.storefront.example/gwapi/route/{anonyid}")
    fun getAppRouteDomain(@Path("anonyid") anonyid: String, @Header("REQUEST_KEEP_DOMAIN") keep: String = "1"): Single<AppRouteDomain>

    /**
     * The relative paths below resolve against the client's base URL.
     */
    @GET("activity/applicable")
    fun getListAllApplicable(): Flowable<ActivityInfos>

    @GET("gw/module")
    fun getGwModule(): Flowable<GwModuleResponse>

    @GET("metadata/app/config")
    fun getCMConfig(): Flowable<CMConfigResponse>
}
