/*
 * Names the string keys for saved settings, user histories, popup records, ad banners and debug
 * host overrides, grouped under the section comments. Keys declared const are inlined into callers
 * at compile time, so changing one means rebuilding those callers. The @JvmStatic vals are read at
 * run time, and Java code can reach them through a static getter on SPConstants without going
 * through Companion.
 */
package lib.base.business.base.constant

class SPConstants {
    // 一些参数
    companion object {
        const val SP_RES_DOMAIN = "sp_res_domain"
        const val SP_API_DOMAIN = "sp_api_domain"
        const val SP_SYNC_SERVER_TIME = "sp_sync_server_time"
        const val SP_LISTING_TIME_OUT_TEST = "sp_listing_time_out_test"
        // 用来存接口参数
        const val SP_API_PARAM_KEY = "sp_api_param_key"
        const val SP_API_PARAM_VALUE = "sp_api_param_value"
        const val SP_GW_MODULE = "sp_gw_module"
        // 保存域名设置
        const val SP_IS_CUSTOM_HOST = "sp_is_custom_host"
        /**
         * Each custom-host flag has a matching key below: SP_DEBUG_HOST for the API host and
         * SP_DEBUG_EC_HOST for the EC host.
         */
        const val SP_IS_CUSTOM_EC_HOST = "sp_is_custom_ec_host"
        const val SP_DEBUG_HOST = "sp_debug_host"
        const val SP_DEBUG_EC_HOST = "sp_debug_ec_host"
        const val SP_DEBUG_API_VERSION = "sp_debug_api_version"
        // 用户相关
        @JvmStatic
        val SP_USER_EMAIL_HISTORY = "sp_get_user_email_history" // for Email
        @JvmStatic
        val SP_USER_NAME_PHONE_HISTORY = "sp_get_user_name_phone_history" // for Contact
        @JvmStatic
        val SP_USER_PHONE_HISTORY = "sp_get_user_phone_history" // for Phone
        @JvmStatic
        val SP_USER_FAVOR_ITEMS = "sp_get_user_favor_items"
        const val SP_URI_GUEST_TOKENS = "sp_uri_guest_tokens"
        @JvmStatic
        val SP_NEW_USER_COUPON = "sp_check_new_user_coupon"
        // 系统设置类
        const val SP_APP_CONFIG = "sp_app_config"
        @JvmStatic
        val SP_DEVICE_ID = "sp_get_device_id"
        @JvmStatic
        val SP_PAYPAL_CLIENT_ID = "sp_paypal_client_id"
        // 保存某个用户搜索记录列表的key
        const val SEARCH_HISTORY = "sp_search_history"
        // 推送相关
        const val SP_DEBUG_NOTI_OPEN = "sp_debug_noti_open"
        // 弹窗类
        @JvmStatic
        val SP_POPUPS = "sp_get_popups"
        @JvmStatic
        val SP_HOME_POPUP = "sp_get_home_popup"
        /**
         * Popup records and assign-popup records have separate keys, so writing one map does not
         * overwrite the other.
         */
        @JvmStatic
        val SP_POPUP_RECORD_MAP = "sp_popup_record_map"
        @JvmStatic
        val SP_ASSIGN_POPUP_RECORD_MAP = "sp_assign_popup_record_map"
        // 广告类
        @JvmStatic
        val SP_AD_BANNERS = "sp_get_ad_banners"
        // 首页类
        const val SP_HOME_CHECK_NOTIFICATION_TIME = "sp_home_check_notification_time"
        // insta
        @JvmStatic
        val SP_INSTA_USER_ID = "sp_insta_user_id"

        @JvmStatic
        val SP_REFERER = "sp_referer"
    }

}
