package lib.common.datasource.entity.news.base

/**
 * json数据
 */
data class CMConfig(
    val fb_log_checkout: Boolean? = false, // 是否记录fb结账事件
    val fb_log_payment: Boolean? = false,  // 是否记录fb支付事件
    val fb_log_purchase: Boolean? = false, // 是否记录fb购买事件
    val use_conversions_api: Boolean? = false,    // Server request to FB create event
    val show_cate_1_img: Boolean? = false,

    val place_order_notice: String? = null, // 支付金额确认窗口提示文字
    val order_detail_notice: NoticePopup? = null, // 订单详情提示弹窗
    val check_in_region: List<String>? = null,
    val payment: ConfigPayment? = null, // 支付通道配置
    val site_compare_info: SiteCompareInfo? = null, // 比价相关
    val page_duration_attribution_trigger_time: Long? = null, // 检查页面停留时间以进行归因
    val compare_badge_url: String? = null, // 比价徽标url
)
