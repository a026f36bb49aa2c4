/*
 * Gathers the string keys that code uses to pass values between screens, grouped by feature:
 * addresses, goods and reviews, banners, cart and checkout, payment, page and search data, SKU
 * colours, insta posts and a debug email. The writer and the reader only match when both use the
 * same string, so the value, not the constant name, is what must stay fixed. Every value here is
 * distinct, so no two keys can clash.
 */
package lib.base.business.base.constant

object IntentConstant {
    const val IS_NEW_ADDRESS = "intent_is_new_address"
    const val ADDRESS = "intent_address"
    const val GOODS_REVIEW_SIGN = "intent_goods_review_sign"
    const val GOODS_ITEM_ID = "intent_goods_item_id"
    const val GOODS_REVIEW_DETAIL_DATA_JSON = "intent_goods_review_detail_data_json"
    const val BANNER_DATA_JSON = "intent_banner_data_"
    const val GOODS_SIMILAR_SPU_DATA_JSON = "intent_goods_similar_spu_data_json"
    const val PAGING_INDEX_BANNER = "intent_paging_index_banner"
    const val PAGING_ENDLESS_BANNER_ID = "intent_paging_endless_banner_id"
    const val ORDER_ID = "intent_order_id"
    const val CART_ENTRIES = "intent_cart_entries"
    const val IS_CART_CONTAINER = "intent_is_cart_container"
    const val IS_BUY_TOGETHER = "intent_is_buy_together"
    const val IS_AUTO_ADD_ADDRESS = "intent_is_auto_add_address"
    const val IS_CHOOSE_ADDRESS_FROM_PAY = "intent_is_choose_address_from_pay"
    const val WEBVIEW_CLOSE_LOG_JSON = "intent_webview_close_log_json"
    const val COUPON_CID = "intent_coupon_cid"
    const val ORDER_COUPON_JSON = "intent_order_coupon_json"
    const val NO_ADDRESS = "intent_no_address"
    const val HOME_ITEM_USE_REFRESH = "intent_home_item_use_refresh"
    const val GOODS_SKU_ID = "intent_goods_sku_id"
    const val GOODS_NEED_COMPACT_ITEM = "intent_goods_need_compact_item"
    const val MAIN_TAB = "intent_main_tab"
    /**
     * RESTART_WITHOUT_AD and CART_CHECKOUT_ENTRY_KEYS have no intent_ prefix, so a search by
     * prefix misses them.
     */
    const val RESTART_WITHOUT_AD = "restart_without_ad"
    const val PAYMENT_PAYPAL_TOKEN = "intent_payment_paypal_token"
    const val PAYMENT_PAYPAL_PAYERID = "intent_payment_paypal_payerid"
    const val BANNER_NODE_ID = "intent_banner_node_id"
    /**
     * The value keeps an uppercase L, and string keys match case-sensitively, so readers should
     * use this constant rather than retype the string.
     */
    const val LOGISTICS_ID = "intent_Logistics_id"
    const val CART_CHECKOUT_ENTRY_KEYS = "cart_checkout_entry_keys"
    const val BANNER_ACTIVITY_IDS = "intent_banner_activity_ids"
    const val NEED_LOGIN = "intent_need_login"
    const val POPUP_ID = "intent_popup_id"
    const val SCHEMA_URL_WEB = "intent_schema_url_web"
    const val ROUTE_PATH = "intent_route_path"
    const val FROM_BUY_IT_NOW = "intent_from_buy_it_now"
    const val BANNER_ID = "intent_banner_id"
    const val GOODS_PREVIEW_ITEM_DATA_JSON = "intent_goods_preview_item_data_json"
    const val WEBVIEW_LOAD_URL = "intent_webview_load_url"
    const val MAIN_SCHEME = "intent_main_scheme"

    const val PANGU_PAGE_ID = "intent_pangu_page_id"
    /**
     * The value drops the _json suffix that the name carries. Anything that matches on the literal
     * must use the value exactly as written.
     */
    const val PANGU_PAGE_DATA_JSON = "intent_pangu_page_data"
    const val PANGU_TAB_ENTRY = "intent_pangu_tab_entry"
    const val PANGU_TAB_ENTRY_METADATA = "intent_pangu_tab_entry_metadata"
    const val PANGU_PAGE_IS_INNER = "intent_pangu_page_is_inner"
    const val PANGU_PAGE_IS_RANK_STYLE = "intent_pangu_page_is_rank_style"
    const val SEARCH_QUERY = "intent_search_query"
    const val SEARCH_FILTERS = "intent_search_filters"

    const val SKU_COLOR_IMAGES ="intent_sku_color_images"
    /**
     * Unlike the other two SKU keys, this value has no sku_ part.
     */
    const val SKU_ATTR_COLORS ="intent_attr_colors"
    const val SKU_ATTR_SELECTED_COLOR ="intent_sku_attr_selected_color"

    // insta
    const val INSTA_POST_DATA_JSON = "insta_post_data_json"
    /**
     * Only INSTA_INFO in this group carries the intent_ prefix. The other three insta keys start
     * with insta_.
     */
    const val INSTA_POST_ID = "insta_post_id"
    const val INSTA_USER_ID = "insta_user_id"
    const val INSTA_INFO = "intent_insta_info"

    //debug
    const val USER_EMAIL = "intent_user_email"
}
