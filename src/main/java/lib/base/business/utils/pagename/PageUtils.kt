/*
 * Holds the page id strings for analytics and maps screen class simple names to those ids. Every
 * id is "Page_" plus a suffix. Several classes share one id; for example FlashSaleActivity,
 * FlashSaleFragment and PanguFragment all map to "Page_Promotion". pageIdMap is built once when
 * the object initializes. excludePageDuration names the ids whose page duration is not counted.
 */
package lib.base.business.utils.pagename

object PageUtils {
    /**
     * Every id below is built from this prefix.
     */
    val PAGE = "Page_"

    val PAGE_NAVI = PAGE + "Navi"
    val PAGE_HOME = "${PAGE}Home"
    val PAGE_HOME_V2 = "${PAGE}HomeV2"
    val PAGE_ME = "${PAGE}Me"
    val PAGE_DP = "${PAGE}DP"
    val PAGE_PAYMENT = "${PAGE}Payment"
    val PAGE_ADDRESS_EDIT = "${PAGE}AddressEdit"
    val PAGE_FAQ = PAGE + "FAQ"
    val PAGE_CORDOVA = PAGE + "Cordova"
    val PAGE_BANNERLIST = PAGE + "BannerList"
    val PAGE_PROMOTION = PAGE + "Promotion"
    val PAGE_FLASH_COUPONS = PAGE + "FlashCoupons"
    val PAGE_CART_DISCOUNT = PAGE + "CartDiscount"
    val PAGE_REFRESH_PROMOTION_CHILDREN = PAGE + "RefreshPromotionChildren"

    val PAGE_PROMOTION_CHILDREN = PAGE + "PromotionChildren"

    val PAGE_INSTA_LIST = PAGE + "InstaList"
    val PAGE_INSTA_RELATED_POST = PAGE + "InstaRelatedPost"
    val PAGE_INSTA_SELF = PAGE + "InstaSelf"
    val PAGE_INSTA_HASHTAG = PAGE + "InstaHashTag"
    val PAGE_INSTA_FOLLOWERS = PAGE + "InstaFollowers"
    val PAGE_INSTA_FOLLOWING = PAGE + "InstaFollowing"

    // 页面上报埋点统一入口
    val pageIdMap = getMapOfPageId()

    /**
     * 不统计页面时长的界面 page id
     */
    val excludePageDuration =
        listOf(PAGE_REFRESH_PROMOTION_CHILDREN,
            PAGE_PROMOTION_CHILDREN
        )

    /**
     * Each call returns a new HashMap; pageIdMap keeps the one built at startup. Keys are class
     * simple names, so two classes with the same name in different packages would get the same id.
     */
    fun getMapOfPageId(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("MainActivity", PAGE_NAVI)
            put("HomePageV2Fragment", PAGE_HOME_V2)
            // Some entries append a suffix inline instead of using a named constant;
            // "CartMainFragment" maps to "Page_Cart".
            put("CartMainFragment", PAGE + "Cart")
            put("UserMainFragment", PAGE_ME)
            put("UserLoginActivity", PAGE + "Login")
            put("UserSetActivity", PAGE + "Set")
            put("UserProblemActivity", PAGE + "Problem")
            put("UserFeedbackActivity", PAGE + "Feedback")
            put("GoodsDetailActivity", PAGE_DP)
            put("FindSimilarItemsActivity", PAGE + "FindSimilarItems")
            put("SearchResultActivity", PAGE + "SearchResult")
            put("ItemCardActivity", PAGE + "CardFeed")
            put("HomeItemFragment", PAGE_BANNERLIST)
            put("FlashSaleActivity", PAGE_PROMOTION)
            put("FlashSaleFragment", PAGE_PROMOTION)
            put("PanguFragment", PAGE_PROMOTION)
            put("FlashCouponsActivity", PAGE_FLASH_COUPONS)
            put("CartDiscountActivity", PAGE_CART_DISCOUNT)
            put("PanguRefreshFragment", PAGE_REFRESH_PROMOTION_CHILDREN)

            put("UserCouponsActivity", PAGE + "Coupon")
            put("UserFAQActivity", PAGE_FAQ)
            put("CartPlaceOrderActivity", PAGE_PAYMENT)
            put("UserEditAddressActivity", PAGE_ADDRESS_EDIT)
            put("InstaMainFragment", PAGE_INSTA_LIST)
            put("InstaPostDetailActivity", PAGE + "InstaPost")
            put("InstaFollowDetailActivity", PAGE + "InstaKOL")
            put("InstaFollowerActivity", PAGE_INSTA_FOLLOWERS)
            put("InstaFollowingActivity", PAGE_INSTA_FOLLOWING)

            // Three different classes share the Cordova page id.
            put("SWInnerWebViewActivity", PAGE_CORDOVA)
            put("SWInnerWebViewFragment", PAGE_CORDOVA)
            put("InstaMainActivity", PAGE_CORDOVA)
        }
    }
}
