/*
 * Loads pages of discount add-on data through the model and passes each result to the view, and
 * sends two analytics events tagged with the current discount id. Two pieces of state connect the
 * calls. The discount id from setCartDiscountId is sent with every request and event, so it should
 * be set first. The scroll id returned by each successful response is sent with the next request.
 * A refresh fills the discount header and page content, while other loads only append recommended
 * items.
 */
package lib.component.cart.page.discount

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.cart.CartDiscountAddOn
import lib.component.cart.page.CartDiscountContract
import org.json.JSONException
import org.json.JSONObject

@ActivityScope
class CartDiscountPresenter @Inject constructor(model: CartDiscountContract.Model, view: CartDiscountContract.View) :
    BasePresenter<CartDiscountContract.Model, CartDiscountContract.View>(
        model, view
    ) {
    private var curDiscountId: String = ""
    /**
     * Paging cursor for the next request, replaced after every successful response; blank means
     * there are no further pages.
     */
    internal var curScrollId = ""

    /**
     * isReFresh picks both outcomes: a refresh shows the page error or the full content, while a
     * load-more reports failure or only appends items.
     */
    fun getCartDiscountAddOn(isReFresh: Boolean = false) {
        mModel?.getCartDiscountAddOn(curDiscountId, curScrollId)
            ?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object :
                CommonSubscriber<CartDiscountAddOn>(mView) {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    LogUtils.log("getCartDiscountItems fail!")
                    if (isReFresh) {
                        mView?.showPageError()
                    } else {
                        mView?.onLoadMoreFail()
                    }
                }

                override fun onNext(discountAddOn: CartDiscountAddOn) {
                    LogUtils.log("getCartDiscountItems success!")

                    if (isReFresh) {
                        mView?.showCartDiscount(discountAddOn)
                        mView?.showPageContent()
                    }
                    // Runs for both kinds of load; isReFresh is passed on so the view can replace
                    // the list rather than append to it.
                    mView?.loadMoreAssociatedItems(discountAddOn.recommend_items, isReFresh)
                    // A null scroll_id becomes blank, which ends load-more just below.
                    curScrollId = discountAddOn.scroll_id ?: ""
                    if (curScrollId.isBlank()) {
                        mView?.onLoadMoreEnd()
                    }
                }

            })?.addTo(mCompositeDisposable)
    }

    /**
     * Sends the close-click event with the discount id current at call time.
     */
    fun log_cm_click_cart_discount_close() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_click_cart_discount_close")
            put("app_event", "cm_click_cart_discount_close")
            put("discount_id", curDiscountId)
        })
    }

    /**
     * Sends the page-load event for this page type, again tagged with the current discount id.
     */
    @Throws(JSONException::class)
    fun log_pageload() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")
            put("app_event", "pageload")
            put("discount_id", curDiscountId)
            put("fb_page_type", "product")
            put("page_type", "cart_discount")
        })
    }

    fun setCartDiscountId(id: String) {
        curDiscountId = id
    }

}
