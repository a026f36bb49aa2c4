package lib.common.datasource.entity.news.item

/**
 * Page codes: the first group runs 1 to 4; the rest start at 100.
 */
object YmlRecommendPage {
    val HOMEPAGE = 1 // 首页
    val MY_ACCOUNT = 2 // 我的
    val CART = 3 // 购物车
    val CARD_FEED = 4 // feed卡片流
    val ORDER = 100 // 订单
    val CHECKIN = 101 // 签到
    val SEARCH = 102 // 搜索
}
