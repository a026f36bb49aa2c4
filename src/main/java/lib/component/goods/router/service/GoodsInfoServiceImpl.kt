/*
 * Serves goods data to other modules as an ARouter provider. The network methods fetch from the
 * GoodsService API, which they obtain through the app component's repository manager, and then
 * reshape each reply. Most recommendation methods wrap raw items as TYPE_ITEM RecommendItem
 * blocks, stamp the reply's req_uuid, and set is_load_more_end when no scroll_id comes back. Item
 * detail and price replies are merged by the private filterInStockItemDetail, which getGoodsDetail
 * and getBuyTogether both call. It copies prices onto the spu and its skus, drops skus that are
 * not InStock, picks a selected sku, and builds image and attribute lookups. The sku grouping
 * helpers work in memory on the lists they are given, with no network call.
 */
package lib.component.goods.router.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.http.ApiException
import lib.base.common.utils.BaseUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.commom.router.service.InstaService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.home.GetPaymentCompletionPage
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.item.Attribute
import lib.common.datasource.entity.news.item.AttributesOrder
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.common.datasource.entity.news.item.CMItemPrice
import lib.common.datasource.entity.news.item.GetProductIdBySpuIdParam
import lib.common.datasource.entity.news.item.ImageOrderInfo
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.Sku
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import lib.component.goods.api.GoodsService

/**
 * Registered under this path so callers can look the service up through ARouter. The class has no
 * fields, so each call works only from its arguments and the remote replies.
 */
@Route(path = "/goods/service/goodsinfo")
class GoodsInfoServiceImpl : GoodsInfoService {

    /**
     * 合并价格信息并删除无库存的sku
     */
    private fun filterInStockItemDetail(
        itemDetail: CMItemDetail,
        itemPriceFull: CMItemPrice,
        fromSkuId: String? = null
    ): CMItemDetail {
        // Spu-level price fields are overwritten from the price reply. When spu is null, every one
        // of these writes is skipped, but the skus are still processed. promotion_type comes
        // straight from promo_type and is derived below only when that is null or blank.
        itemDetail.spu?.price = itemPriceFull.price
        itemDetail.spu?.display_info = itemPriceFull.display_info
        itemDetail.spu?.promo_id = itemPriceFull.promo_id
        itemDetail.spu?.is_promotional = itemPriceFull.is_promotional
        itemDetail.spu?.promotion_price = itemPriceFull.promotion_price
        itemDetail.spu?.promotion_type = itemPriceFull.promo_type
        // The derived type is "Default" when the price reply flags a promotion. It is replaced by
        // "FlashSale" once a flash sale has begun. Example: a begin_nanos that converts to 1,000
        // ms with now at 5,000 ms gives FlashSale; a begin time in the future, or a negative one,
        // leaves the earlier value.
        if (itemDetail.spu?.promotion_type.isNullOrBlank()) {
            if (itemPriceFull.is_promotional) {
                itemDetail.spu?.promotion_type = "Default"
            }
            itemDetail.flash_sale?.let { flashSale ->
                flashSale.begin_nanos?.let { nanos ->
                    nanos.nanoStrToMillis().takeIf {
                        it in 0L until TimeUtils.getNowMills()
                    }?.run {
                        itemDetail.spu?.promotion_type = "FlashSale"
                    }
                }
            }
        }
        // Any spu status other than InStock or OutOfStock, including a missing one, ends the merge
        // with an ApiException. getGoodsDetail passes this on as a stream error, while
        // getBuyTogether catches it and drops only that detail.
        if (itemPriceFull.price?.status != "InStock"
            && itemPriceFull.price?.status != "OutOfStock"
        ) {
            throw ApiException("spu[${itemDetail.spu?.spu_id}] is not in stock！")
        }
        // Collects attribute type/name pairs across in-stock skus for the spu-level attribute_list
        // written at the end.
        val attrs = mutableSetOf<Attribute>()
        val spuImgs = mutableSetOf<String>()
        // Maps each COLOR value to a sku's first image. Matching image_order entries later take
        // precedence over these.
        val skuColorImages = mutableMapOf<String, ImageOrderInfo>()
        //删除not in stock
        itemDetail.skus?.takeIf { it.isNotEmpty() }?.iterator()?.run {
            while (hasNext()) {
                val sku = next()
                // Set before the stock check, so skus that are then removed also get it.
                sku.sku_estimated_time = itemDetail.skus_estimated_time?.get(sku.sku_id)

                val priceInfo = itemPriceFull.sku_prices?.get(sku.sku_id)
                // A sku absent from sku_prices has a null priceInfo and is removed just like an
                // out-of-stock one.
                if (priceInfo?.status != "InStock") {
                    remove()
                } else {
                    // A requested sku becomes selected only if it survives the stock check. If it
                    // does not, the default selection below is also skipped, because that runs
                    // only for a blank fromSkuId, and selected_sku keeps whatever the reply
                    // carried.
                    if (!fromSkuId.isNullOrBlank() && sku.sku_id == fromSkuId) {
                        itemDetail.from_sku_id = fromSkuId
                        itemDetail.selected_sku = sku
                    }
                    val skuAttributesObj = JsonObject()
                    sku.sku_price = priceInfo
                    sku.sku_display_info = itemPriceFull.sku_display_info?.get(sku.sku_id)

                    // Every sku shares the spu promo_id. Its promo type falls back to the spu type
                    // derived above, for example FlashSale when the price reply gave none.
                    sku.sku_promo_id = itemPriceFull.promo_id
                    sku.sku_promo_type = itemPriceFull.promo_type
                        ?: itemDetail.spu?.promotion_type
                    sku.sku_promotion_price = itemPriceFull.sku_promotion_prices?.get(sku.sku_id)

                    // Skus without images borrow the spu primary image, so firstImg and the
                    // primary-image grouping below still have a key.
                    if (sku.images.isNullOrEmpty()
                        && !itemDetail.spu?.primary_image.isNullOrBlank()
                    ) {
                        sku.images = listOf(itemDetail.spu?.primary_image!!)
                    }
                    // Duplicate attributes are removed before the JSON object, the color map and
                    // the attrs set are built.
                    sku.attribute_list = sku.attribute_list?.distinct()

                    //获取sku的第一张图
                    val firstImg = sku.images?.firstOrNull()
                    // Attributes with a blank name are skipped entirely. A blank value still
                    // records the name in attrs but adds no JSON property. addProperty replaces
                    // any earlier value under the same name.
                    sku.attribute_list?.forEach { a ->
                        a.name?.takeIf { it.isNotBlank() }?.let { key ->
                            attrs.add(
                                Attribute(
                                    a.type,
                                    a.name
                                )
                            )
                            a.value?.takeIf { it.isNotBlank() }?.let { value ->
                                skuAttributesObj.addProperty(key, value)
                                //如果存在color 将第一张图加到skuColorImages里面
                                if (a.type == "COLOR" && firstImg != null) {
                                    // A later sku with the same color value replaces the image, so
                                    // the last in-stock sku with that color wins.
                                    skuColorImages[value] = ImageOrderInfo(value = firstImg)
                                }
                            }
                        }
                    }
                    sku.attributes = skuAttributesObj
                    sku.images?.let { images ->
                        spuImgs.addAll(images.toList())
                    }
                    // Default selection runs only when no fromSkuId is given.
                    // ADD_CART_SELECT_FIRST keeps the first in-stock sku. Any other setting keeps
                    // the sku with the lowest non-negative display price, and the strict
                    // comparison keeps the earlier sku on a tie. Example: prices 12, 9, 9 select
                    // the second sku.
                    if (fromSkuId.isNullOrBlank()) {
                        when (GwUtils.addCartSelect()) {
                            GwModule.ADD_CART_SELECT_FIRST -> {
                                if (itemDetail.selected_sku == null)
                                    itemDetail.selected_sku = sku
                            }
                            else -> {
                                DataTransUtils.toNormalPrice(sku.sku_display_info?.display_price?.v)
                                    .takeIf { price ->
                                        price >= 0
                                    }?.run {
                                    itemDetail.selected_sku?.let {
                                        if (DataTransUtils.toNormalPrice(
                                                it.sku_display_info?.display_price?.v
                                            ) > this
                                        ) {
                                            itemDetail.selected_sku = sku
                                        }
                                    } ?: run {
                                        itemDetail.selected_sku = sku
                                    }
                                }
                            }
                        }
                    }

                    // Groups in-stock skus by their first image. Appending casts the stored list
                    // to MutableList, so existing entries in skus_by_primary_img must be mutable
                    // lists.
                    firstImg?.let { img ->
                        itemDetail.skus_by_primary_img[img]?.let {
                            (it as MutableList).apply { add(sku) }
                        } ?: run {
                            itemDetail.skus_by_primary_img[img] = arrayListOf(sku)
                        }
                    }
                }
            }
            // If skus were present but all were removed, the spu is rejected unless its own status
            // is OutOfStock. That exception lets a sold-out item still open with an empty sku
            // list.
            if (itemPriceFull.price?.status != "OutOfStock" && itemDetail.skus.isNullOrEmpty()) {
                throw ApiException(
                    "spu[${itemDetail.spu?.spu_id}] skus is all not in stock!"
                )
            }

            //get video from spu
            itemDetail.spu?.also { spu ->
                spu.primary_video?.takeIf { it.isNotBlank() }?.let { v ->
                    itemDetail.spu_images.add(
                        ImageOrderInfo(name = v)
                    )
                }
            }

            // get first img from selected_sku
            if (itemDetail.selected_sku != null && !fromSkuId.isNullOrBlank()) {
                // Only a caller-chosen sku adds its first image to spu_images. It goes after the
                // spu video and before the image_order entries, and the sku's display_info also
                // replaces the spu's.
                itemDetail.selected_sku!!.images?.firstOrNull()?.takeIf {
                    it.isNotBlank()
                }?.let { v ->
                    itemDetail.spu_images.add(
                        ImageOrderInfo(value = v)
                    )
                }
                itemDetail.spu?.display_info = itemDetail.selected_sku!!.sku_display_info
            }
            // Builds a map from attribute name to ordered values out of image_order. Example:
            // entries (Color, Red) and (Color, Blue) give Color -> [Red, Blue]. A repeated value
            // is appended again.
            val skuInfoOrderRelations = mutableMapOf<String, MutableList<String>>()
            itemDetail.image_order?.also {
                it.forEach { i ->
                    itemDetail.spu_images.add(i)
                    // Entries with a blank name or value are still added to spu_images but take no
                    // part in the color or order mapping.
                    val key = i.name ?: ""
                    val value = i.value ?: ""
                    if (key.isBlank() || value.isBlank()) {
                        return@forEach
                    }
                    // An image_order entry for a color value takes precedence over the sku image.
                    // Removing the key stops the putAll below from overwriting it.
                    if (skuColorImages.containsKey(value)) {
                        itemDetail.sku_color_images[value] = i
                        skuColorImages.remove(value)
                    }
                    skuInfoOrderRelations[key]?.apply {
                        this.add(value)
                    } ?: run {
                        skuInfoOrderRelations[key] = arrayListOf(value)
                    }
                }
            }
            // Fills in the colors that image_order did not cover. Example: sku colors Red and
            // Blue, with only Red in image_order, give Red from image_order and Blue from a sku's
            // first image.
            itemDetail.sku_color_images.putAll(skuColorImages)
            // Its entries now live in spu_images, sku_color_images and attributes_order, so the
            // raw list is cleared.
            itemDetail.image_order = null
            // Existing attributes_order entries come first. Then comes one AttributesOrder per
            // name from image_order, in the order each name first appeared.
            val orderLists = ArrayList<AttributesOrder>()
            itemDetail.attributes_order?.also {
                orderLists.addAll(it)
            }
            skuInfoOrderRelations.forEach { (name, values) ->
                orderLists.add(AttributesOrder(name, values))
            }
            itemDetail.attributes_order = orderLists
            // Replaces the spu attribute_list with the pairs gathered from in-stock skus only.
            itemDetail.attribute_list = attrs.toList()
        } ?: run {
            // A null or empty sku list is accepted only when the spu is OutOfStock.
            if (itemPriceFull.price?.status != "OutOfStock") {
                throw ApiException(
                    "spu[${itemDetail.spu?.spu_id}] skus is null"
                )
            }
        }
        // Returns the same object it received, changed in place, so callers holding the input
        // reference see every change.
        return itemDetail
    }

    /**
     * Empty, since the service keeps no fields to set up.
     */
    override fun init(context: Context?) {
    }

    /**
     * Returns null when the GoodsService cannot be obtained. Items are wrapped as TYPE_ITEM blocks
     * and items is then cleared. A first page (blank scrollId) that yields no blocks but does
     * return a scroll_id is requested again with that scroll_id. The repeat call has a non-blank
     * scrollId, so at most one retry happens. If the repeat returns null, the empty first page is
     * emitted instead.
     */
    override fun getFlashSaleItems(
        isRefresh: Boolean,
        activityId: String,
        scrollId: String,
        limit: Int
    ): Flowable<FlashSaleItemsInfo>? {
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            // Uses flatMap rather than map because the retry case replaces the reply with a whole
            // new stream.
            return getFlashSaleItems(activityId, scrollId, limit)?.compose { flow ->
                flow.flatMap {
                    val result = it
                    result.is_refresh = isRefresh
                    result.is_load_more_end = it.scroll_id.isNullOrBlank()
                    it.items?.forEach { item ->
                        it.recommend_items.add(
                            RecommendItem(
                                type = RecommendItem.TYPE_ITEM,
                                item = item,
                                req_uuid = it.req_uuid
                            )
                        )
                    }
                    it.items = null
                    val hasNext =
                        scrollId.isBlank() && it.recommend_items.isEmpty() && !it.scroll_id.isNullOrBlank()
                    val id = if (hasNext) it.scroll_id else null
                    if (!hasNext) {
                        SchedulerUtils.createData(it)
                    } else {
                        LogUtils.log("getFlashSaleItems scroll id is not null,retry again")
                        this@GoodsInfoServiceImpl.getFlashSaleItems(
                            isRefresh, activityId, id!!, limit)
                            ?: SchedulerUtils.createData(result)
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取banner推荐商品
     */
    override fun getBannerItems(
        isRefresh: Boolean,
        id: String,
        scrollId: String,
        num: Int?
    ): Flowable<RecommendItemResult>? {
        // Returns null when the GoodsService cannot be obtained. Each reply becomes a new
        // RecommendItemResult whose blocks wrap every item as TYPE_ITEM with the reply's req_uuid.
        // is_load_more_end is true when no scroll_id came back.
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            return this.getBannerItems(id, num, scroll_id = scrollId)?.map {
                val recommendItemResultList = mutableListOf<RecommendItem>()
                it.items?.forEach { item ->
                    recommendItemResultList.add(
                        RecommendItem(
                            type = RecommendItem.TYPE_ITEM,
                            item = item,
                            req_uuid = it.req_uuid
                        )
                    )
                }
                RecommendItemResult(
                    blocks = recommendItemResultList,
                    scroll_id = it.scroll_id,
                    req_uuid = it.req_uuid,
                    is_refresh = isRefresh,
                    is_load_more_end = it.scroll_id.isNullOrBlank()
                )
            }
        }
        return null
    }

    /**
     * 获取buy also buy推荐
     */
    override fun getBuyAlsoBuy(
        isRefresh: Boolean,
        itemId: String,
        scrollId: String
    ): Flowable<RecommendItemResult>? {
        // Same mapping as getBannerItems, applied to the getNewUserAlsoBuy reply for the given
        // item and scroll position.
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            return this.getNewUserAlsoBuy(itemId, scrollId)?.map {
                val recommendItemResultList = mutableListOf<RecommendItem>()
                it.items?.forEach { item ->
                    recommendItemResultList.add(
                        RecommendItem(
                            type = RecommendItem.TYPE_ITEM,
                            item = item,
                            req_uuid = it.req_uuid
                        )
                    )
                }
                RecommendItemResult(
                    blocks = recommendItemResultList,
                    scroll_id = it.scroll_id,
                    req_uuid = it.req_uuid,
                    is_refresh = isRefresh,
                    is_load_more_end = it.scroll_id.isNullOrBlank()
                )
            }
        }
        return null
    }

    /**
     * 获取Buy together信息
     */
    override fun getBuyTogether(itemId: String): Flowable<List<CMItemDetailWrap>> {
        // Unlike the paged methods, this never returns null. Each detail in the reply is merged
        // with its own prices through filterInStockItemDetail.
        return BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)
            .getBuyTogether(itemId).map { em ->
            val result = mutableListOf<CMItemDetailWrap>()
            // allow_drop is true for details at positions 0, 1 and 2 of the reply, counted before
            // any are skipped. If detail 1 fails and detail 3 passes, detail 3 still gets false.
            // Details without prices are skipped silently; those left without a selected sku after
            // merging are logged.
            em.details?.forEachIndexed { index, it ->
                try {
                    it.prices?.let { prices ->
                        filterInStockItemDetail(it, prices).also { filterSpu ->
                            it.selected_sku?.also { selectSku ->
                                val allowDrop = index in 0 until 3
                                result.add(
                                    CMItemDetailWrap(
                                        allow_drop = allowDrop,
                                        selected_sku = selectSku,
                                        detail = filterSpu,
                                        req_uuid = em.req_uuid
                                    )
                                )
                            } ?: LogUtils.log("getBuyTogether selected sku is null!")
                        }
                    }
                } catch (e: Throwable) {
                    // A failing detail is only logged, so the others can still be shown.
                    LogUtils.log("getBuyTogether filter fail:${e.message}")
                }
            }
            // If no detail survived, the stream fails with an ApiException instead of emitting an
            // empty list.
            if (result.isEmpty()) {
                throw ApiException("buy together details is empty!")
            }
            result
        }
    }

    /**
     * 获取Buy together 商品推荐列表
     */
    override fun getBuyTogetherList(
        isRefresh: Boolean,
        itemId: String,
        scrollId: String
    ): Flowable<RecommendItemResult>? {
        // Same mapping as getBannerItems, applied to the buy-together list reply.
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            return this.getBuyTogetherList(itemId, scrollId)?.map {
                val recommendItemResultList = mutableListOf<RecommendItem>()
                it.items?.forEach { item ->
                    recommendItemResultList.add(
                        RecommendItem(
                            type = RecommendItem.TYPE_ITEM,
                            item = item,
                            req_uuid = it.req_uuid
                        )
                    )
                }
                RecommendItemResult(
                    blocks = recommendItemResultList,
                    scroll_id = it.scroll_id,
                    req_uuid = it.req_uuid,
                    is_refresh = isRefresh,
                    is_load_more_end = it.scroll_id.isNullOrBlank()
                )
            }
        }
        return null
    }

    /**
     * 获取商品详情
     */
    override fun getGoodsDetail(itemId: String, fromSkuId: String?): Flowable<CMItemDetail> {
        // Both requests subscribe on the io scheduler, so zip runs them at the same time rather
        // than one after the other.
        val requestItemDetail = BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)
            .getCMItemBySpuId(itemId)
            .subscribeOn(Schedulers.io())

        val requestItemPrice =
            BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)
                .getCMItemPriceBySpuId(itemId)
                .subscribeOn(Schedulers.io())

        // Detail and price are fetched separately and merged here, with fromSkuId passed on so
        // that sku opens preselected. Both requests end before the merge: when both fail (an item
        // that is gone), the detail's error reaches the subscriber and the price's is not left
        // undelivered.
        return Single.zip(
            requestItemDetail.materialize(), requestItemPrice.materialize()
        ) { detailMap, priceMap ->
            filterInStockItemDetail(detailMap.value ?: throw detailMap.error!!, priceMap.value ?: throw priceMap.error!!, fromSkuId)
        }.toFlowable()
    }

    /**
     * 获取 You may like
     */
    override fun getYouMayLike(
        isRefresh: Boolean,
        scrollId: String
    ): Flowable<RecommendItemResult>? {
        // Here the reply already holds blocks. Non-item blocks are removed in place and the rest
        // get the reply's req_uuid. linkGender falls back to empty when UserInfoService is not
        // found. The same reply object is returned with its paging flags set.
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            return this.getNewYouMayLike(scrollId,
                RouterUtils.instance.navigation(UserInfoService::class.java)?.linkGender() ?: "")?.map {
                it.blocks?.iterator()?.run {
                    while (hasNext()) {
                        val recommendItem = next()
                        if (recommendItem.type == RecommendItem.TYPE_ITEM) {
                            recommendItem.apply {
                                req_uuid = it.req_uuid
                            }
                        } else {
                            remove()
                        }
                    }
                }
                it.apply {
                    is_refresh = isRefresh
                    is_load_more_end = it.scroll_id.isNullOrBlank()
                }
            }
        }
        return null
    }

    /**
     * 获取商品 You may like
     */
    override fun getItemYouMayLike(
        isRefresh: Boolean,
        itemId: String,
        scrollId: String,
        scenario: String?
    ): Flowable<RecommendItemResult>? {
        // Scores are looked up by spu_id. An item with no matching score keeps whatever
        // similarScore it already had.
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            return this.getYouMayLikeBySpuId(itemId, scrollId, scenario)?.map {
                val result = mutableListOf<RecommendItem>()
                it.items?.forEach { item ->
                    val similarScore = it.scores?.get(item.spu_id ?: "")
                    similarScore?.also { score ->
                        item.similarScore = score
                    }
                    result.add(
                        RecommendItem(
                            type = RecommendItem.TYPE_ITEM,
                            item = item,
                            req_uuid = it.req_uuid
                        )
                    )
                }
                RecommendItemResult(
                    blocks = result,
                    scroll_id = it.scroll_id,
                    req_uuid = it.req_uuid,
                    is_refresh = isRefresh,
                    is_load_more_end = it.scroll_id.isNullOrBlank()
                )
            }
        }
        return null
    }


    /**
     * 获取 You may like
     */
    override fun getTopItemYouMayLike(
        isRefresh: Boolean,
        itemId: String,
        scrollId: String
    ): Flowable<RecommendItemResult>? {
        // Same block filtering as getYouMayLike, applied to the item-based top reply, with no
        // gender argument.
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            return this.getTopItemYouMayLike(itemId, scrollId)?.map {
                it.blocks?.iterator()?.run {
                    while (hasNext()) {
                        val recommendItem = next()
                        if (recommendItem.type == RecommendItem.TYPE_ITEM) {
                            recommendItem.apply {
                                req_uuid = it.req_uuid
                            }
                        } else {
                            remove()
                        }
                    }
                }
                it.apply {
                    is_refresh = isRefresh
                    is_load_more_end = it.scroll_id.isNullOrBlank()
                }
            }
        }
        return null
    }

    /**
     * 推荐流
     */
    override fun getYouMayLikeRecommend(
        ymlScenario: Int,
        isRefresh: Boolean,
        scrollId: String,
        spuId: String?
    ): Flowable<RecommendItemResult>? {
        // Keeps item, card-feed and post blocks and removes all others. A null or empty block list
        // is passed through untouched.
        BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)?.run {
            return this.getYouMayLikeRecommend(
                ymlScenario,
                scrollId, RouterUtils.instance.navigation(UserInfoService::class.java)?.linkGender() ?: "", spuId
            )?.map {
                it.blocks?.takeIf { blocks -> blocks.isNotEmpty() }?.iterator()?.run {
                    val instaService = RouterUtils.instance.navigation(InstaService::class.java)
                    while (hasNext()) {
                        val recommendItem = next()
                        if (recommendItem.type == RecommendItem.TYPE_ITEM
                            || recommendItem.type == RecommendItem.TYPE_CARDFEED
                        ) {
                            // When card feed is switched off, a card-feed block is shown as a
                            // plain item instead of being dropped.
                            if (recommendItem.type == RecommendItem.TYPE_CARDFEED && !GwUtils.isCardFeedEnabled()) {
                                recommendItem.type = RecommendItem.TYPE_ITEM
                            }
                        }else if(recommendItem.type == RecommendItem.TYPE_POST ){
                            // Post blocks stay only when the insta module is present, and
                            // InstaService processes their post data first.
                            if(GwUtils.hasInstaModule()){
                                instaService.processPostData(recommendItem.post)
                            }else{
                                remove()
                            }
                        } else {
                            // continue skips the req_uuid stamp for removed blocks of unknown
                            // type.
                            remove()
                            continue
                        }
                        recommendItem.apply {
                            req_uuid = it.req_uuid
                        }
                    }
                }
                it.apply {
                    is_refresh = isRefresh
                    is_load_more_end = it.scroll_id.isNullOrBlank()
                }
            }
        }
        return null
    }

    /**
     * Keeps skus whose attribute_list contains every selected attribute, compared by Attribute
     * equality. A sku with a null attribute_list is always excluded, even for an empty selection;
     * an empty selection keeps every other sku. Example: a selection of [Color Red] keeps the Red
     * skus in every size.
     */
    override fun skusGroupByAttributes(
        selectAttrs: MutableList<Attribute>,
        skus: MutableList<Sku>
    ): List<Sku> {
        val result = mutableListOf<Sku>()
        skus.forEach {
            var canAdd = true
            it.attribute_list?.also { attrs ->
                for (selectAttr in selectAttrs) {
                    if (!attrs.contains(selectAttr)) {
                        canAdd = false
                        break
                    }
                }
                if (canAdd) {
                    result.add(it)
                }
            }

        }
        return result
    }

    /**
     * Groups skus by first image, and skus without images share the empty key. The map keeps
     * insertion order, so groups follow the order in which each image first appears in skus.
     */
    override fun skusGroupBySkuPrimaryImg(skus: MutableList<Sku>): Map<String, List<Sku>> {
        val result = mutableMapOf<String, MutableList<Sku>>()
        skus.forEach {
            val img = it.images?.firstOrNull() ?: ""
            result[img]?.also { imgSku ->
                imgSku.add(it)
            } ?: run {
                result[img] = mutableListOf(it)
            }
        }
        return result
    }

    /**
     * Filters by the selected attributes first, then groups what remains by first image.
     */
    override fun selectedSkusGroupBySkuPrimaryImg(
        selectedAttributeList: MutableList<Attribute>,
        skus: MutableList<Sku>
    ): Map<String, List<Sku>> {
        return skusGroupBySkuPrimaryImg(skusGroupByAttributes(selectedAttributeList, skus).toMutableList())
    }

    /**
     * Passes the API stream through with no mapping.
     */
    override fun getPaymentCompletionPage(): Flowable<GetPaymentCompletionPage> {
        return BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java).getPaymentCompletionPage()
    }

    /**
     * Resolves the product id, not a price, for a spu. A missing product_id becomes empty, and if
     * no reply arrives within 3 seconds the Single ends with a TimeoutException.
     */
    override fun getCMItemPriceBySpuId(itemId: String): Single<String>? {
        return BaseUtils.getAppComponent().repositoryManager.getService(GoodsService::class.java)
            .getProductIdBySpuId(GetProductIdBySpuIdParam(itemId))
            .map { it.product_id ?: "" }
            .timeout(3, TimeUnit.SECONDS)
    }

}
