/*
 * Decorates each request passing through it with identity, locale and token headers read from
 * UserManager, then adds language and region parameters to the query of GET and DELETE requests or
 * to form bodies. For the guest login call it first tries to fetch and store an aid synchronously,
 * so the headers below can carry it. Requests whose URL contains googleapis skip all of this.
 * Outside release builds, a key and value saved in SPUtils are appended as one more query
 * parameter.
 */
package lib.component.user.base

import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.Utils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.component.user.UserManager
import lib.component.user.api.UserService
import okhttp3.FormBody
import okhttp3.Interceptor

class HeaderInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val originRequest = chain.request()
        val url = originRequest.url
        val urlStr = url.toString()

        if (urlStr.contains("guest/login")) {
            LogUtils.log("HeaderInterceptor guest/login")

            // The aid is fetched only when none is stored. A missing or blank anonyid in the
            // response leaves it unset, and any thrown error is dropped so the guest login request
            // still proceeds.
            if (UserManager.getInstance().aid.isNullOrBlank()) {
                try {
                    val userInterface = ImageLoaderManager.getAppComponent().repositoryManager.getService(UserService::class.java)
                    // execute() runs the call on the interceptor's thread, so the guest login
                    // request waits for it to finish.
                    val aidEntityBaseResponse = userInterface.getAidSync().execute().body()
                    aidEntityBaseResponse?.data?.anonyid?.takeIf { it.isNotBlank() }?.let {
                        UserManager.getInstance().aid = it
                        LogUtils.log("HeaderInterceptor aid:$it")
                    }
                } catch (e: Throwable) {

                }
            }

        }

        // Such URLs are passed on unchanged, with none of the headers or parameters added below.
        if (url.toString().contains("googleapis")) {
            return chain.proceed(originRequest)
        }

        // userInfo is read once, so the user id and token headers below come from the same
        // snapshot.
        var userInfo = UserManager.getInstance().userInfo
        val builder = originRequest.newBuilder()
        builder.addHeader("CM-Client", Utils.getHeaderClient())
        builder.addHeader("CM-Anonymous-ID", UserManager.getInstance().aid) // 浏览ID
        builder.addHeader("CM-User-Region", UserManager.getInstance().getRegion())
        builder.addHeader("CM-User-Language", UserManager.getInstance().getLanguage())
        builder.addHeader("User-Agent", UserManager.getInstance().userAgent)

        builder.addHeader("CM-Device-ID", UserManager.getInstance().deviceId)
        builder.addHeader("momoso-client", Utils.getHeaderClient())
        // Both user id headers are added only for a user with an id; guests send neither.
        userInfo?.user?.id?.let {
            builder.addHeader("userid", it)
            builder.addHeader("Momoso-UUID", it)
        }

        builder.addHeader("X-CLOUDMALL-ANONYMOUS-USER-KEY",UserManager.getInstance().aid)
            .addHeader("x-cloudmall-user-region",UserManager.getInstance().getRegion())
            .addHeader("Accept-Language",UserManager.getInstance().getLanguage())



        // 登录用户的token
        userInfo?.token?.let {
            // Both token headers carry the same value. The signed-in token takes precedence over
            // the guest token; with neither, no token header is sent and an exception event is
            // posted instead.
            builder.addHeader("CM-User-Token", it)
            builder.addHeader("X-CLOUDMALL-ACCESS-TOKEN",it)
        } ?: run {
            // 游客user token
            UserManager.getInstance().guestToken?.let {
                builder.addHeader("CM-User-Token", it)
                builder.addHeader("X-CLOUDMALL-ACCESS-TOKEN",it)
            } ?: run {
                LogEventUtils.postException("HeaderInterceptor request guest")
            }
        }

        builder.addHeader("is-test", UserManager.getInstance().isTest)

        // Only GET and DELETE get the pair in the query. For example, a GET to items?page=2
        // becomes items?page=2&language=…&region=…, using the current UserManager values.
        var newRequest = if (originRequest.method == "GET" || originRequest.method == "DELETE") {
            val commonParamUrl = url.newBuilder()
                .addEncodedQueryParameter("language", UserManager.getInstance().getLanguage())
                .addEncodedQueryParameter("region", UserManager.getInstance().getRegion())
                .build()

            builder.url(commonParamUrl)
                .build()
        } else if (originRequest.body is FormBody) {
            // Existing pairs are copied in encoded form so their escaping is kept. The new
            // language and region pairs go through add, which encodes them.
            val formBody = originRequest.body as FormBody

            val newFormBodyBuilder = FormBody.Builder()
            for (i in 0 until (formBody.size)) {
                newFormBodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
            }
            newFormBodyBuilder.add("language", UserManager.getInstance().getLanguage())
            newFormBodyBuilder.add("region", UserManager.getInstance().getRegion())
            // builder.post sets the method to POST for the rebuilt form body.
            builder.post(newFormBodyBuilder.build()).build()
        } else {
            // Other bodies, such as JSON, pass through with the headers only.
            builder.build()
        }
        if (!EnvUtils.isReleaseBuildType()) {
            val paramKey =
                SPUtils.getInstance().getString("sp_api_param_key", "")
            val paramValue =
                SPUtils.getInstance().getString("sp_api_param_value", "")
            // Both the key and the value must be non-blank. The pair is appended as stored, after
            // language and region.
            if ((paramKey?.isNotBlank() == true) && (paramValue?.isNotBlank() == true)) {
                newRequest = newRequest.newBuilder()
                    .url(
                        newRequest.url.newBuilder().addEncodedQueryParameter(
                            paramKey,
                            paramValue
                        ).build()
                    ).build()
            }
        }
        return chain.proceed(newRequest)
    }
}
