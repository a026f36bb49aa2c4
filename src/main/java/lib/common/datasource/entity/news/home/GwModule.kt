/*
 * Holds one string code per feature switch or style variant, such as "1.0.0" or "1.0.1". Every
 * field except stripe_card_zip_code_region is non-null and falls back to a companion constant when
 * the constructor leaves it out. The companion constants name the codes each field can be compared
 * with. Many constants share the same text, so an equality check tells only which code is set, not
 * which constant was meant.
 */
package lib.common.datasource.entity.news.home

/**
 * As a data class, equals and copy cover every constructor field. Two instances with the same
 * codes are equal, and copy(buy_it_now = BUY_IT_NOW_ON) changes one switch while keeping the rest.
 */
data class GwModule(
    // 是否开启instagram in-app分享
    val insta_available_user: String = AB_COMMON_OFF,
    
    // search页面搜索框的内置词语
    val search_query_prompt: String = "Buy More Save More",
    
    // stripe信用卡zip code地区配置
    val stripe_card_zip_code_region: String? = null,
    // 优惠券提示语样式
    val cart_discount_item_prompt: String = AB_COMMON_OFF,
    //   * dp 详情页样式结构
    //     产品详情 1.0.0
    //    独立shop页 1.0.1
    val dp: String = DP_ALSO_BUY,
    // guest checkout 游客购买流程
    val guestcheckout: String = "1.0.0",
    // instagram功能版本控制
    val instagram: String = "1.0.0",
    val paypal_ec: String = PAYPAL_EC_OFF,
    //   * 单列表商品详情组合样式
    val single_column_compare_item_style: String = "1.0.0",
    // auto complete地址输入框
    val auto_complete_place: String = AUTO_COMPLETE_PLACE_OFF,
    // guest购买时的登陆提醒
    val guest_pay_login: String = GUEST_PAY_LOGIN_OFF,
    // dp用icon代替>
    val dp_description_view_all: String = DP_DESCRIPTION_VIEW_ALL_OFF,
    // dp主图预加载
    val primary_img_preload: String = PRIMARY_IMG_PRELOAD_ON,
    // 单页面注册流程
    val sign_up_optimization: String = SIGN_UP_OPTIMIZATION_OFF,
    // buy it now 快捷购买功能
    val buy_it_now: String = BUY_IT_NOW_OFF,
    // client dp详情页增加顶部弹窗通知
    val dp_top_navi: String = DP_TOP_NAVI_OFF,
    // DP主卖家的推荐样式
    val dp_primary_seller_recommend: String = DP_PRIMARY_SELLER_RECOMMEND_OFF,
    // dp 店铺位置
    val dp_shop_position: String = DP_SHOP_POSITION_ALSO_BUY,
    // 新人优惠券弹窗
    val dp_new_user_coupon: String = AB_COMMON_OFF,
    // 保存卡组件的样式结构
    val payment_method_stripe_style: String = AB_COMMON_OFF,
    // * web 端浏览器跳转ec
    val is_web_ec: String = AB_COMMON_OFF,
    // 账号页显示username
    val sign_up_username: String = AB_COMMON_OFF,
    // * 结账页面，各种渠道的类型按钮结构
    val cart_checkout_sign: String = AB_COMMON_OFF,
    // * 注册页样式结构
    val sign_up_page: String = AB_COMMON_OFF,
    // * 登陆后成功页面样式结构
    val sign_up_successful: String = AB_COMMON_OFF,
    // free shipping样式
    val free_shipping_style: String = AB_COMMON_OFF,
    // review-confirm页面弹窗样式
    val review_confirm_popup: String = AB_COMMON_OFF,
    // ITEM_LIST的对比样式
    val item_list_similarity: String = AB_COMMON_OFF,
    // dp页中tool bar组件中Similarity按钮的样式
    val dp_similarity: String = AB_COMMON_OFF,
    // dp页中shipping估算组件
    val dp_logistics_style: String = AB_COMMON_OFF,
    // dp页中的must buy组件上线与否
     val dp_buyalsobuy : String = AB_COMMON_OFF,
    // 打点
    val signal_sdk: String = AB_COMMON_OFF,
    // dp中的similarity按钮的样式
    val dp_similar_compare_style: String = AB_COMMON_OFF,
    val insta_comment_available: String = AB_COMMON_OFF,
    // 首页商品列表样式
    val card_feed_enabled: String = AB_COMMON_OFF,
    // 首页ranking抽屉样式控制
    val dp_ranking: String = AB_COMMON_OFF,
    // 猜你喜欢商品卡片
    val item_card_style: String = AB_COMMON_OFF,
    // add cart交互
    val add_cart_select: String = AB_COMMON_OFF,
     val log_firebase_event: String = FIREBASE_EVENT_V2



) {
    // These are plain vals, not const, so each read goes through the companion object. Only their
    // text counts: AB_COMMON_OFF and DP_ALSO_BUY are both "1.0.0" and so compare equal.
    companion object {
        /**
         * This is the default for 22 of the 39 fields, so a freshly built instance reports "1.0.0"
         * for all of them.
         */
        val AB_COMMON_OFF="1.0.0"
        val AB_COMMON_ON="1.0.1"
        val SIGNUP_USER_NAME_ON = "1.0.1"
        /**
         * This pair is inverted: OFF is "1.0.1" and ON is "1.0.0", so checks must use these names
         * rather than assume "1.0.1" means enabled.
         */
        val INSTA_OFF = "1.0.1"
        val INSTA_ON = "1.0.0"
        /**
         * log_firebase_event defaults to this "1.0.1" code, not to AB_COMMON_OFF.
         */
        val FIREBASE_EVENT_V2 = "1.0.1"
        val DP_ALSO_BUY = "1.0.0"
        val DP_SHOP = "1.0.1"
        val AUTO_COMPLETE_PLACE_OFF = "1.0.0"
        val AUTO_COMPLETE_PLACE_ON = "1.0.1"
        val GUEST_PAY_LOGIN_OFF = "1.0.0"
        /**
         * Because primary_img_preload defaults to ON, preloading stays selected unless another
         * code is passed.
         */
        val PRIMARY_IMG_PRELOAD_ON = "1.0.1"
        val SIGN_UP_OPTIMIZATION_OFF = "1.0.0"
        val SIGN_UP_OPTIMIZATION_ON = "1.0.1"

        /**
         * Also inverted: paypal_ec defaults to OFF, whose text is "1.0.1".
         */
        val PAYPAL_EC_OFF = "1.0.1"
        val PAYPAL_EC_ON = "1.0.0"

        val CART_DISCOUNT_ITEM_PROMPT_ON = "1.0.1"

        val IS_WEB_EC_LIVE = "1.0.1"

         //控制产品详情页产品描述界面跳转图标
        val DP_DESCRIPTION_VIEW_ALL_OFF = "1.0.0"   //">"
        /**
         * dp_description_view_all defaults to "1.0.0", the ">" form; "1.0.1" selects the icon.
         */
        val DP_DESCRIPTION_VIEW_ALL_ON = "1.0.1"    //"icon"

        val BUY_IT_NOW_OFF = "1.0.0"
        val BUY_IT_NOW_ON = "1.0.1"

        // 首页Ranking 样式
        val ACTIVITY_PAGE_RANKING_STYLE = "1.0.1" // new

        // dp主要卖家推荐
        val DP_PRIMARY_SELLER_RECOMMEND_OFF = "1.0.0"
        val DP_PRIMARY_SELLER_RECOMMEND_ON = "1.0.1"

        // dp 页中的must buy组件
        val DP_BUY_TOGETHER = "1.0.1"

        //dp_top_navi  客户端dp详情页顶部弹窗通知
        val DP_TOP_NAVI_OFF = "1.0.0"    //金刚区不做悬浮
        /**
         * dp_top_navi defaults to OFF, the non-floating form.
         */
        val DP_TOP_NAVI_ON = "1.0.1"     //金刚区做悬浮

        // dp_shop_position 客户端dp详情页店铺位置
        val DP_SHOP_POSITION_ALSO_BUY = "1.0.0"   //店铺在购买下面
        /**
         * dp_shop_position defaults to the placement below the buy section.
         */
        val DP_SHOP_POSITION_REVIEWS = "1.0.1"    //店铺在评价下面

        // 新人优惠券弹窗
        val DP_NEW_USER_COUPON_V1 = "1.0.1"
        /**
         * This adds a third code, so dp_new_user_coupon can hold "1.0.0" (its default), V1 or V2.
         */
        val DP_NEW_USER_COUPON_V2 = "1.0.2"

        // 保存卡组件的样式结构
        val PAYMENT_METHOD_STRIPE_STYLE_V1 = "1.0.1"

        // free shipping样式
        val FREE_SHIPPING_STYLE_V1 = "1.0.1"      //新版本样式，根据实时配置abtest显示文案

        // 结账页面，各种渠道的类型按钮结构
        val CART_CHECKOUT_SIGN = "1.0.1"    //新版结构

         // 注册页样式结构
        val SIGN_UP_PAGE_FULL = "1.0.1"        //新版本结构
        val SIGN_UP_SUCCESSFUL = "1.0.1"    //新版结构

        // ITEM_LIST的对比样式
        val ITEM_LIST_SIMILARITY_ON = "1.0.1"
        //DP页面中的单卖家多商品的对比样式
        val DP_SIMILARITY_ON = "1.0.1"

        // dp页中shipping估算组件
        val DP_LOGISTICS_STYLE = "1.0.1"

        // dp中的similarity按钮的样式
        val DP_SIMILARITY_COMPARE_PRODUCT_STYLE = "1.0.1"

        // 配置加购商品策略
        val ADD_CART_SELECT_LOWEST  = "1.0.0"
        /**
         * add_cart_select defaults to AB_COMMON_OFF, whose text "1.0.0" equals
         * ADD_CART_SELECT_LOWEST, so a default instance matches the lowest strategy.
         */
        val ADD_CART_SELECT_FIRST    = "1.0.1"
        val ADD_CART_SELECT_NONE   = "1.0.2"


    }
}
