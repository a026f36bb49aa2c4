/*
 * Loads coupons for the coupon page and gives them to the view as two lists, available and
 * unavailable. Order coupons come from the cart service and go through showOrderCoupon, which
 * keeps the last result in curOrderCoupon; a later fetch holding the same set of coupons is
 * dropped before it reaches the view. The user's own coupons come from the model already split
 * into two lists, and redeeming a code goes through the user service. Each request hides the
 * loading state on both success and error; the log_ helpers post JSON events.
 */
package lib.component.user.page.coupon

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.Coupon
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.news.coupon.UserCoupons
import lib.common.datasource.entity.old.cart.OrderCoupon
import lib.component.user.R
import lib.component.user.page.CouponContract
import org.json.JSONObject

@ActivityScope
class UserCouponsPresenter @Inject constructor(
        model: CouponContract.Model, view: CouponContract.View
) : BasePresenter<CouponContract.Model?, CouponContract.View?>(model, view) {
    /**
     * Last order-coupon result shown, set only by showOrderCoupon; null means nothing has been
     * shown yet.
     */
    private var curOrderCoupon: OrderCoupon? = null
    private val mUserService: UserInfoService = RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService
    private val mCartService: CartInfoService = RouterUtils.getInstance().build("/cart/service/cartinfo").navigation() as CartInfoService

    fun getOrderCoupon(params: List<String>) {
        // Loading appears only on the first fetch. This is also the only case where the filter
        // below can drop the result, so a dropped result never leaves the loading state showing.
        if (curOrderCoupon == null) {
            mView?.showLoading()
        }
        // Passes the result on unless it holds the same coupons as the shown one. Example: shown
        // [A,B] and new [B,A] have the same size and every shown coupon is in the new list, so the
        // result is dropped. New [A,C] passes, because B is missing.
        RouterUtils.getInstance().navigation(CartInfoService::class.java).getOrderCoupon(params)?.filter { t ->
            curOrderCoupon?.coupons?.let { coupons ->
                t.coupons?.let { coupons2 ->
                    if (coupons.size == coupons2.size) {
                        // 检测是否一个元素都没变
                        coupons.forEach {
                            // Any shown coupon missing from the new list means the set changed, so
                            // the result passes.
                            if (!coupons2.contains(it)) {
                                return@filter true
                            }
                        }
                        return@filter false
                    }
                }
            }
            // Also reached when either coupon list is null or the sizes differ.
            true
        }?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<OrderCoupon>(mView) {
            override fun onError(e: Throwable) {
                LogUtils.e("shopping/user_coupons_for_order 失败 = " + e.message)
                mView?.hideLoading()
                // An empty OrderCoupon clears both lists in the view and sets curOrderCoupon, so
                // later fetches compare against it.
                showOrderCoupon(OrderCoupon())
            }

            override fun onNext(data: OrderCoupon) {
                showOrderCoupon(data)
            }
        }).addTo(mCompositeDisposable)
    }

    /**
     * The model delivers available and unavailable coupons as separate lists, so no splitting is
     * needed here.
     */
    fun getUserCoupons() {
        mView?.showLoading()
        addSubscribe(mModel?.getCoupons()?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<UserCoupons>(mView) {
            override fun onError(e: Throwable) {
                LogUtils.e("coupon/user_coupons 失败 = " + e.message)
                // The base error handling runs before the loading state is hidden.
                super.onError(e)
                mView?.hideLoading()
            }

            override fun onNext(data: UserCoupons) {
                mView?.hideLoading()
                mView?.showCoupons(data.available_coupons, data.unavailable_coupons)
            }
        }))
    }

    /**
     * page_type is written into the event as passed.
     */
    fun log_cm_checkout_coupons_get(page_type: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkout_coupons_get")
            put("page_type", page_type)
        })
    }

    fun log_cm_checkout_coupons_get_fail(page_type: String) {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkout_coupons_get_fail")
            put("page_type", page_type)
        })
    }

    fun log_cm_checkout_coupons_no_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_checkout_coupons_no_click")
        })
    }

    fun log_pageload(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")
            put("app_event", "pageload")
            put("page_type", "coupons")
            put("fb_page_type", "product")
        })
    }

    /**
     * 添加优惠券
     * @param code 优惠券兑换码
     */
    fun redeemCoupon(code: String) {
        // Redeem result and failures both end with the loading state hidden.
        mView?.showLoading()
        addSubscribe(mUserService.redeemCoupon(code)?.compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<RedeemCoupon>(mView) {
            override fun onError(e: Throwable) {
                LogUtils.e("coupon/redeem 失败 = " + e.message)
                mView?.hideLoading()
                super.onError(e)
                // Shown after the base error handling, so this message is the last thing the user
                // sees on failure.
                mView?.showError(R.string.profile_coupon_nocoupon)
            }

            override fun onNext(data: RedeemCoupon) {
                mView?.hideLoading()
                mView?.showRedeemCoupon(data)
            }
        }))
    }

    /**
     * 展示优惠券
     * @param data 额外优惠券实体
     */
    fun showOrderCoupon(data: OrderCoupon) {
        // Cached first, so the next getOrderCoupon compares against this result.
        curOrderCoupon = data
        mView?.hideLoading()
        val availableList = ArrayList<Coupon>()
        val unavailableList = ArrayList<Coupon>()
        // Split by is_available. Null coupons leave both lists empty, and the view still gets
        // them.
        data.coupons?.let { coupons ->
                    coupons.forEach { coupon ->
                        if (coupon.is_available) {
                            availableList.add(coupon)
                        } else {
                            unavailableList.add(coupon)
                        }
                    }
                }
        mView?.showCoupons(availableList, unavailableList)
    }
}
