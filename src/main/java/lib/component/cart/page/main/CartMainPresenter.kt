/*
 * Drives the model's Rx streams on SchedulerUtils' schedulers, feeds the results to the view, and
 * adds every subscription to mCompositeDisposable. Cart loads run one at a time through
 * cartLoading. removeCart and updateCart end with a forced reload whether they succeed or fail.
 * The you-may-like list pages by a scroll id kept between calls. log_checkout only reports an
 * analytics event about the selected lines and changes no state.
 */
package lib.component.cart.page.main

import io.reactivex.disposables.Disposable
import javax.inject.Inject
import lib.base.business.bus.GetCartEvent
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.cart.entity.CartCategoryEntity
import lib.component.cart.page.CartMainContract
import org.json.JSONArray
import org.json.JSONObject

/**
 * The cart tab: loads the cart (and tells the rest of the app through a sticky GetCartEvent), its
 * banner and the you-may-like list, and sends the user's changes.
 */
@FragmentScope
class CartMainPresenter @Inject constructor(model: CartMainContract.Model, view: CartMainContract.View) :
    BasePresenter<CartMainContract.Model, CartMainContract.View>(model, view) {

    /** Set while the cart is visible and changed elsewhere: the list is reloaded on the next show. */
    var cartYmlNeedReset = false

    /**
     * Cursor of the you-may-like list. An empty value asks for the first page, and whether the id
     * returned is blank is passed to the view with each page.
     */
    private var ymlScrollId = ""
    /**
     * The cart load in progress; getCart reads it to drop a request while a load is still running.
     */
    private var cartLoading: Disposable? = null

    /**
     * A load already running is kept unless force is set, in which case it is replaced.
     */
    fun getCart(force: Boolean = false) {
        // Two quick getCart() calls send one request. getCart(true) during a load disposes that
        // load and starts another, so only the newest result reaches the view.
        if (!force && cartLoading?.isDisposed == false) return
        cartLoading?.dispose()
        cartLoading = mModel?.getCart()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<CartCategoryEntity>(mView) {
                override fun onNext(t: CartCategoryEntity) {
                    mView?.showPageContent()
                    mView?.showShoppingCart(t)
                    mView?.showCompareCoupon(t.coupon_compare)
                    // Carries the selected and total quantities and prices to listeners; unlike
                    // the failure event, this one is kept for later subscribers.
                    RxBus.getDefault().postWithLast(
                        GetCartEvent(
                            GetCartEvent.SUCCESS,
                            t.select_quantity,
                            t.allQuantity,
                            t.cart_total_price,
                            t.discount_price
                        )
                    )
                }

                override fun onError(e: Throwable) {
                    // Disposed before the failure is reported, so cartLoading reads as finished
                    // and the next getCart() is not skipped.
                    dispose()
                    LogUtils.e("getCart fail: ${e.message}")
                    RxBus.getDefault().post(GetCartEvent(GetCartEvent.FAIL))
                    super.onError(e)
                }

                // Disposed once the load ends, so that the next getCart() loads again.
                override fun onComplete() = dispose()
            })
        cartLoading?.addTo(mCompositeDisposable)
    }

    fun getCartBanner() {
        mModel?.getCartBanner()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({ mView?.showCartBanner(it) }, { LogUtils.e("getCartBanner fail: ${it.message}") })
            ?.addTo(mCompositeDisposable)
    }

    /** refresh starts the list again from its first page. */
    fun getCartYouMayLike(refresh: Boolean = false) {
        // Clears the pending-reset flag as well, since the list is about to be rebuilt from its
        // first page.
        if (refresh) {
            ymlScrollId = ""
            cartYmlNeedReset = false
        }
        mModel?.getCartYouMayLike(ymlScrollId)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView, false) {
                override fun onNext(t: RecommendItemResult) {
                    // A reply flagged as failed leaves ymlScrollId unchanged, so the next load
                    // asks for the same page again.
                    if (t.is_api_fail) {
                        mView?.onLoadMoreFail()
                        return
                    }
                    ymlScrollId = t.scroll_id ?: ""
                    mView?.loadMoreAssociatedItems(t.blocks?.toMutableList(), refresh, ymlScrollId.isBlank())
                }

                override fun onError(e: Throwable) {
                    LogUtils.e("getCartYouMayLike fail: ${e.message}")
                    mView?.onLoadMoreFail()
                }
            })?.addTo(mCompositeDisposable)
    }

    fun removeCart(skuIds: Set<String>) {
        // An empty set sends no request and starts no reload.
        if (skuIds.isEmpty()) return
        mModel?.removeCart(skuIds.toSet())
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({
                mView?.removeCartSuccess()
                getCart(true)
            }, {
                LogUtils.e("removeCart fail: ${it.message}")
                mView?.showError(it.message ?: "")
                // Reloads on failure too, so the view matches what the server holds.
                getCart(true)
            })?.addTo(mCompositeDisposable)
    }

    /** Sends the changed lines and the selection; the cart is read again either way. */
    fun updateCart(updateInfo: Map<String, CartItem>?) {
        mModel?.updateCart(updateInfo)
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({}, {
                LogUtils.e("updateCart fail: ${it.message}")
                getCart(true)
            }, { getCart(true) })
            ?.addTo(mCompositeDisposable)
    }

    fun cartSeen() {
        mModel?.cartSeen()
            ?.compose(SchedulerUtils.applySchedulers<Any>())
            ?.subscribe({}, { LogUtils.e("cartSeen fail: ${it.message}") })
            ?.addTo(mCompositeDisposable)
    }

    /**
     * Totals over the selected lines: a missing quantity counts as 0, and so does a price whose v
     * does not parse as a Long. Example: v "1999" with quantity 2 and v "500" with quantity 1 give
     * itemsNum 3 and a subtotal of 4498 before toNormalPrice converts it.
     */
    fun log_checkout(selected: Map<String, CartItem>) {
        var quantity = 0
        var subtotal = 0L
        val content = JSONArray()
        selected.values.forEach { item ->
            quantity += item.quantity ?: 0
            // The product is a Long, so a large price times a quantity does not overflow Int.
            subtotal += (item.sku_price?.v?.toLongOrNull() ?: 0) * (item.quantity ?: 0)
            content.put(JSONObject().apply {
                put("id", item.spu_id)
                put("sku_id", item.sku_id)
                // With no price the value is null, and JSONObject.put then leaves the item_price
                // key out.
                put("item_price", item.sku_price?.v?.let { DataTransUtils.toNormalPrice(it) })
                put("quantity", item.quantity)
            })
        }
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "checkout")
            put("app_event", "cm_checkout")
            put("fb_page_type", "product")
            put("page_type", "cart")
            put("itemsNum", quantity)
            put("subtotal_value", DataTransUtils.toNormalPrice(subtotal.toString()))
            // Left out of the event when the user-info service cannot be resolved, since a null
            // value removes the key.
            put("subtotal_currency", RouterUtils.instance.navigation(UserInfoService::class.java)?.getCurrency())
            put("product_content", content)
        })
    }
}
