/*
 * Reads feature switches and style values from one JSON object cached in shared preferences under
 * "sp_gw_module", and writes that object back through updateGwModule. Every getter fetches the
 * string, skips it when null or blank, parses it into GwModule with json2Obj, then either compares
 * one field with a GwModule constant or returns the field with a fallback. No parsed copy is kept:
 * each call re-reads and re-parses preferences, so a value stored by updateGwModule is seen on the
 * next call. hasInstaModule also checks the build flavor, the build type and the user service.
 */
package lib.base.business.utils.gw

import lib.base.business.BuildConfig
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.home.GwModule

/**
 * Stateless holder: the preference entry is the only shared state, so getters can be called in any
 * order and from any caller.
 */
object GwUtils {

    fun dpShopPosition(): String {
        // Null from any step of the chain (no cache, blank cache, a null parse result or a missing
        // field) falls through to DP_SHOP_POSITION_ALSO_BUY.
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_shop_position ?: GwModule.DP_SHOP_POSITION_ALSO_BUY
    }
    fun dpSlidePosition(): String {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp ?: GwModule.DP_ALSO_BUY
    }

    /**
     * In getters shaped "?.field == CONSTANT", a missing or blank cache turns the left side into
     * null, so the feature reads as off (false).
     */
    fun dpSimilarity(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_similarity == GwModule.DP_SIMILARITY_ON
    }

    fun dpSimilarityCompareProductStyle(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_similar_compare_style == GwModule.DP_SIMILARITY_COMPARE_PRODUCT_STYLE
    }

    /**
     * sp_gw_module 缓存数据
     * 用于 sp 缓存读写
     */
    fun updateGwModule(gw: GwModule) {
        // Overwrites the whole cached object, so every getter reflects the new GwModule on its
        // next call.
        SPUtils.getInstance().putString("sp_gw_module", gw.obj2Json())
    }

    fun dpBuyTogether(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_buyalsobuy == GwModule.DP_BUY_TOGETHER
    }

    /**
     * The "?: true" sits outside the let, so true is returned only when nothing (or only blank
     * text) is cached. If a string is cached but parses to null, the inner "?." yields null, and
     * null == FIREBASE_EVENT_V2 gives false.
     */
    fun isLogFirebaseEventV2(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)?.log_firebase_event == GwModule.FIREBASE_EVENT_V2
        } ?: true
    }

    fun isCardFeedEnabled(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.card_feed_enabled == GwModule.AB_COMMON_ON
    }

    /**
     * Same default-true shape as isLogFirebaseEventV2: top navigation is on until a cached object
     * says otherwise.
     */
    fun isDpTopNaviOn(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)?.dp_top_navi == GwModule.DP_TOP_NAVI_ON
        } ?: true
    }

    fun isDpDescriptionViewAll(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_description_view_all == GwModule.DP_DESCRIPTION_VIEW_ALL_ON
    }

    /**
     * Falls back to the fixed prompt text when no object is cached or its search_query_prompt is
     * null.
     */
    fun search_query_prompt(): String {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.search_query_prompt ?: "Buy More Save More"
    }

    fun isDpRanking(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_ranking == GwModule.AB_COMMON_ON
    }

    /**
     * String-valued style switch. Its default "1.0.0" is returned whenever the cache or the field
     * is missing.
     */
    fun singleColumnCompareItemStyle(): String {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.single_column_compare_item_style ?: "1.0.0"
    }

    fun isItemCardStyleV2(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.item_card_style == GwModule.AB_COMMON_ON
    }

    fun isSignUpFullPage(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.sign_up_page == GwModule.SIGN_UP_PAGE_FULL
    }

    /**
     * Default-true shape: with no cache the optimized sign-up is on, but a cached object with any
     * other value turns it off.
     */
    fun isSignUpOptimization(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)?.sign_up_optimization == GwModule.SIGN_UP_OPTIMIZATION_ON
        } ?: true
    }

    fun isWebEC(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.is_web_ec == GwModule.IS_WEB_EC_LIVE
    }

    fun isPayPalEC(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.paypal_ec == GwModule.PAYPAL_EC_ON
    }

    fun itemListSimilarity(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.item_list_similarity == GwModule.ITEM_LIST_SIMILARITY_ON
    }

    fun freeShippingStyle(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.free_shipping_style == GwModule.FREE_SHIPPING_STYLE_V1
    }

    fun isBuyItNow(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.buy_it_now == GwModule.BUY_IT_NOW_ON
    }

    fun dpPrimarySellerRecommend(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_primary_seller_recommend == GwModule.DP_PRIMARY_SELLER_RECOMMEND_ON
    }

    fun paymentMethodStripeStyleV1(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.payment_method_stripe_style == GwModule.PAYMENT_METHOD_STRIPE_STYLE_V1
    }

    /**
     * Default-true shape: with no cache this reports guest-pay login as off.
     */
    fun isGuestPayLoginOff(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)?.guest_pay_login == GwModule.GUEST_PAY_LOGIN_OFF
        } ?: true
    }

    /**
     * Same "1.0.0" fallback as singleColumnCompareItemStyle when the cache or the field is
     * missing.
     */
    fun addCartSelect(): String {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.add_cart_select ?: "1.0.0"
    }

    /**
     * Default-true shape: place auto-complete stays on until a cached object holds a different
     * value.
     */
    fun isAutoCompletePlace(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)?.auto_complete_place == GwModule.AUTO_COMPLETE_PLACE_ON
        } ?: true
    }

    fun isShowCartDiscountItemPrompt(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.cart_discount_item_prompt == GwModule.CART_DISCOUNT_ITEM_PROMPT_ON
    }

    fun isNeedSignUpCouponPop(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.sign_up_successful == GwModule.SIGN_UP_SUCCESSFUL
    }

    /**
     * Returns the raw string, so callers compare it themselves. AB_COMMON_OFF is the value when
     * nothing is cached.
     */
    fun dpNewUserCoupon(): String {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_new_user_coupon ?: GwModule.AB_COMMON_OFF
    }

    fun isStripeCardRequestPostalCode(): Boolean {
        // The field is a comma-separated region list, e.g. "US,CA" becomes ["US", "CA"]. Split
        // does not trim, so "US, CA" yields " CA". A missing cache or field gives an empty list,
        // and the result is false.
        val stripe_card_zip_code_region_codes: List<String> = SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.stripe_card_zip_code_region?.split(",") ?: listOf()
        // Exact string match against the region code currently held by RegionManageUtil.regionSP.
        return stripe_card_zip_code_region_codes.contains(RegionManageUtil.regionSP.region_code)
    }

    fun isInstaCommentAvailable() : Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.insta_comment_available == GwModule.AB_COMMON_ON
    }

    fun isShowSignUpUserName(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.sign_up_username == GwModule.SIGNUP_USER_NAME_ON
    }

    fun isPrimaryImgPreload(): Boolean {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.primary_img_preload == GwModule.PRIMARY_IMG_PRELOAD_ON
    }


    /**
     * Raw style string with AB_COMMON_OFF as the fallback, the same as dpNewUserCoupon.
     */
    fun dpLogisticsStyle(): String {
        return SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.dp_logistics_style ?: GwModule.AB_COMMON_OFF
    }

    /**
     * The checks run in order. Any flavor other than "haffprice" returns false, even in debug.
     * Debug builds of that flavor return true without reading the cache.
     */
    fun hasInstaModule(): Boolean {
        if (BuildConfig.FLAVOR != "haffprice") {
            return false
        }
        if (BuildConfig.BUILD_TYPE == "debug") {
            return true
        }
        val str = SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.let {
            it.json2Obj(GwModule::class.java)
        }?.insta_available_user ?: return false
        // "1.0.2" is true only when the service resolves and isLogin() is true, so a null service
        // gives false. "1.0.3" is true unless isNewCustomer() is true, so a null service gives
        // true. Any unlisted string gives false.
        return when (str) {
            "1.0.1" -> {
                // 所有用户
                true
            }
            "1.0.2" -> {
                // 登录用户
               RouterUtils.instance
                   .navigation(UserInfoService::class.java)
                   ?.isLogin() == true
            }
            "1.0.3" -> {
                // 非新用户
                RouterUtils.instance
                    .navigation(UserInfoService::class.java)
                    ?.isNewCustomer() != true
            }
            else -> {
                // 默认
                false
            }
        }
    }

}
