package lib.component.cart.api

import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import lib.base.common.http.BaseResponse
import lib.common.datasource.entity.news.cart.CartDetails
import lib.common.datasource.entity.news.cart.CartDiscountAddOn
import lib.common.datasource.entity.news.home.CartBanner
import lib.common.datasource.entity.news.payment.GetRecurringInfoReply
import lib.common.datasource.entity.news.promotion.PromotionCalc
import lib.common.datasource.entity.old.cart.CalPriceEntity
import lib.common.datasource.entity.old.cart.CalPriceParam
import lib.common.datasource.entity.old.cart.CommonEntity
import lib.common.datasource.entity.old.cart.CreateOrder
import lib.common.datasource.entity.old.cart.OrderCoupon
import lib.common.datasource.entity.old.cart.Payment
import lib.common.datasource.entity.old.cart.PromotionCalcParam
import lib.common.datasource.entity.old.cart.UpdateCartParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface of the cart and the order placed from it; registered with ServiceManager in
 * PaymentConfig. Answers that callers unwrap with handleFlowableResult come in a BaseResponse.
 */
interface CartService {

    @GET("shopping/cart/details")
    fun getCartDetails(): Flowable<BaseResponse<CartDetails>>

    @GET("shopping/cart/banner")
    fun getCartBanner(): Flowable<CartBanner>

    /** Marks the cart as seen (clears the price-drop tips of the lines shown). */
    @POST("shopping/cart/seen")
    fun cartSeen(): Completable

    /** Body {"skuIds": [..]}. */
    @POST("shopping/cart/remove")
    fun removeCart(@Body params: JsonObject): Flowable<Any>

    /** Sets the quantities of updateSkus (0 removes) and the selection of the cart to skuSelected. */
    @POST("shopping/cart/update")
    fun updateCart(@Body params: UpdateCartParam): Flowable<Any>

    @GET("shopping/cart/discount/add_on")
    fun getCartDiscountAddOn(
        @Query("discount_id") discountId: String,
        @Query("scroll_id") scrollId: String
    ): Flowable<CartDiscountAddOn>

    @POST("shopping/promotion/calc")
    fun getPromotionCalc(@Body params: PromotionCalcParam): Flowable<PromotionCalc>

    @POST("shopping/user_coupons_for_order")
    fun getOrderCoupon(@Body params: CalPriceParam): Flowable<BaseResponse<OrderCoupon>>

    @POST("shopping/cal_price/v4_4")
    fun getCalPrice(@Body params: CalPriceParam): Flowable<BaseResponse<CalPriceEntity>>

    /** Places the order for the cart entries ("spu-sku-quantity"). */
    @POST("shopping/cart/checkout/entries")
    fun createOrder(@Body params: CalPriceParam): Flowable<BaseResponse<CreateOrder>>

    /** The payment methods offered for an order. */
    @GET("shopping/order/{order_id}/pay_cm")
    fun payCM(@Path("order_id") order_id: String): Flowable<BaseResponse<Payment>>

    /** Tells the server the client finished its payment step; the payment state stays the server's. */
    @POST("shopping/order/{order_id}/paid_from_client")
    fun paidFromClient(@Path("order_id") order_id: String): Flowable<BaseResponse<CommonEntity>>

    @GET("payment/adyen/recurring_details")
    fun getRecurringInfo(@Query("env") paymentEnv: Int): Flowable<GetRecurringInfoReply>
}
