/*
 * Wraps the paged recommendation and flash-sale requests of a GoodsInfoService looked up through
 * the router, returning each as a Flowable for the caller to subscribe to. Each fetch method keeps
 * its own timestamp field. When the listing timeout has passed since that timestamp, the method
 * drops the caller's scroll id so the request goes out without one. Most methods pass the response
 * through the same chain: a failed request becomes a placeholder flagged is_api_fail, and a
 * flatMap either retries it, follows the scroll id of a page with no blocks, or emits the page.
 * Retries recurse into the same method with failCount raised by one, and they share the timestamp
 * field with later outside calls.
 */
package lib.base.business.utils.item

import android.os.SystemClock
import io.reactivex.Flowable
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.GoodsInfoService
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.YmlRecommendPage
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * State lives in instance fields, so two instances track their scroll-id resets separately.
 * mService is resolved once, when the instance is built.
 */
class ListingApiHelper {
    companion object {
        /**
         * Given in milliseconds: 60 * 60 * 1000 = 3,600,000. Every timestamp field starts at 0, so
         * the first call of each method always exceeds this and always starts without a scroll id.
         */
        const val LISTING_TIMEOUT = 60 * 60 * 1000L//1 hour
        /** A request that still fails after this many retries passes its error on. */
        const val MAX_API_RETRIES = 3
    }

    // Non-release builds may override the timeout through SP
    private fun listingTimeOut(): Long {
        // Only non-release builds read the stored value, and a missing key yields LISTING_TIMEOUT,
        // so the one-hour default applies unless a test value was written.
        return if (!EnvUtils.isReleaseBuildType()) {
            SPUtils.getInstance().getLong("sp_listing_time_out_test", LISTING_TIMEOUT)
        } else {
            LISTING_TIMEOUT
        }
    }

    /**
     * Sends an event for a response that carried a scroll id but no blocks. A null argument leaves
     * its key out, because JSONObject.put removes the mapping for a null value.
     */
    private fun log_listing_items_empty(scroll_id: String?, req_uuid: String?) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "listing_items_empty")
            put("scroll_id", scroll_id)
            put("req_uuid", req_uuid)
        })
    }

    /**
     * Time in epoch milliseconds at which getBuyTogetherList last discarded its scroll id. The
     * starting value 0 makes the first call start fresh.
     */
    private var firstGetBuyTogetherList = 0L
    private var firstGetBuyAlsoBuy = 0L
    /**
     * Reset timestamp used by getTopItemYouMayLike.
     */
    private var firstGetTopItemYouMayLike = 0L
    /**
     * Fetches a buy-together page for itemId. The steps are: timeout check, request, an error
     * turned into a fail placeholder while failCount is below MAX_API_RETRIES, then a flatMap that
     * retries, follows an empty page's scroll id, or emits the result. Returns null when the
     * service or its call yields null.
     */
    fun getBuyTogetherList(
        itemId: String,
        scrollId: String,
        failCount: Long = 0
    ): Flowable<RecommendItemResult>? {
        var finalScrollId = scrollId
        // Read once, so the comparison and the stored timestamp use the same instant.
        val now = System.currentTimeMillis()
        // With the 3,600,000 ms default, a reset stored at 10,000 keeps the scroll id for a call
        // at 3,609,999 and drops it for a call at 3,610,000.
        if (now - firstGetBuyTogetherList >= listingTimeOut()) {
            firstGetBuyTogetherList = now
            finalScrollId = ""
        }
        // The first argument is true whenever no scroll id is sent, whether the caller passed a
        // blank one or the timeout just cleared it. On error, calls at failCount 0, 1 and 2 emit a
        // placeholder that leads to a retry. At failCount 3 the error reaches the subscriber, so
        // consecutive failures make at most four requests.
        return mService?.getBuyTogetherList(
            finalScrollId.isBlank(),
            itemId,
            finalScrollId
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(RecommendItemResult(scroll_id = finalScrollId, is_api_fail = true)) else Flowable.error(e) })
            ?.compose {
                // Every response, successful ones included, first blocks the emitting thread for
                // failCount seconds: 0 s on the first call, 1 s on the first retry, 2 s on the
                // second.
                it.flatMap(
                    { t ->
                        SystemClock.sleep(1000 * failCount)
                        // A placeholder from the error handler carries the scroll id that failed.
                        // The retry therefore repeats the same page, unless the timeout check
                        // clears the id on the way in.
                        if (t.is_api_fail) {
                            LogUtils.log("getBuyTogetherList api fail,retry again[$failCount]")
                            getBuyTogetherList(itemId, t.scroll_id ?: "", failCount + 1)
                        } else if (!t.scroll_id.isNullOrBlank() && t.blocks.isNullOrEmpty()) {
                            // A scroll id came back without items: request the next page with it
                            if (failCount == 0L) {
                                // Only an empty page met on the outermost call is reported as an
                                // event. Empty pages met during retries are only written to the
                                // log.
                                log_listing_items_empty(t.scroll_id, t.req_uuid)
                            }
                            LogUtils.log("getBuyTogetherList scroll id is not null but items empty,retry again[$failCount]")
                            // Chains to the next page. failCount still rises here, so each empty
                            // page leaves fewer error retries for the requests that follow.
                            getBuyTogetherList(
                                itemId,
                                t.scroll_id ?: "",
                                failCount + 1
                            ) ?: run {
                                // Reached only when the recursive call returns null. In that case
                                // the empty page itself is emitted.
                                LogUtils.log("getBuyTogetherList success:$scrollId")
                                Flowable.just(t)
                            }
                        } else {
                            // Emits the page unchanged. The log shows the scrollId argument as
                            // received, not finalScrollId.
                            LogUtils.log("getBuyTogetherList success:$scrollId")
                            Flowable.just(t)
                        }
                    }
                )
            }
    }

    /**
     * Runs the same chain as getBuyTogetherList without an item id. Its reset timestamp is
     * firstGetYouMayLike.
     */
    fun getYouMayLike(scrollId: String, failCount: Long = 0): Flowable<RecommendItemResult>? {
        var finalScrollId = scrollId
        // The clock is read twice here, so the stored timestamp can be slightly later than the
        // instant that was compared.
        if (System.currentTimeMillis() - firstGetYouMayLike >= listingTimeOut()) {
            firstGetYouMayLike = System.currentTimeMillis()
            finalScrollId = ""
        }
        return mService?.getYouMayLike(
            finalScrollId.isBlank(),
            finalScrollId
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(RecommendItemResult(scroll_id = finalScrollId, is_api_fail = true)) else Flowable.error(e) })
            ?.compose {
                // Branch order matters: a fail placeholder is retried before its blocks are
                // inspected.
                it.flatMap(
                    { t ->
                        SystemClock.sleep(1000 * failCount)
                        if (t.is_api_fail) {
                            LogUtils.log("getYouMayLike api fail,retry again[$failCount]")
                            getYouMayLike(t.scroll_id ?: "", failCount + 1)
                        } else if (!t.scroll_id.isNullOrBlank() && t.blocks.isNullOrEmpty()) {
                            if (failCount == 0L) {
                                log_listing_items_empty(t.scroll_id, t.req_uuid)
                            }
                            LogUtils.log("getYouMayLike scroll id is not null but items empty,retry again[$failCount]")
                            getYouMayLike(
                                t.scroll_id ?: "",
                                failCount + 1
                            ) ?: run {
                                LogUtils.log("getYouMayLike success:$scrollId")
                                Flowable.just(t)
                            }
                        } else {
                            LogUtils.log("getYouMayLike success:$scrollId")
                            Flowable.just(t)
                        }
                    }
                )
            }
    }

    private var firstGetFlashSaleItems = 0L
    /**
     * Unlike the other fetch methods, returns the service Flowable unchanged. No error
     * placeholder, retry, delay or empty-page handling is added, so the subscriber sees service
     * errors directly.
     */
    fun getFlashSaleItems(
        activityId: String,
        scrollId: String,
        limit: Int,
    ): Flowable<FlashSaleItemsInfo>? {
        var finalScrollId = scrollId
        if (System.currentTimeMillis() - firstGetFlashSaleItems >= listingTimeOut()) {
            firstGetFlashSaleItems = System.currentTimeMillis()
            finalScrollId = ""
        }
        // limit is passed to the service as given. Nothing here checks its range.
        return mService?.getFlashSaleItems(
            finalScrollId.isBlank(),
            activityId,
            finalScrollId,
            limit
        )
    }

    private var firstGetYouMayLikeRecommend = 0L
    /**
     * Fetches a you-may-like page for a scenario, optionally narrowed by spuId, which is passed
     * unchanged on every retry. It adds a filtering step between the error handler and the retry
     * logic.
     */
    fun getYouMayLikeRecommend(
        ymlScenario: Int,
        scrollId: String,
        spuId: String? = null,
        failCount: Long = 0,
    ): Flowable<RecommendItemResult>? {
        var finalScrollId = scrollId
        if (System.currentTimeMillis() - firstGetYouMayLikeRecommend >= listingTimeOut()) {
            firstGetYouMayLikeRecommend = System.currentTimeMillis()
            finalScrollId = ""
        }
        return mService?.getYouMayLikeRecommend(
            ymlScenario,
            finalScrollId.isBlank(),
            finalScrollId,
            spuId
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(RecommendItemResult(scroll_id = finalScrollId, is_api_fail = true)) else Flowable.error(e) })
            ?.map(Function {
                // For card feeds in item card style V2, blocks whose item is null or has no
                // similar_items are removed in place. The as? cast means nothing is filtered when
                // blocks is not a MutableList at runtime. For example, blocks A (2 similar), B
                // (null item) and C (empty similar list) leave only A.
                if (ymlScenario == YmlRecommendPage.CARD_FEED && GwUtils.isItemCardStyleV2()) {
                    (it.blocks as? MutableList)?.iterator()?.let { iterator ->
                        while (iterator.hasNext()) {
                            if (iterator.next().item?.similar_items.isNullOrEmpty()) {
                                iterator.remove()
                            }
                        }
                    }
                }
                // The same result object is returned, so the removal is visible to anything else
                // holding its blocks list.
                it
            })
            ?.compose {
                // The filter runs first. A page whose blocks were all removed, and which still has
                // a scroll id, therefore takes the empty-page branch and fetches the next page.
                it.flatMap(
                    { t ->
                        SystemClock.sleep(1000 * failCount)
                        if (t.is_api_fail) {
                            LogUtils.log("getYouMayLikeRecommend api fail,retry again[$failCount]")
                            getYouMayLikeRecommend(
                                ymlScenario,
                                t.scroll_id ?: "",
                                spuId,
                                failCount + 1
                            )
                        } else if (!t.scroll_id.isNullOrBlank() && t.blocks.isNullOrEmpty()) {
                            // The event is sent only when failCount is 0, matching the other
                            // methods.
                            if (failCount == 0L) {
                                log_listing_items_empty(t.scroll_id, t.req_uuid)
                            }
                            LogUtils.log("getYouMayLikeRecommend scroll id is not null but items empty,retry again[$failCount]")
                            getYouMayLikeRecommend(
                                ymlScenario,
                                t.scroll_id ?: "",
                                spuId,
                                failCount + 1
                            ) ?: run {
                                LogUtils.log("getYouMayLikeRecommend success:$scrollId")
                                Flowable.just(t)
                            }
                        } else {
                            LogUtils.log("getYouMayLikeRecommend success:$scrollId")
                            Flowable.just(t)
                        }
                    }
                )
            }
    }


    /**
     * Read and written only by getYouMayLike, even though it is declared beside
     * getTopItemYouMayLike, which uses firstGetTopItemYouMayLike instead.
     */
    private var firstGetYouMayLike = 0L
    /**
     * Fetches top-item recommendations for itemId through the same retry and empty-page chain as
     * getBuyTogetherList.
     */
    fun getTopItemYouMayLike(
        itemId: String,
        scrollId: String,
        failCount: Long = 0
    ): Flowable<RecommendItemResult>? {
        var finalScrollId = scrollId
        val now = System.currentTimeMillis()
        // Reuses the single clock reading now for both the comparison and the stored reset time.
        if (now - firstGetTopItemYouMayLike >= listingTimeOut()) {
            firstGetTopItemYouMayLike = now
            finalScrollId = ""
        }
        return mService?.getTopItemYouMayLike(
            finalScrollId.isBlank(),
            itemId,
            finalScrollId
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(RecommendItemResult(scroll_id = finalScrollId, is_api_fail = true)) else Flowable.error(e) })
            ?.compose {
                it.flatMap(
                    { t ->
                        SystemClock.sleep(1000 * failCount)
                        if (t.is_api_fail) {
                            LogUtils.log("getTopItemYouMayLike api fail,retry again[$failCount]")
                            getTopItemYouMayLike(itemId, t.scroll_id ?: "", failCount + 1)
                        } else if (!t.scroll_id.isNullOrBlank() && t.blocks.isNullOrEmpty()) {
                            if (failCount == 0L) {
                                log_listing_items_empty(t.scroll_id, t.req_uuid)
                            }
                            LogUtils.log("getTopItemYouMayLike scroll id is not null but items empty,retry again[$failCount]")
                            getTopItemYouMayLike(
                                itemId,
                                t.scroll_id ?: "",
                                failCount + 1
                            ) ?: run {
                                LogUtils.log("getTopItemYouMayLike success:$scrollId")
                                Flowable.just(t)
                            }
                        } else {
                            LogUtils.log("getTopItemYouMayLike success:$scrollId")
                            Flowable.just(t)
                        }
                    }
                )
            }
    }

    /**
     * Fetches buy-also-buy recommendations for itemId through the same chain. Its reset timestamp
     * is firstGetBuyAlsoBuy.
     */
    fun getBuyAlsoBuy(
        itemId: String,
        scrollId: String,
        failCount: Long = 0
    ): Flowable<RecommendItemResult>? {
        var finalScrollId = scrollId
        val now = System.currentTimeMillis()
        // A reset here affects only this method; the other methods' timestamps are untouched.
        if (now - firstGetBuyAlsoBuy >= listingTimeOut()) {
            firstGetBuyAlsoBuy = now
            finalScrollId = ""
        }
        return mService?.getBuyAlsoBuy(
            finalScrollId.isBlank(),
            itemId,
            finalScrollId
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(RecommendItemResult(scroll_id = finalScrollId, is_api_fail = true)) else Flowable.error(e) })
            ?.compose {
                it.flatMap(
                    { t ->
                        SystemClock.sleep(1000 * failCount)
                        if (t.is_api_fail) {
                            LogUtils.log("getBuyAlsoBuy api fail,retry again[$failCount]")
                            getBuyAlsoBuy(itemId, t.scroll_id ?: "", failCount + 1)
                        } else if (!t.scroll_id.isNullOrBlank() && t.blocks.isNullOrEmpty()) {
                            if (failCount == 0L) {
                                log_listing_items_empty(t.scroll_id, t.req_uuid)
                            }
                            LogUtils.log("getBuyAlsoBuy scroll id is not null but items empty,retry again[$failCount]")
                            getBuyAlsoBuy(
                                itemId,
                                t.scroll_id ?: "",
                                failCount + 1
                            ) ?: run {
                                LogUtils.log("getBuyAlsoBuy success:$scrollId")
                                Flowable.just(t)
                            }
                        } else {
                            LogUtils.log("getBuyAlsoBuy success:$scrollId")
                            Flowable.just(t)
                        }
                    }
                )
            }
    }

    private var firstGetItemYouMayLike = 0L
    /**
     * Fetches item recommendations. scenario may be null and is passed to the service, and to
     * every retry, unchanged.
     */
    fun getItemYouMayLike(
        itemId: String,
        scrollId: String,
        scenario: String? = null,
        failCount: Long = 0,
    ): Flowable<RecommendItemResult>? {
        var finalScrollId = scrollId
        // Like getYouMayLike, reads the clock once for the check and again for the stored time.
        if (System.currentTimeMillis() - firstGetItemYouMayLike >= listingTimeOut()) {
            firstGetItemYouMayLike = System.currentTimeMillis()
            finalScrollId = ""
        }
        return mService?.getItemYouMayLike(
            finalScrollId.isBlank(),
            itemId,
            finalScrollId,
            scenario
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(RecommendItemResult(scroll_id = finalScrollId, is_api_fail = true)) else Flowable.error(e) })
            ?.compose {
                it.flatMap(
                    { t ->
                        SystemClock.sleep(1000 * failCount)
                        if (t.is_api_fail) {
                            LogUtils.log("getItemYouMayLike api fail,retry again[$failCount]")
                            // Retries keep itemId and scenario, so only the scroll id and
                            // failCount change between attempts.
                            getItemYouMayLike(
                                itemId,
                                t.scroll_id ?: "",
                                scenario,
                                failCount + 1
                            )
                        } else if (!t.scroll_id.isNullOrBlank() && t.blocks.isNullOrEmpty()) {
                            if (failCount == 0L) {
                                log_listing_items_empty(t.scroll_id, t.req_uuid)
                            }
                            LogUtils.log("getItemYouMayLike scroll id is not null but items empty,retry again[$failCount]")
                            getItemYouMayLike(
                                itemId, t.scroll_id ?: "",
                                scenario,
                                failCount + 1
                            ) ?: run {
                                LogUtils.log("getItemYouMayLike success:$scrollId")
                                Flowable.just(t)
                            }
                        } else {
                            LogUtils.log("getItemYouMayLike success:$scrollId")
                            Flowable.just(t)
                        }
                    }
                )
            }
    }

    private var firstGetBannerItems = 0L
    /**
     * Fetches banner items for bannerId. num may be null and is forwarded unchanged to the service
     * and to each retry.
     */
    fun getBannerItems(
        bannerId: String,
        scrollId: String,
        num: Int?,
        failCount: Long = 0,
    ): Flowable<RecommendItemResult>? {
        var finalScrollId = scrollId
        if (System.currentTimeMillis() - firstGetBannerItems >= listingTimeOut()) {
            firstGetBannerItems = System.currentTimeMillis()
            finalScrollId = ""
        }
        // As in the other methods, the blank check on finalScrollId comes after the timeout reset,
        // so a cleared id is always sent as a first-page request.
        return mService?.getBannerItems(
            finalScrollId.isBlank(),
            bannerId,
            finalScrollId,
            num
        )?.onErrorResumeNext(Function { e: Throwable -> if (failCount < MAX_API_RETRIES) Flowable.just(RecommendItemResult(scroll_id = finalScrollId, is_api_fail = true)) else Flowable.error(e) })
            ?.compose {
                it.flatMap(
                    { t ->
                        SystemClock.sleep(1000 * failCount)
                        if (t.is_api_fail) {
                            LogUtils.log("getBannerItems api fail,retry again[$failCount]")
                            getBannerItems(
                                bannerId,
                                t.scroll_id ?: "",
                                num,
                                failCount + 1
                            )
                        } else if (!t.scroll_id.isNullOrBlank() && t.blocks.isNullOrEmpty()) {
                            if (failCount == 0L) {
                                log_listing_items_empty(t.scroll_id, t.req_uuid)
                            }
                            LogUtils.log("getBannerItems scroll id is not null but items empty,retry again[$failCount]")
                            getBannerItems(
                                bannerId, t.scroll_id ?: "",
                                num,
                                failCount + 1
                            ) ?: run {
                                // Success is logged under the getCartYouMayLike text, so banner
                                // results appear under that name when searching the log.
                                LogUtils.log("getCartYouMayLike success:$scrollId")
                                Flowable.just(t)
                            }
                        } else {
                            LogUtils.log("getCartYouMayLike success:$scrollId")
                            Flowable.just(t)
                        }
                    }
                )
            }
    }

    /**
     * Looked up once through the router and may be null. Every public fetch method reaches it
     * through ?. and then returns null. Declaring it last has no effect, since only method bodies
     * read it.
     */
    private val mService =
        RouterUtils.instance.navigation(GoodsInfoService::class.java)
}
