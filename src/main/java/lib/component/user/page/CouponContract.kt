/*
 * Contract for the coupon page: the model fetches the user's coupons or details for given codes,
 * and the view shows the available and unavailable lists or a redeemed coupon.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.coupon.Coupon
import lib.common.datasource.entity.news.coupon.GetCouponDetails
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.news.coupon.UserCoupons

interface CouponContract
{
    interface View : PageView
    {
        fun showCoupons(available_coupons : List<Coupon> ?, unavailable_coupons : List<Coupon> ?)
        fun showRedeemCoupon(data :RedeemCoupon ?)
    }

    interface Model : IModel
    {
        // Unlike the consult contracts, these two calls return non-null Flowables.
        fun getCouponDetails(coupon_codes : List<String>) : Flowable<GetCouponDetails>
        fun getCoupons() : Flowable<UserCoupons>
    }
}
