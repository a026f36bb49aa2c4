/*
 * Backs the goods detail screen by fetching an item's detail and its related data through the
 * model and pushing each result to the view. Callers must pass the item id to recordItemId first,
 * because every request reads curItemId. getGoodsDetail stores the response in curGoodsDetail and,
 * from its callback, starts the shop or mall, price-lock, review, price-compare and recommendation
 * requests; later calls such as getItemUnLock, createZeroOrder and getGoodsActivities read that
 * stored detail. Favourites, cart updates from the buy-together block and a countdown timer are
 * handled here as well. Analytics events are built by copying the shared item parameters held in
 * goodsParamJSONObject and adding event-specific fields.
 */
package lib.component.goods.page.goodsdetail

import android.content.Intent
import android.view.View

import cn.iwgang.countdownview.CountdownView

import io.reactivex.Flowable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import lib.base.business.bus.LoginEvent
import lib.base.business.bus.UpdateCartEvent
import lib.base.business.bus.WebViewEvent
import lib.base.business.utils.CMUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.goBySchema
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.ExceptionUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.commom.router.service.GoodsInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.cart.CartDetails
import lib.common.datasource.entity.news.compare.CMCompare
import lib.common.datasource.entity.news.compare.ComparePriceSpu
import lib.common.datasource.entity.news.home.FreeShippingRule
import lib.common.datasource.entity.news.item.CMItemDetail
import lib.common.datasource.entity.news.item.CMItemDetailRanking
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.common.datasource.entity.news.item.PriceWrap
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.Spu
import lib.common.datasource.entity.news.shop.NewMallDetail
import lib.common.datasource.entity.news.shop.NewShopDetail
import lib.common.datasource.entity.old.cart.UpdateCartEntry
import lib.common.datasource.entity.old.goods.ShareInfo
import lib.component.goods.R
import lib.component.goods.entity.ItemReviewsWrap

import android.os.CountDownTimer

import io.reactivex.functions.Predicate

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException

@ActivityScope
class GoodsDetailPresenter @Inject constructor(model : GoodsDetailContract.Model, rootView : GoodsDetailContract.View):BasePresenter<GoodsDetailContract.Model, GoodsDetailContract.View>(model, rootView){
    /**
     * Starts empty and is set only by recordItemId; until then every request is sent with an empty
     * item id.
     */
    private var curItemId = "" //当前商品id
    /**
     * Set to true once the compare-price request ends, whether it succeeded or failed, so callers
     * can tell the request is no longer pending.
     */
    var isCompareLoadEnd = false
    /**
     * Paging cursor for the you-may-like list: empty for the first page, then the scroll_id of the
     * last response; blank after the last page.
     */
    private var curScrollId = ""
    /**
     * In-memory copy of the user's favourite item ids, loaded once when the presenter is built and
     * reloaded by isItemFavored.
     */
    private val favorItems = Utils.getUserFavorItems().toMutableSet()
    /**
     * Holds at most one running timer: startCountDownTimer cancels it before replacing it, and
     * onDestroy cancels it.
     */
    private var mCustomCountDownTimer:CountDownTimer?=null

    fun getItemId() = curItemId

    // 商品详情埋点公共参数
    private var goodsParamJSONObject : JSONObject? = null

    /**
     * Null until the detail request emits; getItemUnLock, createZeroOrder and the shop, mall and
     * activity callbacks read it, so their results depend on that request finishing first.
     */
    private var curGoodsDetail : CMItemDetail?=null

    /**
     * countDownInterval is the tick period in ms, so with the default 100 and milliseconds = 5000
     * the view is redrawn about 50 times before onFinish hides finishDismissView.
     */
    fun startCountDownTimer(count:CountdownView, milliseconds:Long, countDownInterval:Long = 100, finishDismissView:View?=null){
        // Cancelling first keeps an earlier timer from still ticking into the same CountdownView
        // after a restart.
        mCustomCountDownTimer?.cancel()
        mCustomCountDownTimer = object: CountDownTimer(milliseconds, countDownInterval){
            override fun onFinish() {
                // Only the optional view is hidden; the CountdownView keeps the last value it was
                // given by onTick.
                finishDismissView?.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                count.updateShow(millisUntilFinished)
            }
        }
        mCustomCountDownTimer?.start()
    }

    /**
     * 收藏或取消收藏
     */
    fun addOrRemoveUserFavor(isFavor:Boolean){
        // isFavor is the item's current state: true sends a removal request and false sends an add
        // request; the view is then set to the opposite state.
        val service = RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService

        // A logged-out user gets no request at all and is sent to the login route instead.
        if (service.isLogin()) {
            mView?.showLoading()
            if (isFavor) {
                addSubscribe(service.removeUserFavor(curItemId).compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        favorItems.remove(curItemId)
                        // Both the in-memory set and the stored favourite list are updated so that
                        // a later isItemFavored reload agrees with this change.
                        Utils.updateUserFavorItems(Utils.getUserFavorItems() - curItemId)
                        //更新商品是否关注
                        mView?.showGoodsFavor(!isFavor)
                        mView?.hideLoading()
                        mView?.showMsg(R.string.dp_favorite_remove_toast)
                    }) { e ->
                        mView?.hideLoading()
                        e.printStackTrace()
                    }
                )
            }else{
                addSubscribe(service.addUserFavor(curItemId).compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        log_add_to_wishlist()
                        favorItems.add(curItemId)
                        Utils.updateUserFavorItems(Utils.getUserFavorItems() + curItemId)
                        //更新商品是否关注
                        mView?.showGoodsFavor(!isFavor)
                        mView?.hideLoading()

                        mView?.showMsg(R.string.dp_favorite_add_toast)
                    }) { e ->
                        e.printStackTrace()
                        mView?.hideLoading()
                    }
                )
            }
        }else{
            // The result of the login screen is picked up by regBusEvent, which re-checks the
            // favour state after a LoginEvent.
            IntentUtils.onLogin()?.navigation()
        }
    }

    /**
     * 拉取商品详情后处理
     */
    private fun afterRequestGoodsDetail(){
        // Runs 20 ms after the detail request is subscribed rather than after it completes, so
        // these two requests depend only on curItemId and not on the detail result.
        Observable.timer(20, TimeUnit.MILLISECONDS).subscribe {
            getYouMayLikeByItem() // 拉取商品详情you may also like列表
            getShareInfo() // 分享信息
        }.addTo(mCompositeDisposable)
    }

    /**
     * Copies each top-level key of the shared item parameters into a new object so that one log
     * event's extra fields never leak into the base; before the detail loads with an spu, the copy
     * is empty.
     */
    private fun copyGoodsJSONObject() = JSONObject().also { newJsonObject ->
        val oldJsonObject = this.goodsParamJSONObject
        oldJsonObject?.let {
            val keys = it.keys()
            while (keys.hasNext()){
                val key = keys.next()
                newJsonObject.put(key, it.get(key))
            }
        }
    }

    /**
     * Must be called before getGoodsDetail and the other requests, all of which read this field
     * instead of taking an item id.
     */
    fun recordItemId(itemId: String) {
        curItemId = itemId
        LogEventUtils.network("dp current item id:$curItemId")
    }

    /**
     * 获取用户是否已经关注
     */
    fun isItemFavored() {

        // Reloads the favourite set from stored data so that a change made elsewhere is seen; a
        // logged-out user keeps isFavor false.
        val service = RouterUtils.getInstance()
                .build("/user/service/userinfo")
                .navigation() as UserInfoService
        var isFavor = false
        if (service.isLogin()) {
            favorItems.clear()
            favorItems.addAll(Utils.getUserFavorItems())
            if (!favorItems.isEmpty()) {
                isFavor = favorItems.contains(curItemId)
            }
        }
        // Only the favoured state is pushed, so a view already showing the favoured state is not
        // switched back here.
        if (isFavor){
            mView?.showGoodsFavor(isFavor)
        }
    }

    /**
     * 获取拼团信息
     */
    private fun getBuyTogether(){
        // When the service cannot be resolved the chain yields null and no request is made.
        val buyTogetherDisposable = RouterUtils.getInstance().navigation(GoodsInfoService::class.java)
            ?.getBuyTogether(curItemId)?.compose(SchedulerUtils.applySchedulers())?.subscribe({ buyTogetherList ->
                mView?.showBuyTogether(curItemId, buyTogetherList)
            },{ e ->
                LogUtils.e("getBuyTogether error")
                e.printStackTrace()
                // On a buy-together error the plain buy-also-buy list is requested in its place,
                // so that slot still gets a recommendation.
                getBuyAlsoBuy() // 异常兜底
            })
        buyTogetherDisposable.addTo(mCompositeDisposable)
    }

    /**
     * 获取商品活动
     */
    fun getGoodsActivities(bannerActIds:ActivityIds?){
        // An activity-id error is turned into an empty ActivityIds so the zip below still gets an
        // item and the shipping rule can still be shown.
        val activities = mModel?.getItemActivities(curItemId)
            ?.onErrorReturnItem(ActivityIds())
            ?.flatMap t@{ activityIds ->
                return@t CMUtils.getInstance().getFilterActIdsAndDetail(activityIds.activity_ids)
                    .defaultIfEmpty(ActivityDetail(isNull = true))
            }?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        // On error an empty FreeShippingRule is emitted; the subscriber shows a rule only when its
        // id is not blank.
        val shippingRule = mModel?.getFreeShippingRule()?.onErrorReturnItem(FreeShippingRule())?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        // zip waits for one item from each source, so the view gets both pieces at once in a
        // single callback.
        val shippingRuleAndActivity = Flowable.zip(activities, shippingRule, { activityDetail, rule -> Pair(activityDetail, rule) })
        val zipDisposable = shippingRuleAndActivity?.compose(SchedulerUtils.applySchedulers())?.subscribe({ pair ->
            if (pair.second.id?.isNotBlank()==true){
                mView?.showFreeShippingRule(pair.second)
            }
            // Passes the spu of the stored detail, which is null if the detail has not been loaded
            // yet.
            if (!pair.first.isNull) {
                mView?.showGoodsActivityDetail(pair.first,curGoodsDetail?.spu)
            }
        },{e->
            e.printStackTrace()
        })
        zipDisposable.addTo(mCompositeDisposable)
    }

    /**
     * 获取商品比价信息
     */
    private fun getItemComparePrice(spu: Spu, fromSkuId: String?) {
        // fromSkuId is passed on as given; spu comes from the detail result so the view can draw
        // the comparison beside it.
        val comparePriceDisposable = mModel?.getItemComparePrice(curItemId, fromSkuId)?.compose(SchedulerUtils.applySchedulers())?.subscribe({ compare ->
            mView?.showItemComparePrice(spu,compare)
            isCompareLoadEnd = true
        },{ e ->
            LogUtils.e("getItemComparePrice error")
            isCompareLoadEnd = true
            // The failure path also marks loading as ended, so isCompareLoadEnd alone does not
            // tell success from failure.
            mView?.showItemComparePriceFail()
        })
        comparePriceDisposable.addTo(mCompositeDisposable)
    }

    /**
     * 获取商品详情数据
     */
    fun getGoodsDetail(fromSkuId : String?) {
        // CommonSubscriber is given the view; onError and onNext below replace its handling, and
        // onComplete hides the loading indicator.
        val goodsDetailDisposable = mModel?.getGoodsDetail(curItemId, fromSkuId)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<CMItemDetail>(mView){
            override fun onError(e: Throwable) {
                log_cm_view_item_rpc_fail(curItemId)
                if (e is HttpException) {
                    LogUtils.d(ExceptionUtils.getHttpExceptionTips(e))
                }else {
                    LogUtils.d("getGoodsDetail onError:${e.message}")
                }
                mView?.loadGoodsDetailFail()
            }

            override fun onNext(result: CMItemDetail) {
                // Stored before anything else so that the follow-up requests started below can
                // read it.
                curGoodsDetail = result
                result.spu?.let{
                    mView?.showBoardPageView(it)
                }
                // Started even when spu is null, in which case a null price is sent.
                getItemLocking(curItemId, result.spu?.price)

                // A shop id is preferred; the mall id is used only when the spu has no shop id,
                // and with neither a network log line is written.
                result.spu?.shop_id?.let {
                    getShopDetail(it)
                }?: kotlin.run {
                    result.mall?.id?.let {
                        getMallDetail(it)
                    } ?: kotlin.run {
                        LogEventUtils.network("请求店铺详情失败：找不到对应的shop and mall id")
                    }
                }

                // Only a detail with an spu sets the shared log parameters, shows the page and
                // starts reviews, price comparison and recommendations; without one a data-error
                // event is logged.
                result.spu?.let{ spu ->
                    goodsParamJSONObject = LogEventUtils.instance.createItemDetailLogData(result)
                    mView?.showGoodsDetail(result)
                    result.dp_payment_desc?.let { paymentDesc ->
                        if (paymentDesc.desc?.isNotBlank() == true) {
                            mView?.showKlarnaPayView(paymentDesc)
                        }
                    }
                    getItemReviews()
                    getItemComparePrice(spu, fromSkuId)
                    // Buy-together is requested only when both the item flag and the gateway
                    // switch allow it; otherwise buy-also-buy fills the same slot.
                    if (result.use_buy_together == true && GwUtils.dpBuyTogether()){
                        getBuyTogether()
                    }else{
                        getBuyAlsoBuy()
                    }
                } ?: kotlin.run {
                    log_cm_view_item_data_error(curItemId)
                }
            }

            override fun onComplete() {
                mView?.hideLoading()
            }
        })
        goodsDetailDisposable.addTo(mCompositeDisposable)
        // Called right after subscribing, not from onNext, so share info and you-may-like run in
        // parallel with the detail request.
        afterRequestGoodsDetail()
    }

    /**
     * 获取疯抢信息
     */
    fun getItemLocking(item_id:String,prices: PriceWrap?){
        // prices comes from the detail's spu; the view is updated only when the response carries a
        // discount, and errors are only logged.
        val disposable = mModel?.getItemLocking(item_id, prices)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({ discountWrap ->
                discountWrap.discount?.let {
                    mView?.showGoodsLocking(it)
                }
            },{ e ->
                LogUtils.e("getItemLocking error")
            })
        disposable.addTo(mCompositeDisposable)
    }

    /**
     * 获取评论信息
     */
    fun getItemReviews(){
        val itemReviewsDisposable = mModel?.getItemReviews(curItemId, 666)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object: CommonSubscriber<ItemReviewsWrap>(mView){
            override fun onError(e: Throwable) {
                LogUtils.e("getItemReviews error")
            }

            override fun onNext(itemReviewsWrap: ItemReviewsWrap) {
                mView?.showItemReviews(itemReviewsWrap)
            }
        })
        itemReviewsDisposable.addTo(mCompositeDisposable)
    }

    fun getItemUnLock(){
        // Does nothing but write a log line until the detail with an spu has been loaded.
        curGoodsDetail?.spu?.let { spu ->
            val disposable = mModel?.getItemUnLock(curItemId, spu.price)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribe({ discountWrap ->
                    discountWrap.discount?.let {
                        // Only the UNLOCKED status reaches the view; any other status is ignored.
                        if (it.status == "UNLOCKED") {
                            mView?.showGoodsUnLockSuccess(spu.primary_image,it)
                        }
                    }
                },{ e ->
                    LogUtils.e("getItemUnLock error")
                })
            disposable.addTo(mCompositeDisposable)
        }?: kotlin.run {
            LogEventUtils.network("getItemUnLock goodsDetail is null ,item id:$curItemId")
        }
    }

    /**
     * 获取分享信息
     */
    private fun getShareInfo() {
        // Called from afterRequestGoodsDetail; on error only a log line is written and the share
        // layout is not shown.
        val shareInfoDisposable = mModel?.getShareInfo(curItemId)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object: CommonSubscriber<ShareInfo>(mView){
            override fun onError(e: Throwable) {
                LogUtils.e("getShareInfo error")
            }

            override fun onNext(info: ShareInfo) {
                LogUtils.d("getShareInfo:$info")
                mView?.showShareLayout(info)
            }
        })
        shareInfoDisposable.addTo(mCompositeDisposable)
    }

    /**
     * 获取店铺信息
     */
    fun getShopDetail(shopId: String){
        // Both ids are sent: the current item id and the shop id taken from the detail's spu.
        val shopDetailDisposable = mModel?.getShopDetail(curItemId,shopId)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object: CommonSubscriber<NewShopDetail>(mView){
            override fun onError(e: Throwable) {
                LogUtils.e("getShopDetail error")
            }

            override fun onNext(shopDetail: NewShopDetail) {
                // item_number falls back to "0", and the last argument tells the view whether
                // there are recommended items to show.
                mView?.showShopOrMallDetail(curGoodsDetail?.spu,shopId,shopDetail.shop?.name,shopDetail.shop?.logo,
                    shopDetail.shop?.feedback,shopDetail.shop?.item_number?:"0",shopDetail.shop?.followers,
                    shopDetail.new_recommend_items,shopDetail.new_recommend_items.isNotEmpty())
            }
        })
        addSubscribe(shopDetailDisposable)
    }

    /**
     * 获取mall店铺信息
     */
    fun getMallDetail(mallId: String){
        // Mirrors getShopDetail but for a mall; the mall id shown is read again from
        // curGoodsDetail.
        val mallDetailDisposable = mModel?.getMallDetail(curItemId,mallId)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object: CommonSubscriber<NewMallDetail>(mView){
            override fun onError(e: Throwable) {
                LogUtils.e("getShopDetail error")
            }

            override fun onNext(mallDetail: NewMallDetail) {
                // No logo is passed for a mall, so the view receives null for it.
                mView?.showShopOrMallDetail(curGoodsDetail?.spu,curGoodsDetail?.mall?.id,mallDetail.name,null,
                    mallDetail.feedback,mallDetail.item_number,
                    mallDetail.followers, mallDetail.new_recommend_items,mallDetail.new_recommend_items.isNotEmpty())
            }
        })
        addSubscribe(mallDetailDisposable)
    }

    /**
     * 获取你可能喜欢
     */
    fun getYouMayLikeByItem() {
        // Returns at once when there is no model; each call loads the page after curScrollId, so
        // repeated calls page through the list.
        val youMayLikeObservable = mModel?.getItemYouMayLike(curItemId,curScrollId)?:return
        youMayLikeObservable.compose(SchedulerUtils.applySchedulers())?.let{
            it.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {
                override fun onError(e: Throwable) {
                    mView?.onLoadMoreFail()
                }

                override fun onNext(youMayLike: RecommendItemResult) {
                    mView?.showMayAlsoLike(youMayLike.blocks)
                    // A missing scroll_id is stored as empty, which both ends paging and would
                    // make a further call start again from the first page.
                    curScrollId = youMayLike.scroll_id ?: ""
                    // For example, a page with scroll_id "abc" keeps paging open; a page with null
                    // or blank scroll_id tells the view there is no more to load.
                    if (curScrollId.isBlank()) {
                        mView?.onLoadMoreEnd()
                    }
                }

                override fun onComplete() {

                }
            }).addTo(mCompositeDisposable)
        }
    }

    /**
     * 获取推荐信息
     */
    private fun getBuyAlsoBuy() {
        val buyAlsoBuyDisposable = mModel?.getBuyAlsoBuy(curItemId)?.compose(SchedulerUtils.applySchedulers())?.subscribe({ buyAlsoBuy ->
            mView?.showBuyAlsoBuy(curItemId, buyAlsoBuy.blocks)
        },{ e ->
            LogUtils.e("getBuyAlsoBuy error")
            e.printStackTrace()
        })
        buyAlsoBuyDisposable.addTo(mCompositeDisposable)
    }

    /**
     * Cancelled before super.onDestroy so no tick reaches the view once the presenter is torn
     * down.
     */
    override fun onDestroy(){
        mCustomCountDownTimer?.cancel()
        super.onDestroy()
    }

    fun regBusEvent(){
        // Only LoginEvent items with status 0 pass the filter; each one refreshes the favour state
        // and asks the view to check for a new-user coupon.
        val disposable = RxBus.getDefault()?.toFlowable(LoginEvent::class.java)?.compose(SchedulerUtils.applySchedulers())?.filter(Predicate { it.status == 0 })?.subscribe {
            isItemFavored() // 登录信息更新时，刷新商品是否已经收藏
            mView?.checkNewUserCoupon()
        }
        addSubscribe(disposable!!)
    }

    /**
     * A zero order: the item's promotion sells it for nothing, so it is ordered at once.
     */
    fun isZeroOrder(spu: Spu?): Boolean =
        spu?.is_promotional == true && spu.promotion_price?.v?.let { DataTransUtils.toNormalPrice(it) == 0.0 } == true

    /**
     * Orders one piece of the chosen SKU (else the item's default SKU) through checkout.
     */
    fun createZeroOrder(spu: Spu?, cashRebateId: String?) {
        // The SKU the user selected on the page wins; otherwise the spu's default SKU is used, and
        // with neither the method returns before logging.
        val skuId = curGoodsDetail?.selected_sku?.sku_id ?: spu?.sku_id ?: return
        LogEventUtils.instance.log(copyGoodsJSONObject().apply {
            put("event", "zero_order")
            put("cash_rebate_id", cashRebateId ?: "")
        })
        // Each cart entry is encoded as spuId-skuId-quantity, so the trailing 1 orders a single
        // piece.
        IntentUtils.onPlaceOrder(cacheOrderEntries = arrayListOf("${spu?.spu_id}-$skuId-1"))?.navigation()
    }

    /** Follows the link of an ended rebate's button. */
    fun startAppIntentService(jump: String?) {
        // Calls the shared goBySchema extension on the given string.
        jump.goBySchema()
    }

    /**
     * Unlike most events below, this one does not copy the shared item parameters.
     */
    fun log_buy_it_now_click() {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","buy_it_now_click")
        })
    }

    fun log_click_coupon() {
        val target = copyGoodsJSONObject().apply {
            put("event","click_coupon")
        }
        LogEventUtils.instance.log(target)
    }

    /**
     * Sends the item id and countdown type without the shared item parameters.
     */
    fun log_cm_click_dp_countdown(itemId: String, type:String) {
        val newAppendDataObj = JSONObject().apply {
            put("event","cm_click_dp_countdown")
            put("app_event","cm_click_dp_countdown")
            put("product_id",itemId)
            put("countdown_type",type)
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }

    /**
     * Logged from the detail request's onError before the view is told the load failed.
     */
    fun log_cm_view_item_rpc_fail(itemId: String?) {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","cm_view_item_rpc_fail")
            put("app_event","cm_view_item_rpc_fail")
            put("item_id",itemId?:"")
        })
    }

    fun log_cm_view_item_data_error(itemId: String?) {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","cm_view_item_data_error")
            put("app_event","cm_view_item_data_error")
            put("item_id",itemId?:"")
        })
    }

    /**
     * The add-to-cart event is logged before the cart service is looked up, so it is written even
     * when the service cannot be resolved.
     */
    fun updateCartFromBuyTogether(selectedDetails: List<CMItemDetailWrap>) {
        log_add_to_cart(selectedDetails)
        val cartInfoService = RouterUtils.getInstance().navigation(CartInfoService::class.java)
        cartInfoService?.run {
            //加车后单个sku数量不超过10
            mView?.showLoading()
            Flowable.just(selectedDetails)
                .flatMap t@{ itemList ->
                    val updateSkuMap = mutableMapOf<String, UpdateCartEntry>()
                    selectedDetails.forEach {
                        // Entries without a SKU id or spu id are skipped and do not reach the cart
                        // update.
                        val skuId = it.selected_sku.sku_id ?: return@forEach
                        val itemId = it.selected_sku.spu_id ?: return@forEach
                        val cartSkuItem = this.getCartSkuList()[skuId]
                        // Reads how many of this SKU the cart already holds; a SKU not yet in the
                        // cart counts as 0.
                        val saveQuantity = cartSkuItem?.quantity?: 0 // 已经保存的数量

                        var addQuantity = it.quantity
                        // Caps the SKU total at 10: with 7 already saved and 5 requested, 12 > 10
                        // so only 3 are added and the entry is written with 10.
                        if (it.quantity + saveQuantity > 10){
                            addQuantity = 10 - saveQuantity // 补足到上限10
                        }
                        // The entry holds the new total for the SKU, not the amount added; if the
                        // list has the same SKU twice, the later entry replaces the earlier one in
                        // the map.
                        updateSkuMap[skuId] = UpdateCartEntry(itemId, skuId, saveQuantity + addQuantity)
                        // Each added SKU is marked as selected in the cart.
                        this.updateSkuSelectedStatus(skuId, true); // 加車默認選中
                    }
                    // One update request carries all SKUs of the selection.
                    this.updateCart(updateSkuMap)
                }
                .map { this.getCartDetail().onErrorReturnItem(CartDetails()).blockingFirst().run {
                    val fs_price = this?.fs_price?.v?.let { Integer.parseInt(it) }?:-1
                    // A missing free-shipping price becomes -1 and yields false; with fs_price
                    // "4900" and a cart total "5200" the result is true.
                    if (fs_price>=0) {
                        val total_price = this?.cart_total_price?.v?.let { Integer.parseInt(it) }?:-1
                        return@run total_price>=fs_price
                    }else {
                        return@run false
                    }
                } }
                .compose(SchedulerUtils.applySchedulers())
                .subscribeWith(object : CommonSubscriber<Boolean>(mView){
                    // The boolean tells the view whether the cart total now meets the
                    // free-shipping price.
                    override fun onNext(t: Boolean) {
                        mView?.hideLoading()
                        // Both events are posted so that the web cart page and other cart
                        // listeners reload.
                        RxBus.getDefault()?.post(WebViewEvent("refreshCart"))
                        RxBus.getDefault()?.post(UpdateCartEvent(0))
                        mView?.showMsg(lib.base.business.R.string.add_cart_btn_dp)
                        mView?.addToCartSuccess(t)
                    }

                    // Failure posts UpdateCartEvent with 1 instead of 0, so listeners can tell it
                    // from success.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        mView?.showError(lib.base.business.R.string.dp_addcart_fail_toast)
                        mView?.hideLoading()
                        RxBus.getDefault()?.post(UpdateCartEvent(1))
                    }
                }).addTo(mCompositeDisposable)
        }
    }

    /**
     * Prices are read as integers and divided by 100 for the event: a display_price "1999" with
     * quantity 2 adds 3998 and gives subtotal_value 39.98.
     */
    fun log_add_to_cart(selectedDetails: List<CMItemDetailWrap>) {
        var total_value = 0
        val newJson = JSONObject().apply {
            put("event","add_cart")
            put("app_event","add_to_cart")
            put("page_type", "product_detail")
            put("event_source","buy_together")
            val jsonArray = JSONArray()
            selectedDetails.forEach {
                // A missing or non-integer price counts as 0, so that item adds nothing to the
                // subtotal.
                val price = it.selected_sku.sku_display_info?.display_price?.v?.toIntOrNull()?:0
                val num = it.quantity
                total_value += price*num
                JSONObject().apply {
                    put("id", it.detail.spu?.spu_id)
                    put("sku_id", it.selected_sku.sku_id)
                    put("quantity", num)
                    put("item_price", price.toDouble()/100)
                    put("original_price", DataTransUtils.toNormalPrice(it.selected_sku?.sku_display_info?.display_original_price?.v))
                    jsonArray.put(this)
                }
            }
            put("product_content", jsonArray)
            put("subtotal_value", total_value.toDouble()/100)
        }
        LogEventUtils.instance.log(newJson)
    }

    /**
     * Adds the spu id, ranking activity id and rank to the shared item parameters.
     */
    fun log_dp_ranking_imp(spuId: String?, rankingInfo: CMItemDetailRanking) {
        val newAppendDataObj = copyGoodsJSONObject().apply {
            put("event","dp_ranking_imp")
            put("product_id",spuId)
            put("activity_id", rankingInfo.activity_id)
            put("rank", rankingInfo.rank)
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }

    /**
     * Same fields as the impression event, under the click event name.
     */
    fun log_dp_ranking_click(spuId: String?, rankingInfo: CMItemDetailRanking) {
        val newAppendDataObj = copyGoodsJSONObject().apply {
            put("event","dp_ranking_click")
            put("product_id",spuId)
            put("activity_id", rankingInfo.activity_id)
            put("rank", rankingInfo.rank)
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }

    /**
     * Attaches the entry context from the launching Intent to the shared item parameters.
     */
    fun log_pageload(intent: Intent) {
        val newAppendDataObj = copyGoodsJSONObject().apply {
            put("event","pageload")
            put("app_event", "view_item")
            intent.getStringExtra("page_source")?.let {
                if (it.isNotBlank()) {
                    put("page_source", it)
                }
            }
            // -1 marks a missing position, so item_position is sent only when the Intent carried
            // one; blank page_source and req_uuid are likewise left out.
            val position = intent.getIntExtra("item_position", -1)
            if (position != -1) {
                put("item_position", position)
            }
            intent.getStringExtra("req_uuid")?.let {
                if (it.isNotBlank()) {
                    put("req_uuid", it)
                }
            }
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }

    /**
     * Reuses the page_source, item_position and req_uuid rules of log_pageload and adds the
     * compare-price list.
     */
    fun log_dp_compare_prices(intent: Intent, comparePrices: ComparePriceSpu? = null) {
        val newAppendDataObj = copyGoodsJSONObject().apply {
            put("event","dp_compare_prices")
            intent.getStringExtra("page_source")?.let {
                if (it.isNotBlank()) {
                    put("page_source", it)
                }
            }
            val position = intent.getIntExtra("item_position", -1)
            if (position != -1) {
                put("item_position", position)
            }
            intent.getStringExtra("req_uuid")?.let {
                if (it.isNotBlank()) {
                    put("req_uuid", it)
                }
            }
            // An empty list is treated like a missing one, which sends is_comparable 0 and an
            // empty compare_prices array.
            var compare_entities = comparePrices?.compare_entities?.takeIf { it.isNotEmpty() }
            // is_comparable is 2 when any entity has compare_type "Similarity" and 1 when the
            // non-empty list has none.
            val is_comparable = compare_entities?.let {
                var index = 1
                for (entity in it) {
                    if (entity.compare_type == "Similarity") {
                        index =  2
                        break
                    }
                }
                index
            } ?: 0
            put("is_comparable", is_comparable)
            val jsonArray = JSONArray()
            compare_entities?.let {
                for (entity in it) {
                    JSONObject().apply {
                        put("name", entity.name)
                        put("price", DataTransUtils.toNormalPrice(entity.price?.v))
                        jsonArray.put(this)
                    }
                }
            }
            put("compare_prices", jsonArray)
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }

    /**
     * Sends curItemId as product_id and the clicked comparison's fields, with the price passed
     * through toNormalPrice.
     */
    fun log_dp_price_comparison_click(compare: CMCompare) {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","dp_price_comparison_click")
            put("product_id",curItemId)
            put("url", compare.url)
            put("name", compare.name)
            put("type", compare.type)
            put("compare_type", compare.compare_type)
            put("price", DataTransUtils.toNormalPrice(compare.price?.v))
        })
    }
    fun log_dp_similarity_click(itemId: String?) {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event","dp_similarity_click")
            put("item_id",itemId?:"")
        })
    }
    /**
     * Called from the add-favour success path, so it is logged only after the server accepts the
     * favour.
     */
    fun log_add_to_wishlist() {
        val newAppendDataObj = copyGoodsJSONObject().apply {
            put("event","add_to_wishlist")
            put("app_event","add_to_wishlist")
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }

    fun log_cashback_click() {
        val newAppendDataObj = copyGoodsJSONObject().apply {
            put("event","cashback_click")
            put("app_event","cashback_click")
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }

    fun log_cm_click_dp_description() {
        LogEventUtils.instance.log(copyGoodsJSONObject().apply {
            put("event","cm_click_dp_description")
        })
    }
    /**
     * The given item id is added to the shared item parameters.
     */
    fun log_add_to_cart_click(item_id:String) {
        LogEventUtils.instance.log(copyGoodsJSONObject().apply {
            put("event","add_to_cart_click")
            put("item_id",item_id)
        })
    }
    fun log_select_attr_click() {
        val newAppendDataObj = copyGoodsJSONObject().apply {
            put("event","select_attr_click")
            put("app_event","select_attr_click")
        }
        LogEventUtils.instance.log(newAppendDataObj)
    }
}
