/*
 * Keeps the app config as one JSON string in SPUtils under a single key and exposes typed getters
 * for its fields. updateCMConfig writes the string. Every getter reads it back and parses the
 * whole JSON again on each call, with no cached object. When nothing has been stored, or the
 * stored string is blank, the getters fall back to fixed defaults: null, false, an empty string or
 * 240.
 */
package lib.base.business.utils.config

import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.common.datasource.entity.news.base.CMConfig
import lib.common.datasource.entity.news.base.NoticePopup
import lib.common.datasource.entity.news.base.SiteCompareInfo

object CMConfigUtils {
    private const val SP_APP_CONFIG = "sp_app_config"

    fun updateCMConfig(configJson: String) {
        SPUtils.getInstance().putString(SP_APP_CONFIG, configJson)
    }

    /**
     * A missing value and any value of zero or below both fall back to 4 * 60 = 240. For example,
     * a stored 0 yields 240 and a stored 300 yields 300.
     */
    fun pageDurationTriggerTime(): Long {
        return SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.page_duration_attribution_trigger_time?.takeIf { it > 0 }
            ?: (4 * 60L)
    }

    /**
     * place_order_notice holds a nested JSON string, so it is parsed twice. Backslashes are
     * stripped before the second parse, so {\"a\":1} becomes {"a":1}.
     */
    fun getPlaceOrderNotice(): NoticePopup? {
        return SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.place_order_notice
            ?.replace("\\", "")
            ?.let { it.json2Obj(NoticePopup::class.java) }
    }

    /**
     * Returns null when no config has been stored yet.
     */
    fun getCMConfig() = SPUtils.getInstance().getString(SP_APP_CONFIG, null)
        ?.takeIf { it.isNotBlank() }
        ?.let { it.json2Obj(CMConfig::class.java) }

    /**
     * This flag and the checkout, payment, purchase and conversions flags below are false unless
     * the stored config sets them.
     */
    fun isLogFbEventCheckout(): Boolean =
        SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.fb_log_checkout
            ?: false

    fun isLogFbEventPayment(): Boolean =
        SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.fb_log_payment
            ?: false

    fun isLogFbEventPurchase(): Boolean =
        SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.fb_log_purchase
            ?: false

    fun useConversionsApi(): Boolean =
        SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.use_conversions_api
            ?: false

    fun getSiteCompareInfo(): SiteCompareInfo? =
        SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.site_compare_info

    /**
     * Returns null, not an empty list, when the config or the field is absent.
     */
    fun checkInRegions(): List<String>? =
        SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.check_in_region


    fun isShowCate1Img(): Boolean {
        return SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.show_cate_1_img
            ?: false
    }

    /**
     * Falls back to an empty string rather than null, so callers get a non-null String.
     */
    fun getCompareBadge(): String {
        return SPUtils.getInstance().getString(SP_APP_CONFIG, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { it.json2Obj(CMConfig::class.java) }
            ?.compare_badge_url
            ?: ""
    }

}
