/*
 * Supplies the goods detail screen's data by calling the goods service and the shared goods-info
 * and listing helpers, reshaping some responses before they reach the caller. Item detail
 * responses get a payment description fetched synchronously, and their HTML detail page is
 * rewritten into a styled, self-contained document. Review responses are sorted newest first,
 * dated, and split into image and per-score lists. Mall and shop responses have their raw
 * recommendation lists wrapped as typed recommend items. Most other methods forward requests
 * unchanged, returning Flowable streams, while the payment and price-locking calls return Single.
 */
package lib.component.goods.page.goodsdetail

import mvp.BaseModel
import io.reactivex.Single
import io.reactivex.Flowable
import app.inject.ServiceManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject
import lib.base.business.api.CommonApi
import lib.base.business.utils.item.ListingApiHelper
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.ItemReviews
import lib.common.datasource.entity.news.compare.ComparePriceSpu
import lib.common.datasource.entity.news.home.FreeShippingRule
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.DiscountWrap
import lib.common.datasource.entity.news.item.DpPaymentDesc
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.news.item.PriceWrap
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.shop.NewMallDetail
import lib.common.datasource.entity.news.shop.NewShopDetail
import lib.common.datasource.entity.old.goods.ShareInfo
import lib.component.goods.api.GoodsService
import lib.component.goods.entity.DiscountPriceParam
import lib.component.goods.entity.GetDpPaymentDescParam
import lib.component.goods.entity.ImgWithReview
import lib.component.goods.entity.ItemReviewsWrap
import lib.component.goods.entity.LockingDiscountParam
import lib.component.goods.router.service.GoodsInfoServiceImpl
import org.reactivestreams.Publisher

@ActivityScope
class GoodsDetailModel @Inject constructor(repositoryManager: ServiceManager) :
    BaseModel(repositoryManager), GoodsDetailContract.Model {
    private val mGoodsInfoService = GoodsInfoServiceImpl()
    private val listingApiHelper = ListingApiHelper()
    override fun getGoodsDetail(itemId: String, fromSkuId: String?): Flowable<CMItemDetail> {
        // Each emitted detail is post-processed inside map, so the blocking payment lookup in
        // fixGoodsDetail runs on whatever thread delivers the item.
        return mGoodsInfoService.getGoodsDetail(itemId, fromSkuId).map {
            return@map fixGoodsDetail(this, it)
        }
    }

    override fun getItemReviews(itemId: String, limit: Int): Flowable<ItemReviewsWrap> {
        return mRepositoryManager.getService(GoodsService::class.java)
            .getItemReviews(spu_id = itemId, limit = limit).compose {
                // compose hands the whole upstream to mapItemReviews, so every review response
                // emitted is turned into one ItemReviewsWrap.
                return@compose mapItemReviews(itemId, it)
            }
    }

    private fun mapItemReviews(itemId: String, flow: Flowable<ItemReviews>): Flowable<ItemReviewsWrap> {
        return flow.flatMap { buildItemReviewsWrap(itemId, it) }
    }

    //按时间倒序整理评论，并按有图、评分分组
    private fun buildItemReviewsWrap(itemId: String, itemReviews: ItemReviews): Publisher<ItemReviewsWrap> {
        // A null review list leaves all and every list derived from it empty; reviews with a null
        // timestampNano sort after those that have one.
        val reviewsWrap = ItemReviewsWrap(itemId = itemId, hasNext = itemReviews.numReviews, score = itemReviews.score)
        reviewsWrap.all.addAll(itemReviews.reviews?.sortedByDescending { it.timestampNano }.orEmpty())

        val sdf = SimpleDateFormat("d MMM yyyy")
        // index counts images across all reviews in sorted order, so positions are global: a first
        // review with two images yields 0 and 1, and the next review's first image gets 2.
        var index = 0
        reviewsWrap.all.takeIf { it.isNotEmpty() }?.forEach { review ->
            val images = review.images
            if (!images.isNullOrEmpty()) {
                reviewsWrap.hasImg.add(review)
                images.forEach { imgUrl ->
                    reviewsWrap.imgWithReview.add(ImgWithReview(index++, imgUrl, review))
                }
            }
            // A null timestamp becomes 0 and fails the ts > 1 check, so timestampFormat stays
            // unset instead of showing the epoch.
            val ts = review.timestampNano?.nanoStrToMillis() ?: 0L
            if (ts > 1) {
                review.timestampFormat = sdf.format(Date(ts))
            }

            // A null score, or one outside 1 to 5, falls through, so the review lands in no score
            // list but stays in all.
            when (review.score?.toInt()) {
                5 -> reviewsWrap.scrore5.add(review)
                4 -> reviewsWrap.scrore4.add(review)
                3 -> reviewsWrap.scrore3.add(review)
                2 -> reviewsWrap.scrore2.add(review)
                1 -> reviewsWrap.scrore1.add(review)
            }
        }

        return SchedulerUtils.createData(reviewsWrap)
    }

    override fun getShareInfo(itemId: String): Flowable<ShareInfo> {
        return CommonApi.getShareInfo(itemId = itemId)
    }

    override fun getItemYouMayLike(itemId: String, scrollId: String): Flowable<RecommendItemResult>? {
        return listingApiHelper.getItemYouMayLike(itemId, scrollId)
    }

    override fun getBuyAlsoBuy(itemId: String): Flowable<RecommendItemResult>? {
        var sku_id: String? = ""
        return mGoodsInfoService.getBuyAlsoBuy(true, itemId, sku_id ?: "")
    }

    private fun fixGoodsDetail(model: GoodsDetailModel, cmItemDetail: CMItemDetail): CMItemDetail {
        cmItemDetail.spu?.display_info?.display_price?.apply {
            // Runs only when a display price exists; waits up to 3 seconds, and a timeout or error
            // stores an empty DpPaymentDesc, so this call does not fail the detail stream.
            cmItemDetail.dp_payment_desc = model.mRepositoryManager.getService(GoodsService::class.java)
                .getPaymentDesc(GetDpPaymentDescParam(this)).timeout(3, TimeUnit.SECONDS)
                .onErrorReturnItem(DpPaymentDesc()).blockingGet()
        }

        // Any exception inside leaves detail_page unchanged, because the new value is assigned
        // only after all rewriting has finished.
        kotlin.runCatching {
            //统一图片域名、压缩空白，给图片地址追加 !largev3 后缀，再套入页面模板
            cmItemDetail.spu?.detail_page?.ifBlank { null }?.also { dp ->
                val tagRegex = Pattern.compile("<img(.+?)imgs.shop-cdn.example((.+?)\")")
                // Every whitespace character becomes a space, so the tag pattern, whose dot does
                // not match line breaks, can still find img tags that spanned several lines.
                var body =
                    Regex("((https|http)?://)[^\\s]+[*.]momoso.com").replace(dp, "https://imgs.shop-cdn.example")
                    .replace("<img", "<img onerror=\"this.remove()\"").run {
                        Regex("\\s").replace(this) { " " }
                    }
                // String.replace rewrites every occurrence, so remembering already-suffixed URLs
                // stops a URL repeated in several tags from being suffixed twice; the matcher
                // keeps scanning the text as it was before these replacements.
                val suffixed = mutableSetOf<String>()
                tagRegex.matcher(body).apply {
                    while (find()) {
                        val img = group(3) ?: "it is error !!!"
                        if (suffixed.add(img) && body.contains(img)) {
                            body = body.replace(img, img + "!largev3")
                        }
                    }
                }

                // The body replaces the placeholder token in a fixed template. Its CSS stretches
                // images, videos and tables to full width, and its script starts videos at 0.1
                // seconds, removes every link, and drops images without a src.
                cmItemDetail.spu?.detail_page = ("<html><head><style>div{height:auto!important;}" +
                    ".wrapper{overflow:hidden;}" +
                    ".wrapper img{width:100%!important;height:auto!important;display:block!important;}" +
                    ".wrapper video{width:100%!important;}" +
                    ".wrapper table{width:100%!important;}" +
                    ".wrapper div{overflow:scroll;}" + "</style></head><body><div class='wrapper'>" +
                    "HHTTMMLL</div>" +
                    "<script>Array.from(document.getElementsByTagName('video')).forEach((video)=>{" +
                    "video.src=`\${video.src}#t=0.1`;});" +
                    "Array.from(document.getElementsByTagName('a')).forEach((link)=>{" +
                    "link.remove();});" +
                    "Array.from(document.getElementsByTagName('img')).forEach(function(img){" +
                    "if(!img.src){img.remove()}})" +

                    "</script></body></html>").replace("HHTTMMLL", body)
            }
        }
        return cmItemDetail
    }

    /**
     * Unlike the neighbouring raw service calls, this result goes through
     * SchedulerUtils.handleFlowableResult before reaching the caller.
     */
    override fun getFreeShippingRule(): Flowable<FreeShippingRule> =
        mRepositoryManager.getService(GoodsService::class.java).getFreeShippingRule().compose(SchedulerUtils.handleFlowableResult())

    override fun getMallDetail(itemId: String, mallId: String): Flowable<NewMallDetail> =
        mRepositoryManager.getService(GoodsService::class.java).getNewMallDetail(exclude_item_id = itemId, mallId).map {
            return@map addMallRecommendItems(it)
        }

    /**
     * Wraps each raw recommended item as a TYPE_ITEM RecommendItem that carries the response's
     * req_uuid, appends it after any existing new_recommend_items, then clears recommend_items so
     * only the wrapped list remains.
     */
    private fun addMallRecommendItems(mallRecommendItems: NewMallDetail): NewMallDetail {
        mallRecommendItems.recommend_items?.forEach {
            mallRecommendItems.new_recommend_items.add(
                RecommendItem(
                    RecommendItem.TYPE_ITEM,
                    it,
                    req_uuid = mallRecommendItems.req_uuid
                )
            )
        }
        mallRecommendItems.recommend_items = null
        return mallRecommendItems
    }

    override fun getShopDetail(itemId: String, shopId: String): Flowable<NewShopDetail> =
        mRepositoryManager.getService(GoodsService::class.java).getNewShopDetail(
            exclude_item_id = itemId,
            shop_id = shopId,
            with_recommend = true
        ).map {
            addShopRecommendItems(it)
        }

    /**
     * Performs the same conversion as addMallRecommendItems, applied to shop details that were
     * requested with recommendations included.
     */
    private fun addShopRecommendItems(newShopDetail: NewShopDetail): NewShopDetail {
        newShopDetail.recommend_items?.forEach {
            newShopDetail.new_recommend_items.add(
                RecommendItem(
                    RecommendItem.TYPE_ITEM,
                    it,
                    req_uuid = newShopDetail.req_uuid
                )
            )
        }
        newShopDetail.recommend_items = null
        return newShopDetail
    }

    /**
     * Unlike the lookup in fixGoodsDetail, this Single has no timeout or fallback, so errors reach
     * the subscriber.
     */
    override fun getPaymentDesc(displayPrice: Price): Single<DpPaymentDesc> {
        return mRepositoryManager.getService(GoodsService::class.java)
            .getPaymentDesc(GetDpPaymentDescParam(displayPrice))
    }

    /**
     * When prices is null, the request carries null for both the original and the current price.
     */
    override fun getItemLocking(item_id: String, prices: PriceWrap?): Single<DiscountWrap> {
        return mRepositoryManager.getService(GoodsService::class.java).getItemLocking(
            LockingDiscountParam(
                item_id, DiscountPriceParam(
                    prices?.getOriginal_price(),
                    prices?.getPrice()
                )
            )
        )
    }

    /**
     * Builds the same request body as getItemLocking but sends it to the unlock endpoint.
     */
    override fun getItemUnLock(item_id: String, prices: PriceWrap?): Single<DiscountWrap> {
        return mRepositoryManager.getService(GoodsService::class.java).getItemUnLock(
            LockingDiscountParam(
                item_id, DiscountPriceParam(
                    prices?.getOriginal_price(),
                    prices?.getPrice()
                )
            )
        )
    }

    override fun getItemComparePrice(itemId: String, fromSkuId: String?): Flowable<ComparePriceSpu> =
        mRepositoryManager.getService(GoodsService::class.java).getCMCompareBySpuId(itemId, fromSkuId)

    override fun getItemActivities(itemId: String): Flowable<ActivityIds> = mRepositoryManager
        .getService(GoodsService::class.java).getItemActivities(itemId)
}
