/*
 * Declares the Retrofit HTTP contract for the user side of the app: login and profile, favourites,
 * orders and tracking, addresses, coupons, messages, event logging and support tickets. Each
 * method maps one endpoint. Retrofit builds the request from the annotations, and the call adapter
 * wraps the reply in an RxJava Completable, Single or Flowable, or in a plain Call. Relative paths
 * resolve against the base URL of the Retrofit instance that creates the service, while absolute
 * URLs replace it. Some replies come wrapped in BaseResponse and others are decoded straight into
 * an entity, so callers unwrap them differently for each method.
 */
package lib.component.user.api

import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable

import lib.base.business.base.constant.SystemConstant
import lib.base.common.http.BaseResponse
import lib.common.datasource.entity.google.FindPlaceResult
import lib.common.datasource.entity.news.coupon.GetCouponDetails
import lib.common.datasource.entity.news.coupon.NewUserCoupon
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.news.coupon.UseCouponRedeemedStatus
import lib.common.datasource.entity.news.coupon.UserCoupons
import lib.common.datasource.entity.news.home.NewAdBanners
import lib.common.datasource.entity.news.order.OrderEvaluation
import lib.common.datasource.entity.news.order.QCResultParam
import lib.common.datasource.entity.news.order.QCResultReply
import lib.common.datasource.entity.news.user.AddressUpsertResponse
import lib.common.datasource.entity.news.user.Addresses
import lib.common.datasource.entity.news.user.Messages
import lib.common.datasource.entity.news.user.RegionCities
import lib.common.datasource.entity.news.user.UserCheckInfo
import lib.common.datasource.entity.news.user.UserFavorNew
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.news.user.ZipCodeInfo
import lib.common.datasource.entity.news.user.faq.CompleteTicketReply
import lib.common.datasource.entity.news.user.faq.CreateTicketParam
import lib.common.datasource.entity.news.user.faq.GetTicketDetailReply
import lib.common.datasource.entity.news.user.faq.ListQuestionsReply
import lib.common.datasource.entity.news.user.faq.ListTicketsReply
import lib.common.datasource.entity.news.user.faq.LogisticsFeedbackParam
import lib.common.datasource.entity.news.user.faq.ReplyTicketParam
import lib.common.datasource.entity.news.user.faq.ServiceRecordsStatusReply
import lib.common.datasource.entity.news.user.faq.TicketEvaluation
import lib.common.datasource.entity.news.user.faq.UpdateTicketParam
import lib.common.datasource.entity.news.user.faq.UploadAttachmentToTicketParam
import lib.common.datasource.entity.news.user.faq.UploadAttachmentToTicketReply
import lib.common.datasource.entity.old.cart.CommonEntity
import lib.common.datasource.entity.old.user.InstaUser
import lib.common.datasource.entity.old.user.Logistics
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.old.user.UserIpInfo
import lib.common.datasource.entity.old.user.UserOrderCount
import lib.common.datasource.entity.old.user.UserOrderList
import lib.common.datasource.entity.old.user.UserPhoto
import lib.common.datasource.entity.old.user.UserWallet
import lib.component.user.entity.AddressParam
import lib.component.user.entity.ClickMessageParam
import lib.component.user.entity.CouponDetailParam
import lib.component.user.entity.FeedbackParam
import lib.component.user.entity.LoginParam
import lib.component.user.entity.PushParam
import lib.component.user.entity.RedeemAddressCouponParam
import lib.component.user.entity.GuestRedeemCouponParam
import lib.component.user.entity.SupportEmailParam
import lib.component.user.entity.UploadPhotoParam

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Kotlin default arguments on these methods are filled in by the caller's compiled code before the
 * Retrofit proxy is reached, so an omitted argument is still sent with its default value.
 */
interface UserService {

    /**
     * Sends no body. The Flowable emits the decoded UserInfo once and then completes.
     */
    @POST("user-api/guest/login")
    fun guestLogin(): Flowable<UserInfo>

    @POST("user-api/login")
    fun userLogin(@Body params: LoginParam): Flowable<UserInfo>

    @GET("user-api/profile")
    fun userProfile(): Flowable<UserInfo>

    /**
     * A Completable only signals success or error, so any response body is discarded.
     */
    @POST("user-api/logout")
    fun userLogout(): Completable

    @POST("favorite/item/{item_id}")
    fun addUserFavor(@Path("item_id")item_id: String): Completable

    /**
     * Removal is a POST to a path ending in delete rather than an HTTP DELETE, the same pattern as
     * deleteAddress.
     */
    @POST("favorite/item/{item_id}/delete")
    fun removeUserFavor(@Path("item_id")item_id: String): Completable

    /**
     * page and limit are required and item_id_only defaults to 0. For example, getUserFavor(1, 20)
     * sends page=1&limit=20&item_id_only=0.
     */
    @GET("favorite/items")
    fun getUserFavor(
        @Query("page")page: Int,
        @Query("limit")limit: Int,
        @Query("item_id_only")item_id_only: Int = 0): Flowable<UserFavorNew>

    /**
     * The order endpoints return BaseResponse wrappers, so callers read the entity out of that
     * envelope.
     */
    @GET("orderApi/count")
    fun userOrderCount(): Flowable<BaseResponse<UserOrderCount>>

    /**
     * group defaults to "Pending", so a call that passes only a page lists that group.
     */
    @GET("orderApi/list")
    fun userOrderList(
        @Query("page")page: Int,
        @Query("group")group: String = "Pending"
    ): Flowable<BaseResponse<UserOrderList>>

    @GET("orderApi/detail")
    fun userOrderDetail(@Query("id")id: String): Flowable<BaseResponse<Order>>

    /**
     * Both the order id and the package id go into the query to select one package's logistics.
     */
    @GET("orderApi/logistic")
    fun userLogisticsDetail(
        @Query("order_id")order_id: String,
        @Query("package_id")package_id: String
    ): Flowable<BaseResponse<Logistics>>

    @POST("userApi/playerid/update")
    fun updatePlayerID(@Body params: PushParam): Completable

    /**
     * Returns a Call rather than an Rx type, so the caller can run it on the current thread with
     * execute(). The absolute URL bypasses the base URL, and the REQUEST_KEEP_DOMAIN header is
     * sent as "1" unless another value is passed.
     */
    @GET("https://res.shop.example/ip")
    fun getAidSync(@Header("REQUEST_KEEP_DOMAIN") keep: String = "1"): Call<BaseResponse<UserIpInfo>>

    /**
     * Uses the same endpoint and header as getAidSync, but delivers the reply asynchronously as a
     * Single.
     */
    @GET("https://res.shop.example/ip")
    fun getUserIpInfo(@Header("REQUEST_KEEP_DOMAIN") keep: String = "1"): Single<BaseResponse<UserIpInfo>>

    @GET("messenger/innermessage")
    fun getUserMessage(): Flowable<Messages>

    @POST("messenger/message/click")
    fun clickMessage(@Body params: ClickMessageParam): Completable

    @GET("activity/checkin/info")
    fun userCheckInfo(): Flowable<UserCheckInfo>

    @GET("rebate/mywallet")
    fun userWallet(): Flowable<BaseResponse<UserWallet>>

    /**
     * The three logging methods post a free-form JsonObject to absolute URLs on another host, so
     * the caller decides the payload's shape; no typed param class enforces it.
     */
    @POST("https://res.shop.example/api/imp")
    fun logImpEvent(@Body params: JsonObject): Completable

    @POST("https://res.shop.example/api/eleimp")
    fun logElementImpEvent(@Body params: JsonObject): Completable

    @POST("https://res.shop.example/e")
    fun logEvent(@Body params: JsonObject): Completable

    @POST("cmapi/customer_service/send_support_email")
    fun supportEmail(@Body params: SupportEmailParam): Completable

    @GET("instagram/user")
    fun userInsta(@Query("id")id: Int): Flowable<BaseResponse<InstaUser>>

    @POST("instagram/UploadImages")
    fun uploadPhoto(@Body params: UploadPhotoParam): Flowable<BaseResponse<UserPhoto>>

    @POST("address-api/{id}/delete")
    fun deleteAddress(@Path("id")id: String): Completable

    @POST("shopping/feedback")
    fun feedback(@Body params: FeedbackParam): Completable

    /**
     * The Single yields exactly one AddressUpsertResponse or an error for each subscription.
     */
    @POST("address-api/upsert")
    fun upsertAddress(@Body params: AddressParam): Single<AddressUpsertResponse>

    /**
     * A Boolean query is sent as its string form, so the default adds current_region_first=true.
     */
    @GET("address-api/addresses/list")
    fun getUserAddresses(@Query("current_region_first") current_region_first: Boolean = true): Flowable<Addresses>

    /**
     * Calls the Google Places find-place endpoint directly. With the defaults it sends input as a
     * text query, asks only for the types field and takes the key from SystemConstant.
     */
    @GET("https://maps.googleapis.com/maps/api/place/findplacefromtext/json")
    fun findPlaceFromText(
        @Query("input") input: String,
        @Query("inputtype") inputtype: String = "textquery",
        @Query("fields") fields: String = "types",
        @Query("key") key: String = SystemConstant.GOOGLE_MAP_API_KEY
    ): Single<FindPlaceResult>

    /**
     * Both values fill path segments. For example, zipcode "10001" with region "US" requests
     * address-api/zipcode/10001/US.
     */
    @GET("address-api/zipcode/{zipcode}/{region}")
    fun getZipCodeInfo(
        @Path("zipcode")zipcode: String,
        @Path("region")region: String): Flowable<ZipCodeInfo>

    /**
     * Despite the get prefix, this is a POST that carries its query in a QCResultParam body.
     */
    @POST("shopping/qc_result")
    fun getQCResult(@Body params: QCResultParam): Single<BaseResponse<QCResultReply>>


    @GET("address-api/cities/{region}")
    fun getRegionCities(@Path("region")region: String): Flowable<RegionCities>

    /**
     * A POST with no body; the Flowable emits the decoded NewUserCoupon.
     */
    @POST("coupon-new-user/check_new_user_coupon")
    fun checkNewUserCoupon(): Flowable<NewUserCoupon>

    /**
     * The code becomes a path segment, so it is URL-encoded before it is sent.
     */
    @GET("coupon/exist/redeem_code/{code}")
    fun isCouponRedeemed(@Path("code")code: String): Flowable<UseCouponRedeemedStatus>

    /**
     * Like most coupon methods here, this returns the bare entity rather than a BaseResponse.
     */
    @POST("coupon/redeem")
    fun redeemCoupon(@Body params: GuestRedeemCouponParam): Flowable<RedeemCoupon>

    @POST("coupon-address/send")
    fun redeemAddressCoupon(@Body params: RedeemAddressCouponParam): Flowable<CommonEntity>

    @POST("coupon/detail")
    fun userCouponDetails(@Body params: CouponDetailParam): Flowable<GetCouponDetails>

    @GET("coupon/user_coupons")
    fun userCoupons(): Flowable<UserCoupons>


    @GET("homepage/banner/ad")
    fun getAdBanners(): Flowable<NewAdBanners>

    // =============== FAQ APIs ===============

    @GET("shopping/questions/list")
    fun listQuestions(): Flowable<BaseResponse<ListQuestionsReply>>

    @GET("shopping/ticket/list")
    fun listTickets(
        @Query("page") page: Int,
        @Query("page_size") page_size: Int = 20,
        @Query("status") status: String? = null
    ): Flowable<BaseResponse<ListTicketsReply>>

    /**
     * ticket_id is a Long and is sent in the query string.
     */
    @GET("shopping/ticket/detail")
    fun getTicketDetail(@Query("ticket_id") ticket_id: Long): Flowable<BaseResponse<GetTicketDetailReply>>

    @POST("shopping/ticket/create")
    fun createTicket(@Body params: CreateTicketParam): Flowable<BaseResponse<CompleteTicketReply>>

    @POST("shopping/ticket/reply")
    fun replyTicket(@Body params: ReplyTicketParam): Flowable<BaseResponse<CompleteTicketReply>>

    /**
     * BaseResponse<Any> decodes the payload without a concrete target type, so callers should rely
     * on the envelope rather than its data.
     */
    @POST("shopping/ticket/update/status")
    fun updateTicketStatus(@Body params: UpdateTicketParam): Flowable<BaseResponse<Any>>

    /**
     * Returns a Single, so each subscription makes one request and yields one BaseResponse or an
     * error.
     */
    @GET("shopping/ticket/unread_exist")
    fun serviceRecordsStatus(): Single<BaseResponse<ServiceRecordsStatusReply>>

    @POST("shopping/ticket/attachment/upload")
    fun uploadAttachmentToTicket(
        @Body params: UploadAttachmentToTicketParam
    ): Flowable<BaseResponse<UploadAttachmentToTicketReply>>

    @POST("shopping/ticket/evaluation/create")
    fun createTicketEvaluation(@Body params: TicketEvaluation): Flowable<BaseResponse<Any>>

    /**
     * Order evaluation lives under orderApi but returns the same untyped BaseResponse<Any> as the
     * ticket evaluation above.
     */
    @POST("orderApi/evaluation/create")
    fun createOrderEvaluation(@Body params: OrderEvaluation): Flowable<BaseResponse<Any>>

    /**
     * Posts the LogisticsFeedbackParam body and, like the other feedback and evaluation calls,
     * leaves the reply payload untyped.
     */
    @POST("shopping/logistic/feedback")
    fun logisticFeedback(@Body params: LogisticsFeedbackParam): Flowable<BaseResponse<Any>>
}
