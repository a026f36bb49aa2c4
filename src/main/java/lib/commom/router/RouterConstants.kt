/*
 * Holds the route path strings for pages and services, which RouterUtils references for use with
 * ARouter. Under ARouter's convention the first path segment is the route group. So PATH_HOME
 * ("grouphome") and PATH_HOME_ITEM ("home") fall in different groups despite their similar names,
 * while a group such as "insta" or "payment" holds both page and service routes. Each value must
 * equal the path its target registers, because routes are looked up by that exact string.
 */
package lib.commom.router

/**
 * Arouter 路径跳转常量类
 */
object RouterConstants {
    /**
     * Declared above the page section but is a service route; it shares the "payment" group with
     * PATH_SERVICE_PAYMENT.
     */
    const val PATH_SERVICE_PAYMENT_STRIPE_GPAY = "/payment/service/stripe/gpay" //Stripe Google Pay 支付服务

    //======页面路由========
    const val PATH_MAIN = "/android/main"          //首页
    /**
     * Distinct from PATH_MAIN despite the same label: it has a different path and group, so each
     * resolves to its own registration.
     */
    const val PATH_HOME = "/grouphome/home"          //首页
    const val PATH_SEARCH_MAIN = "/groupcategory/category" //搜索主页
    const val PATH_INSTA = "/insta/container"
    const val PATH_CART_MAIN = "/cart/main"          //购物车
    const val PATH_USER_MAIN = "/user/main" //用户
    const val PATH_WEBVIEW_ACTIVITY = "/webview/activity" //WebView
    const val PATH_WEBVIEW_POPUP = "/webview/popup" //WebView 弹窗
    /**
     * Carries the same label as PATH_WEBVIEW_ACTIVITY but has a separate three-segment path in the
     * same "webview" group.
     */
    const val PATH_WVJB_WEBVIEW_ACTIVITY = "/webview/wvjb/activity" //WebView
    const val PATH_SW_INNER_WEBVIEW = "/inner_webview/activity"
    const val PATH_SEARCH_HOT = "/search/hot" //热门搜索
    const val PATH_SEARCH_CATEGORY = "/search/category" //分类
    const val PATH_SEARCH_GOODS = "/search/goods"
    const val PATH_CART_PLACE_ORDER = "/cart/place_order" //确认结算订单
    const val PATH_CART_DISCOUNT = "/cart/discount" //选择优惠（券）
    const val PATH_CART_PAY_SUCCESS = "/cart/pay_success" //支付成功
    const val PATH_CART_PAYPAL_APPROVE = "/cart/paypal/approve"
    const val PATH_MAIN_HP_CATEGORY_MAIN = "/android/main/hp/category/" //首页->列表
    const val PATH_WEBVIEW_NOCLICK_ACTIVITY = "/webview_noclick/activity"
    const val PATH_FLASH_COUPONS = "/groupflashcoupons/flashcoupons" //优惠券领取列表页
    const val PATH_PANGU_PAGE = "/grouppangu/pangu" //盘古页面
    const val PATH_DEBUG_PW = "/debug/pw"
    /**
     * Despite the USER prefix, this sits in the "grouproom" group, not "user".
     */
    const val PATH_USER_TEST_ROOM = "/grouproom/room"
    const val PATH_BANNER_LIST = "/grouplist/list"
    const val PATH_SEARCH_RESULT = "/groupsearch/search"
    const val PATH_DEBUG_ACTIVITY = "/debug/activity"
    const val PATH_DEBUG_HTTP_LOG = "/debug/http_log"
    const val PATH_COMMON_DIALOG_CONTACT = "/common/dialog/contact"
    const val PATH_HOME_ITEM2 = "/home/item2"
    const val PATH_HOME_ITEM = "/home/item"
    const val PATH_GOODS_CARD = "/goods/card"
    /**
     * Also outside the "user" group despite its name; its group is "groupusercoupon".
     */
    const val PATH_USER_COUPONS = "/groupusercoupon/usercoupon"
    /**
     * One of the paths RouterUtils.loginPaths lists as needing login.
     */
    const val PATH_USER_FAVOR = "/user/favor" //收藏
    const val PATH_USER_ORDER_REVIEW_DETAIL = "/user/order_review_detail" //评论详情
    const val PATH_USER_ORDER_DETAIL = "/user/order_detail" //用户-订单详情
    const val PATH_USER_ORDER_LOGISTICS = "/user/order_logistics" //用户 - 订单物流
    const val PATH_USER_ORDERS = "/user/orders"
    const val PATH_USER_SET = "/user/set"
    const val PATH_USER_ACCOUNT_SECURITY = "/user/account_security" //用户 - 账户安全
    const val PATH_USER_REGION_LANGUAGE = "/user/region_language" //用户 - 区域语言
    const val PATH_USER_DELETE_ACCOUNT = "/user/delete_account" //用户 - 注销账号
    const val PATH_USER_LOGIN = "/user/login" //登录
    const val PATH_USER_FEEDBACK = "/user/feedback" //用户 反馈
    const val PATH_USER_PROBLEM = "/user/problem" //用户 问题
    const val PATH_USER_FORGET = "/user/forget" //忘记密码
    const val PATH_GOODS_REVIEW_DETAIL = "/goods/review/detail" //评论详情
    const val PATH_GOODS_REVIEW_REPORT = "/goods/review/report" //评论举报
    const val PATH_GOODS_ALSO_BUY = "/goods/alsobuy"
    const val PATH_USER_CHECKIN = "/user/checkin"
    const val PATH_INSTA_TEST = "/insta/test"
    const val PATH_USER_EDIT_ADDRESS = "/user/edit_address"
    const val PATH_USER_ORDER_REVIEW = "/user/order_review"
    const val PATH_GOODS_LANDING = "/goods/landing"
    const val PATH_SHOPLIVE_PROFILE = "/shoplive/profile"
    const val PATH_SKU_GALLERY = "/sku/gallery"
    const val PATH_PICTURE_SEARCH_MAIN = "/picturesearch/main"
    const val PATH_PICTURE_SEARCH_RESULT = "/picturesearch/result"
    const val PATH_PICTURE_SEARCH_ALBUM = "/picturesearch/album"
    const val PATH_GOODS_FIND_SIMILAR_ITEMS = "/goods/find_similar"
    const val PATH_USER_ADDRESS = "/user/address"
    const val PATH_SHOPLIVE_RESULT = "/shoplive/result"
    /**
     * The goods detail route lives in "groupitem", not in the "goods" group used by most other
     * goods constants.
     */
    const val PATH_GOODS_DETAIL = "/groupitem/item"
    const val PATH_SHOPLIVE_ALBUM = "/shoplive/album"
    const val PATH_USER_FAQ_SUBMIT_CONSULT = "/user/faq/submit_consult"
    /**
     * This and PATH_USER_FAQ_SELECT_CONSULT are also in RouterUtils.loginPaths.
     */
    const val PATH_USER_FAQ_SERVICE_RECORD = "/user/faq/service_record"
    const val PATH_USER_FAQ_CONSULT_DETAIL = "/user/faq/consult_detail"
    const val PATH_USER_FAQ_SELECT_CONSULT = "/user/faq/select_consult"
    const val PATH_USER_FAQ_MAIN = "/user/faq/main"
    const val PATH_INSTA_FOLLOW_DETAIL = "/insta/follow/detail"
    const val PATH_INSTA_POST = "/insta/post"
    const val PATH_INSTA_FOLLOWING = "/insta/following"
    const val PATH_INSTA_FOLLOWER = "/insta/follower"
    const val PATH_INSTA_POST_REPORT = "/insta/post/report"
    const val PATH_INSTA_RELATED_POST = "/insta/related_post"
    const val PATH_INSTA_MAIN = "/insta/main"
    const val PATH_INSTA_PREVIEW = "/insta/preview"
    const val PATH_INSTA_SET = "/insta/set"
    const val PATH_INSTA_DETAIL = "/insta/detail"
    /**
     * These "pangu" routes are in a different group from PATH_PANGU_PAGE, which uses "grouppangu".
     */
    const val PATH_PANGU_ITEM = "/pangu/item"               //推荐单品页
    const val PATH_GOODS_TABLE_SIZE = "/goods/tablesize"    //size table信息
    const val PATH_PANGU_FLASH_SALE = "/pangu/flashsale"    //闪购
    const val PATH_PANGU_RANKING = "/pangu/ranking"         //排行榜
    const val PATH_PANGU_FLASH_SALE_ITEM = "/pangu/flashsale/item"     //闪购 - 商品列表
    /**
     * Group "flashcoupons", whereas PATH_FLASH_COUPONS uses "groupflashcoupons".
     */
    const val PATH_FLASH_COUPONS_ITEM = "/flashcoupons/item"     //优惠券 - 商品列表
    /**
     * Separate from PATH_CART_MAIN; both sit in the "cart" group.
     */
    const val PATH_CART_CONTAINER = "/cart/container" //购物车容器


    ////////////////////////////////////////////////////////////////////////
    ///////////////////////服务路由
    ////////////////////////////////////////////////////////////////////////
    const val PATH_SERVICE_PAYMENT = "/payment/service" //支付服务
    /**
     * Service routes below share groups with page routes; for example, this one shares "cart" with
     * PATH_CART_MAIN.
     */
    const val PATH_SERVICE_CART_INFO = "/cart/service/cartinfo" //获取购物车简要信息
    const val PATH_SERVICE_ROUTER_DEGRADE = "/router/service/degrade" //全局降级策略（服务路由）
    const val PATH_SERVICE_USER_INFO = "/user/service/userinfo" //获取用户信息服务
    /**
     * Its group is "common", shared with PATH_COMMON_DIALOG_CONTACT.
     */
    const val PATH_SERVICE_LOCAL_MANAGE = "/common/service/local" //本地区域管理

    const val PATH_SERVICE_ROUTER_PATH = "/router/service/path" //路由路径服务
    const val PATH_SERVICE_INSTA = "/insta/service" //insta

    /**
     * Both variant services use the "variant" group, separate from the "insta" group of
     * PATH_SERVICE_INSTA.
     */
    const val PATH_VARIANT_SERVICE_MAIN = "/variant/service/main" //主页变种服务

    const val PATH_VARIANT_SERVICE_INSTA = "/variant/service/insta" //insta变种服务
    /**
     * Shares the "goods" group with the goods page routes.
     */
    const val PATH_SERVICE_GOODS_INFO = "/goods/service/goodsinfo" //商品信息服务
}
