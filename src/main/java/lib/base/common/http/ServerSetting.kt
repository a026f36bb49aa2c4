package lib.base.common.http

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app at another server: the system property `app.server`, a URL such as
 * `http://127.0.0.1:8080/`. When it is set, the base URL and every request to a `.example` host (or to Google Places) keep their path
 * and go to that server's scheme, host and port. When it is not set, nothing changes.
 */
object ServerSetting {
    const val PROPERTY = "app.server"

    @JvmStatic
    fun server(): HttpUrl? = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }?.toHttpUrlOrNull()

    /** The URL on the configured server, or the URL itself without the setting. */
    @JvmStatic
    fun rebase(url: HttpUrl): HttpUrl {
        val server = server() ?: return url
        return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    @JvmStatic
    fun rebase(url: String): String = url.toHttpUrlOrNull()?.let { rebase(it).toString() } ?: url

    /** The URL on the configured server when it names a placeholder host; else the URL as it is. */
    @JvmStatic
    fun redirect(url: String?): String? =
        url?.toHttpUrlOrNull()?.takeIf { isPlaceholderHost(it.host) }?.let { rebase(it).toString() } ?: url

    /** Placeholder hosts of the code, and the Google Places host whose stand-in the server also is: the setting redirects them. */
    @JvmStatic
    fun isPlaceholderHost(host: String): Boolean = host.endsWith(".example") || host == "maps.googleapis.com"

    /** Redirects each request to a placeholder host, REQUEST_KEEP_DOMAIN ones too; added first to the client. */
    class ServerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            if (server() == null || !isPlaceholderHost(request.url.host)) return chain.proceed(request)
            return chain.proceed(request.newBuilder().url(rebase(request.url)).build())
        }
    }
}
