/*
 * Rewrites an incoming link into the app's own scheme, tags it with where it came from, and
 * records values carried in its query. deeplinkHandler either converts a web-host URL into the app
 * scheme or takes the target from scheme_v2. It then appends page_source and compact_item and
 * passes the result to setLinkCtm. Finally it stores the link's gender and, for a logged-out user,
 * its guest_token.
 */
package lib.base.business.utils.scheme

import android.net.Uri
import lib.base.business.base.constant.SPConstants
import lib.base.business.utils.guest.GuestTokensUtil
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.decode
import lib.base.common.utils.encode
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService

object DeepLinkUtils {
    const val COMPACT_ITEM = "compact_item"//网页进入环境
    fun deeplinkHandler(uri: Uri): Uri {
        // The user service serves two purposes here: it stores the link gender, and its login
        // state decides whether a guest token is kept.
        val router = RouterUtils.instance.navigation(UserInfoService::class.java)
        val original = uri.toString()
        var data = original
        LogUtils.e("deeplinkHandler before:$data")
        // compact ends as "1" when there is no scheme_v2 and "0" when there is one.
        var compact = "0"
        val v2 = uri.getQueryParameter("scheme_v2")
        if (v2.isNullOrBlank()) {
            val host = uri.host
            compact = "1"
            if (host == SchemeAddress.WEB_HOST) {
                val schemeNew = uri.scheme
                if (null != schemeNew) {
                    data = data.replaceFirst(schemeNew, SchemeAddress.SCHEME_HOST)
                        .replaceFirst("$host/","")
                }
            }
        } else {
            // The link's whole query, scheme_v2 included, is carried behind the v2 target, so
            // other parameters reach the new URI.
            val next = uri.query?.takeIf { it.isNotBlank() }
            data = next?.let {
                "$v2?$it"
            } ?: v2
        }
        val schemeUri = Uri.parse(data)
        val newSchemeUriBuilder = schemeUri.buildUpon()
        // The original link is attached encoded, behind a "link," prefix, so that it survives as
        // one parameter value.
        newSchemeUriBuilder.appendQueryParameter("page_source", "link,${original.encode()}")
        // This checks the incoming link, so an explicit compact_item there is never overridden.
        if (uri.getQueryParameter(COMPACT_ITEM) == null) {
            newSchemeUriBuilder.appendQueryParameter(COMPACT_ITEM, compact)
        }
        val newSchemeUri = newSchemeUriBuilder.build()
        LogUtils.e("deeplinkHandler after:$data")
        setLinkCtm(newSchemeUri)
        //记录性别
        val gender = newSchemeUri.getQueryParameter("gender") ?: ""
        // A missing gender is stored as an empty string.
        router.setLinkGender(gender.decode())
        //游客访问
        val guestToken = newSchemeUri.getQueryParameter("guest_token")
            .takeIf { !it.isNullOrBlank() }
        if (null != guestToken) {
            LogUtils.e("deeplinkHandler has guest_token")
            //未登录
            if (!router.isLogin()) {
                LogUtils.e("deeplinkHandler add guest_token")
                // A guest token is stored only when no user is logged in; otherwise it is ignored.
                GuestTokensUtil.addGuestToken(guestToken)
            }
        }
        return newSchemeUri
    }

    /**
     * 获取渠道
     */
    fun setLinkCtm(newSchemeUri: Uri) {
        val ctm = newSchemeUri.getQueryParameter("ctm") ?: "".decode()
        LogUtils.e("获取 ctm = $ctm")
        // A blank or missing ctm leaves the previously stored referer unchanged.
        ctm.takeIf { it.isNotBlank() }?.let {
            LogUtils.e("设置 ctm = $ctm")
            SPUtils.getInstance()
                .putString(SPConstants.SP_REFERER, ctm)
        }
    }
}
