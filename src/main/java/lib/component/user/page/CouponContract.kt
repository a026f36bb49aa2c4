package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.coupon.Coupon
import lib.common.datasource.entity.news.coupon.GetCouponDetails
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.news.coupon.UserCoupons

interface CouponContract
{
    interface View : d_2
    {
        // Either list may be null; the View must handle a missing side.
        fun showCoupons(available_coupons : List<Coupon> ?, unavailable_coupons : List<Coupon> ?)
        fun showRedeemCoupon(data :RedeemCoupon ?)
    }

    interface Model : b_2
    {
        // Unlike the Consult contracts, these return non-null types.
        fun getCouponDetails(coupon_codes : List<String>) : j<GetCouponDetails>
        fun getCoupons() : j<UserCoupons>
    }
}
