package lib.common.datasource.entity.news

/**
 * The marketing notices of an item page, while active.
 */
data class DetailPageMarketingNotice(
    val active: Boolean? = null,
    val detail_page_marketing_notice_items: List<DetailPageMarketingNoticeItem>? = null
)
