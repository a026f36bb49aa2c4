/*
 * Bundles user, jump target, environment, host and app version data into one immutable value; only
 * guestToken and config are optional and default to null.
 */
package lib.common.datasource.entity.webview

import lib.common.datasource.entity.news.base.CMConfig
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.user.UserInfo

/**
 * Every other field lacks a default, so callers must supply the user info, jump URL, gw module,
 * flags and all strings.
 */
data class WebInfo(val userInfo: UserInfo, //用户信息
                   val jumpUrl:JumpUrlInfo,
                   val isTest:Boolean,
                   val aid: String,
                   val guestToken: String? = null,
                   val region: String,
                   val language: String,
                   val host: String,
                   val schemeHost: String,
                   val appName: String,
                   val appVersionName: String,
                   val appVersionCode: Int,
                   val gw: GwModule,
                   val config: CMConfig? =null
)
