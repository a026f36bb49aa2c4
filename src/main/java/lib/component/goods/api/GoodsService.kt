/*
 * Declares the HTTP endpoints the goods module calls for item details, prices, shops, search,
 * recommendation listings, homepage and page containers, activity subscriptions and discount
 * locking. Each method maps one request to an RxJava type: Single for the payment description,
 * subscription, price, item detail, locking, unlocking and product id calls, Completable for
 * reporting and subscribing, and Flowable for the rest. With Retrofit's RxJava adapter the request
 * is sent only when the returned stream is subscribed, so callers choose the threads. The methods
 * share no state, and each call stands alone.
 */
package lib.component.goods.api

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable

import lib.base.common.http.BaseResponse
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.ItemReviews
import lib.common.datasource.entity.news.ReportCommentParam
import lib.common.datasource.entity.news.compare.ComparePriceSpu
import lib.common.datasource.entity.news.home.CMBannerChildren
import lib.common.datasource.entity.news.home.CMItemsResponse
import lib.common.datasource.entity.news.home.FreeShippingRule
import lib.common.datasource.entity.news.home.GetHomePage
import lib.common.datasource.entity.news.home.GetPanguContainers
import lib.common.datasource.entity.news.home.GetPanguPage
import lib.common.datasource.entity.news.home.GetPaymentCompletionPage
import lib.common.datasource.entity.news.home.Popups
import lib.common.datasource.entity.news.home.PriceComparisonSyncTime
import lib.common.datasource.entity.news.item.BuyTogether
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.CMItemPrice
import lib.common.datasource.entity.news.item.DiscountWrap
import lib.common.datasource.entity.news.item.DpPaymentDesc
import lib.common.datasource.entity.news.item.GetProductIdBySpuId
import lib.common.datasource.entity.news.item.GetProductIdBySpuIdParam
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import lib.common.datasource.entity.news.promotion.GetSubscriptionReply
import lib.common.datasource.entity.news.promotion.SubscribeActivityParam
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.search.Children
import lib.common.datasource.entity.news.search.HotSearch
import lib.common.datasource.entity.news.search.SearchOptions
import lib.common.datasource.entity.news.search.SearchQuery
import lib.common.datasource.entity.news.shop.NewMallDetail
import lib.common.datasource.entity.news.shop.NewShopDetail
import lib.common.datasource.entity.old.search.OtherExtra
import lib.component.goods.entity.GetDpPaymentDescParam
import lib.component.goods.entity.LockingDiscountParam
import lib.component.goods.entity.OtherExtraParam
import lib.component.goods.entity.SearchParam
import lib.component.goods.entity.SearchSuggestParam

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL and keeps any path
 * segment that URL ends with.
 */
interface GoodsService {
    /**
     * 获取支付说明
     */
    @POST("content/payment/desc")
    fun getPaymentDesc(@Body param: GetDpPaymentDescParam): Single<DpPaymentDesc>

    /**
     * A null mall_id leaves that key out of the query string, so the request then carries only
     * exclude_item_id.
     */
    @GET("shop/by_mall")
    fun getNewMallDetail(
        @Query("exclude_item_id") exclude_item_id: String,
        @Query("mall_id") mall_id: String? = null,
    ): Flowable<NewMallDetail>

    /**
     * The default false is sent as with_recommend=false; only an explicit null leaves the key out.
     */
    @GET("shop/detail")
    fun getNewShopDetail(
        @Query("exclude_item_id") exclude_item_id: String,
        @Query("shop_id") shop_id: String? = null,
        @Query("with_recommend") with_recommend: Boolean? = false,
    ): Flowable<NewShopDetail>

    /**
     * The body is serialized by whatever converter the Retrofit instance was built with, and the
     * search result comes back as one emission.
     */
    @POST("search/query")
    fun getSearchQuery(@Body params: SearchParam): Flowable<SearchQuery>

    /**
     * The same SearchOptions wrapper serves the suggest call below, with Children here and
     * Category there as the element type.
     */
    @GET("search/options")
    fun getSearchOptions(@Query("type") type: String): Flowable<SearchOptions<Children>>

    /**
     * Same SearchOptions wrapper as getSearchOptions, with Category elements instead of Children.
     */
    @POST("search/suggest")
    fun getSearchSuggest(@Body params: SearchSuggestParam): Flowable<SearchOptions<Category>>

    /**
     * Takes no arguments, so every call requests the same URL.
     */
    @GET("search/hot")
    fun getSearchHotSearch(): Flowable<HotSearch>

    /**
     * 获取订阅信息
     */
    @GET("activity/subscription/{activity_id}")
    fun getSubscription(@Path("activity_id") activity_id: String): Single<GetSubscriptionReply>

    /**
     * The Completable completes on a 2xx response and ignores any body; a non-2xx response ends it
     * with an HttpException.
     */
    @POST("comment/report")
    fun reportComment(@Body params: ReportCommentParam): Completable

    /**
     * Both parameters are non-null and always sent; an empty string still goes out as scroll_id=
     * with no value.
     */
    @GET("listing/youmaylike")
    fun getNewYouMayLike(
        @Query("scroll_id") scrollId: String,
        @Query("link_gender") linkGender: String,
    ): Flowable<RecommendItemResult>

    /**
     * The banner id is URL-encoded into the path, so the caller passes it raw.
     */
    @GET("homepage/banner/{banner_id}/children")
    fun getBannerChildren(@Path("banner_id") banner_id: String): Flowable<CMBannerChildren>

    /**
     * limit is a non-null Int, so it is always present in the query.
     */
    @GET("comment/item/{spu_id}")
    fun getItemReviews(@Path("spu_id") spu_id: String,@Query("limit") limit: Int): Flowable<ItemReviews>

    /**
     * pangu挂活动/楼层
     */
    @GET("pages-api/activity/{activity_id}")
    fun getPanguPageOuter(@Path("activity_id") activity_id: String): Flowable<GetPanguPage>

    /**
     * pangu挂品牌/楼层
     */
    @GET("pages-api/page/{pangu_id}")
    fun getPanguPageInner(@Path("pangu_id") pangu_id: String): Flowable<GetPanguPage>

    /**
     * Takes no arguments, so every call requests the same URL.
     */
    @GET("pages-api/payment_completion_page")
    fun getPaymentCompletionPage(): Flowable<GetPaymentCompletionPage>

    /**
     * Returns a Single, so the caller gets one price object or an error.
     */
    @GET("priceApi/item/{spu_id}/full")
    fun getCMItemPriceBySpuId(@Path("spu_id") spu_id: String): Single<CMItemPrice>

    /**
     * A null sku_id drops that query key, so the request then carries only the path's spu_id.
     */
    @GET("compare-price-api/items/{spu_id}")
    fun getCMCompareBySpuId(@Path("spu_id") spu_id: String, @Query("sku_id") sku_id: String?): Flowable<ComparePriceSpu>

    /**
     * Single result: one detail object or an error.
     */
    @GET("content/item/{spu_id}")
    fun getCMItemBySpuId(@Path("spu_id") spu_id: String): Single<CMItemDetail>

    /**
     * 首页新版
     */
    @GET("pages-api/homepages")
    fun getHomePageV2(): Flowable<GetHomePage>

    /**
     * The body is serialized by the converter, and the result arrives as a single emission on the
     * Flowable.
     */
    @POST("activity/other/extra_stats")
    fun getSearchOtherExtra(@Body params: OtherExtraParam): Flowable<OtherExtra>

    /**
     * Retrofit repeats the key for each list element, e.g. ["a", "b"] becomes
     * container_ids=a&container_ids=b; an empty list adds no key.
     */
    @GET("pages-api/containers/get")
    fun getPanguContainers(@Query("container_ids") container_ids: List<String>): Flowable<GetPanguContainers>

    /**
     * The banner id is URL-encoded into the path.
     */
    @GET("homepage/price_comparison_banner/{banner_id}")
    fun getPriceComparisonSyncTime(@Path("banner_id") banner_id: String): Flowable<PriceComparisonSyncTime>

    /**
     * The rule arrives wrapped in BaseResponse, so callers unwrap it one level deeper than for the
     * other Flowable results here.
     */
    @GET("shopping/shipping_rule")
    fun getFreeShippingRule(): Flowable<BaseResponse<FreeShippingRule>>

    /**
     * A null scrollId leaves scroll_id out, while limit is always sent.
     */
    @GET("listing/flashsale/{activity_id}")
    fun getFlashSaleItems(@Path("activity_id") activity_id: String, @Query("scroll_id") scrollId: String?, @Query("limit") limit: Int): Flowable<FlashSaleItemsInfo>

    /**
     * With only a banner id, e.g. getBannerItems("7"), the URL becomes
     * homepage/banner/7/items?num_items=20&mall_or_shop=false; null scroll_id and top_item_ids add
     * nothing.
     */
    @GET("homepage/banner/{banner_id}/items")
    fun getBannerItems(
        @Path("banner_id") banner_id: String,
        @Query("num_items") num: Int? = 20,
        @Query("mall_or_shop") mall_or_shop: Boolean? = false,
        @Query("scroll_id") scroll_id: String? = null,
        @Query("top_item_ids") top_item_ids: String? = null,
    ): Flowable<CMItemsResponse>

    /*
     * 根据banner获取活动id
     */
    @GET("activity/by_banner/{bannerId}")
    fun getBannerActivities(
        @Path("bannerId") bannerId: String
    ): Flowable<ActivityIds>

    /*
     * 获取弹窗
     */
    @GET("popup/popups")
    fun getPopups(): Flowable<Popups>

    /*
     * 根据item获取活动id
     */
    @GET("activity/by_item/{itemId}")
    fun getItemActivities(
        @Path("itemId") bannerId: String
    ): Flowable<ActivityIds>

    /*
     * 猜你喜欢
     */
    @GET("listing/youmaylike/recomm")
    fun getYouMayLikeRecommend(
        @Query("yml_scenario") yml_scenario: Int,
        @Query("scroll_id") scrollId: String,
        @Query("link_gender") linkGender: String,
        @Query("spu_id") spu_id: String? = null
    ): Flowable<RecommendItemResult>

    /**
     * Locking and unlocking take the same parameter type and both return a DiscountWrap as a
     * single value.
     */
    @POST("locking-discount/locking")
    fun getItemLocking(@Body params: LockingDiscountParam): Single<DiscountWrap>

    /**
     * Mirrors getItemLocking on the unlock path, with the same parameter and result types.
     */
    @POST("locking-discount/unlock")
    fun getItemUnLock(@Body params: LockingDiscountParam): Single<DiscountWrap>

    /**
     * scrollId is non-null and always sent, so the caller must pass a value.
     */
    @GET("listing/cart/youmaylike")
    fun getCartYouMayLike(
        @Query("scroll_id") scrollId: String
    ): Flowable<CMItemsResponse>

    /**
     * 订阅活动
     */
    @POST("activity/subscribe")
    fun subscribeActivity(@Body param: SubscribeActivityParam): Completable

    /**
     * 取消订阅活动
     */
    @POST("activity/unsubscribe")
    fun unSubscribeActivity(@Body param: SubscribeActivityParam): Completable

    /**
     * scrollId is non-null here, unlike the nullable one in getTopItemYouMayLike.
     */
    @GET("listing/item/{spu_id}/buyalsobuy")
    fun getNewUserAlsoBuy(
        @Path("spu_id") spu_id: String,
        @Query("scroll_id") scrollId: String
    ): Flowable<CMItemsResponse>

    /**
     * 根据商品获取猜你喜欢
     */
    @GET("listing/youmaylikewithitem/{spu_id}")
    fun getTopItemYouMayLike(
        @Path("spu_id") spu_id: String,
        @Query("scroll_id") scrollId: String?
    ): Flowable<RecommendItemResult>

    /**
     * Both query values are nullable; each null one is left out of the URL.
     */
    @GET("listing/item/{spu_id}/youmaylike")
    fun getYouMayLikeBySpuId(
        @Path("spu_id") spu_id: String,
        @Query("scroll_id") scrollId: String?,
        @Query("scenario") scenario: String?
    ): Flowable<CMItemsResponse>

    /**
     * Unlike the GET lookups keyed by spu_id in the path, this one sends its key in a POST body.
     */
    @POST("content/product/id")
    fun getProductIdBySpuId(
        @Body params: GetProductIdBySpuIdParam
    ): Single<GetProductIdBySpuId>

    /**
     * Returns a BuyTogether object, while getBuyTogetherList below returns a CMItemsResponse for
     * the same spu_id.
     */
    @GET("listing/item/{spu_id}/buy_together")
    fun getBuyTogether(
        @Path("spu_id") spu_id: String
    ): Flowable<BuyTogether>

    /**
     * A null scrollId leaves scroll_id out of the query string.
     */
    @GET("listing/item/{spu_id}/buy_together_list")
    fun getBuyTogetherList(
        @Path("spu_id") spu_id: String,
        @Query("scroll_id") scrollId: String?
    ): Flowable<CMItemsResponse>
}
