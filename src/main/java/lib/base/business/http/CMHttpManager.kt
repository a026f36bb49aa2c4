package lib.base.business.http

import lib.base.business.BuildConfig
import lib.base.business.base.constant.HtmlConstant
import lib.base.business.base.constant.SPConstants
import lib.base.common.http.ServerSetting
import lib.base.common.utils.SPUtils
import lib.common.datasource.entity.old.AppRouteDomain

/**
 * The hosts the app talks to. Each one is, in this order: the debug screen's custom host (when its
 * switch is on), the host the route lookup handed out (kept for later starts), the built-in host.
 * The app's server setting (ServerSetting) then points the result at its server.
 */
class CMHttpManager private constructor() {

    private var ecDomain: String? = null
    private var webDomain: String? = null

    /** Keeps the hosts of the route lookup; empty fields leave the current ones. */
    fun updateAppDomain(domain: AppRouteDomain?) {
        domain ?: return
        domain.api_domain?.takeIf { it.isNotBlank() }?.let {
            SPUtils.getInstance().putString(SPConstants.SP_API_DOMAIN, withSlash(it))
        }
        domain.res_domain?.takeIf { it.isNotBlank() }?.let {
            SPUtils.getInstance().putString(SPConstants.SP_RES_DOMAIN, withSlash(it))
        }
        domain.ec_domain?.takeIf { it.isNotBlank() }?.let { ecDomain = withSlash(it) }
        domain.web_host?.takeIf { it.isNotBlank() }?.let { webDomain = it.substringAfter("://").trimEnd('/') }
    }

    private fun apiVersion(): String =
        SPUtils.getInstance().getString(SPConstants.SP_DEBUG_API_VERSION, null)
            ?.takeIf { it.isNotBlank() } ?: HtmlConstant.API_VERSION

    private fun apiHost(): String =
        if (SPUtils.getInstance().getBoolean(SPConstants.SP_IS_CUSTOM_HOST, false)) {
            withSlash(SPUtils.getInstance().getString(SPConstants.SP_DEBUG_HOST, null) ?: HtmlConstant.API_HOST_TEST)
        } else {
            SPUtils.getInstance().getString(SPConstants.SP_API_DOMAIN, null)
                ?.takeIf { it.isNotBlank() } ?: HtmlConstant.API_HOST
        }

    /** The API root without its last slash, such as `https://api.shopfront.example/api/v/6.2.25`. */
    fun apiUrl(): String = ServerSetting.rebase("${apiHost()}api/v/${apiVersion()}")

    /** The resource host with its last slash. */
    fun resUrl(): String {
        val res = if (SPUtils.getInstance().getBoolean(SPConstants.SP_IS_CUSTOM_HOST, false)) {
            HtmlConstant.RES_HOST_TEST
        } else {
            SPUtils.getInstance().getString(SPConstants.SP_RES_DOMAIN, null)
                ?.takeIf { it.isNotBlank() } ?: HtmlConstant.RES_HOST
        }
        return ServerSetting.rebase(res)
    }

    /** The express checkout page. */
    fun ecUrl(): String {
        val ec = if (SPUtils.getInstance().getBoolean(SPConstants.SP_IS_CUSTOM_EC_HOST, false)) {
            withSlash(SPUtils.getInstance().getString(SPConstants.SP_DEBUG_EC_HOST, null) ?: HtmlConstant.EC_HOST_TEST)
        } else {
            ecDomain ?: "https://${webDomain ?: BuildConfig.WEBSITE_URL}/"
        }
        return ServerSetting.rebase(ec)
    }

    /** The web site's host alone (callers add the scheme); the web containers load its pages through the server setting. */
    fun webHost(): String = webDomain ?: BuildConfig.WEBSITE_URL

    private fun withSlash(host: String): String {
        val url = if (host.contains("://")) host else "https://$host"
        return if (url.endsWith("/")) url else "$url/"
    }

    companion object {
        @get:JvmName("instance")
        val instance: CMHttpManager by lazy { CMHttpManager() }

        @JvmStatic
        fun getInstance(): CMHttpManager = instance
    }
}
