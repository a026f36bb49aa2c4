package lib.component.goods.api

import io.reactivex.Completable
import io.reactivex.Flowable

import lib.common.datasource.entity.news.coupon.GetGrabCouponList
import lib.common.datasource.entity.news.coupon.GetGrabCouponProgress
import lib.component.goods.entity.GrabCouponParam
import lib.component.goods.entity.UpdateSessionRemindMeParam

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 券相关接口
 */
interface CouponService {

    /**
     * 抢券特卖会话列表
     */
    @GET("coupon/session/list")
    fun getGrabCouponList(): Flowable<GetGrabCouponList>

    /**
     * 抢券进度
     */
    @GET("coupon/progress")
    fun getGrabCouponProgress(): Flowable<GetGrabCouponProgress>

    /**
     * 抢券接口
     */
    @POST("coupon/grab")
    fun grabCoupon(@Body params: GrabCouponParam): Completable

    /**
     * 更新特卖会话订阅
     */
    @POST("coupon/session/remind_me")
    fun updateSessionRemindMe(@Body params: UpdateSessionRemindMeParam): Completable
}
