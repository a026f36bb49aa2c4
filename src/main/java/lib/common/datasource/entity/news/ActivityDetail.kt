/*
 * Holds fifteen optional, mutable section objects of an activity, each defaulting to null, plus an
 * isNull flag defaulting to false.
 */
package lib.common.datasource.entity.news

/**
 * Being a data class, equality, hashing and copy cover all sixteen properties; nothing here ties
 * isNull to the other fields.
 */
data class ActivityDetail(
    var board_page: BoardPage? = null,
    var cash_rebate: CashRebate? = null,
    var count_down_timer: CountDownTimer? = null,
    var detail_page_marketing_notice: DetailPageMarketingNotice? = null,
    var home_page_ad: HomePageAd? = null,
    var flash_sale_atmosphere: FlashSaleAtmosphere?=null,
    var icon_above_title: IconAboveTitle?=null,
    var icon_below_main_image: IconBelowMainImage?=null,
    var item_sub_script: ItemSubScript?=null,
    var lucky_spin: LuckySpin?=null,
    var operating_text: OperatingText?=null,
    var page_banner_top_image: PageBannerTopImage?=null,
    var save_location_coupon: SaveLocationCoupon?=null,
    var text_above_item_list: TextAboveItemList?=null,
    var text_below_item_list: TextBelowItemList?=null,
    var isNull:Boolean=false
)
