/*
 * Retrofit declaration of the shop payment endpoints. Each call returns a Flowable of
 * BaseResponse, so a request runs only when its Flowable is subscribed.
 */
package lib.component.payment.api

import io.reactivex.Flowable
import lib.base.common.http.BaseResponse
import lib.common.datasource.entity.news.payment.PaymentApplyParam
import lib.common.datasource.entity.news.payment.PaymentApplyReply
import lib.common.datasource.entity.news.payment.PaymentParam
import lib.common.datasource.entity.news.payment.PaymentReply
import lib.common.datasource.entity.news.payment.PaymentState
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Paths are relative to the Retrofit base URL, and getOrderPaymentState puts order_id into the
 * path, URL-encoded by Retrofit.
 */
interface PaymentService {

  /**
   * 商品预备支付
   */
  @POST("shopping/payment/apply")
  fun paymentApply(@Body params: PaymentApplyParam): Flowable<BaseResponse<PaymentApplyReply>>

  /**
   * 商品支付
   */
  @POST("shopping/payment")
  fun payment(@Body params: PaymentParam): Flowable<BaseResponse<PaymentReply>>

  /**
   * 获取订单支付状态.
   */
  @GET("shopping/payment/state/{order_id}")
  fun getOrderPaymentState(@Path("order_id") order_id: String): Flowable<BaseResponse<PaymentState>>
}
