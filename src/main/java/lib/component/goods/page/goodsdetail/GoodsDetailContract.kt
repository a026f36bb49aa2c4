/*
 * Defines the goods detail MVP contract. Model lists the network calls for item data, shop or
 * mall, discounts, sharing, reviews, recommendations and price comparison. View lists the
 * callbacks that push each result or failure back to the screen. Results travel from Model streams
 * to View callbacks; Model methods only return RxJava streams, and nothing runs until a caller
 * subscribes and then forwards the emitted value to the matching View method.
 */
package lib.component.goods.page.goodsdetail

import mvp.IModel
import mvp.PageView

import io.reactivex.Flowable
import io.reactivex.Single

import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.compare.ComparePriceSpu
import lib.common.datasource.entity.news.home.FreeShippingRule
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.common.datasource.entity.news.item.Discount
import lib.common.datasource.entity.news.item.DiscountWrap
import lib.common.datasource.entity.news.item.DpPaymentDesc
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.news.item.PriceWrap
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.news.shop.NewMallDetail
import lib.common.datasource.entity.news.shop.NewShopDetail
import lib.common.datasource.entity.old.goods.ShareInfo
import lib.component.goods.entity.ItemReviewsWrap

import org.json.JSONException

interface GoodsDetailContract {

    /**
     * Flowable and Single sources are cold until subscribed. The two nullable recommendation
     * calls (you may like, buy also buy) make callers chain with ?., so a null return sends no
     * request.
     */
    interface Model : IModel {
        /** 商品详情 */
        fun getGoodsDetail(
            itemId: String, fromSkuId: String?
        ): Flowable<CMItemDetail>

        /** 支付方式文案 */
        fun getPaymentDesc(
            displayPrice: Price
        ): Single<DpPaymentDesc>

        /** 店铺详情 */
        fun getShopDetail(
            itemId: String, shopId: String
        ): Flowable<NewShopDetail>

        /** 专场详情 */
        fun getMallDetail(
            itemId: String, mallId: String
        ): Flowable<NewMallDetail>


        fun getFreeShippingRule(): Flowable<FreeShippingRule>

        /** 获取可领取优惠信息 */
        fun getItemLocking(
            item_id: String,
            prices: PriceWrap?,
        ): Single<DiscountWrap>

        /** 领取优惠 */
        fun getItemUnLock(
            item_id: String,
            prices: PriceWrap?,
        ): Single<DiscountWrap>

        /** 获取商品活动 */
        fun getItemActivities(
            itemId: String
        ): Flowable<ActivityIds>

        /** getShareInfo*/
        fun getShareInfo(
            itemId: String
        ): Flowable<ShareInfo>

        /** getItemReviews*/
        fun getItemReviews(
            itemId: String,
            limit: Int,
        ): Flowable<ItemReviewsWrap>

        /** get you may like*/
        fun getItemYouMayLike(itemId: String, scrollId: String): Flowable<RecommendItemResult>?

        /** get buy also buy*/
        fun getBuyAlsoBuy(itemId: String): Flowable<RecommendItemResult>?

        /** getitemcompareprice*/
        fun getItemComparePrice(
            itemId: String, fromSkuId: String?
        ): Flowable<ComparePriceSpu>
    }

    /**
     * Reviews and price comparison each have a success and a failure callback, and the main detail
     * has loadGoodsDetailFail. Other results have only a success callback here.
     */
    interface View : PageView {

        fun showBoardPageView(goodsDetail: Spu)

        fun showGoodsDetail(goodsDetail: CMItemDetail)

        fun showBuyTogether(itemId: String, details: List<CMItemDetailWrap>)

        /**
         * The default value of false belongs to the interface declaration, so callers may omit the
         * flag, and Kotlin does not let an implementation redeclare the default.
         */
        fun addToCartSuccess(isFreeShipping: Boolean = false)

        fun showGoodsActivityDetail(activityDetail: ActivityDetail, goodsDetail: Spu?)

        @Throws(JSONException::class)
        fun showItemComparePrice(spu: Spu, compare: ComparePriceSpu)

        @Throws(JSONException::class)
        fun showItemComparePriceFail()

        fun checkNewUserCoupon()

        fun showFreeShippingRule(freeShippingRule: FreeShippingRule)

        /**
         * Every argument is nullable, including hasMore, so an implementation has to choose what
         * to show when any of them is missing.
         */
        fun showShopOrMallDetail(
            spu: Spu?,
            shopOrMallId: String?,
            displayName: String?,
            displayLogo: String?,
            feedbackRate: Double?,
            itemNumber: String?,
            followerNumber: String?,
            recommendItems: MutableList<RecommendItem>?,
            hasMore: Boolean?
        )

        fun showGoodsFavor(isFavor: Boolean)

        fun showGoodsLocking(discount: Discount)

        fun showKlarnaPayView(klarnaDesc: DpPaymentDesc)

        fun showGoodsUnLockSuccess(primaryImage: String?, discount: Discount)

        fun showShareLayout(info: ShareInfo)

        fun loadGoodsDetailFail()

        fun showItemReviews(itemReviewsWrap: ItemReviewsWrap)

        fun showItemReviewsFail()

        fun showMayAlsoLike(items: List<RecommendItem>?)

        /**
         * Passing itemId with the list lets the view tell which item the recommendations belong
         * to.
         */
        fun showBuyAlsoBuy(itemId: String, associatedItems: List<RecommendItem>?)
        /**
         * FindSimilarItemsActivity has public methods with these names, but that class does not
         * declare this interface, so they are not overrides of it.
         */
        fun onLoadMoreEnd()
        fun onLoadMoreFail()
    }

}
