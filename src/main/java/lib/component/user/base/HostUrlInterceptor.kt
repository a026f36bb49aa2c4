/*
 * Maps request URLs from fixed placeholder hosts onto the hosts CMHttpManager reports, unless the
 * request carries a non-blank REQUEST_KEEP_DOMAIN header.
 */
package lib.component.user.base

import lib.base.business.http.CMHttpManager
import lib.base.common.http.ServerSetting
import okhttp3.Interceptor
import okhttp3.Response

class HostUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val url = originRequest.url

        var keepDomain = originRequest.header("REQUEST_KEEP_DOMAIN")
        if (!keepDomain.isNullOrBlank()) {
            return chain.proceed(originRequest)
        }

        // Resource URLs swap their prefix for resUrl(). Otherwise the lazy regex replaces the api
        // prefix through the first segment after v, so version 2 with path user/info becomes
        // apiUrl() + "/user/info". URLs matching neither rule are left unchanged.
        val realHost = if (url.toString().contains("https://res.shop.example/")) {
            url.toString().replace("https://res.shop.example/", CMHttpManager.instance.resUrl())
        } else {
            url.toString()
                .replace("https://api.shop.example/api/v/.*?/".toRegex(), CMHttpManager.instance.apiUrl() + "/")
        }

        // The rewritten host goes to the server of the app's server setting, when one is set.
        val newRequest = originRequest.newBuilder().url(ServerSetting.rebase(realHost)).build()

        return chain.proceed(newRequest)
    }
}
