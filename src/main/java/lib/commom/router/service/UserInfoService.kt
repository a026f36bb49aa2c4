/*
 * Declares the user-session provider reached through ARouter. It covers the guest token, login
 * state, settings such as language and currency, favourites, addresses, coupons, orders, photo
 * uploads and event logging. Network-style calls return Flowable, Single or Completable, while the
 * settings getters are synchronous. Shared user status, type and group strings live in the
 * companion object.
 */
package lib.commom.router.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable

import lib.common.datasource.entity.news.cart.SpuSkuIdEntry
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.news.coupon.UseCouponRedeemedStatus
import lib.common.datasource.entity.news.order.QCResultReply
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.Addresses
import lib.common.datasource.entity.news.user.UserFavorNew
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.old.cart.CommonEntity
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.old.user.UserOrderList
import lib.common.datasource.entity.old.user.UserPhoto

import org.json.JSONObject

interface UserInfoService : IProvider {

    /**
     * This is a mutable nullable property, so every implementation must supply both a getter and a
     * setter.
     */
    var guestToken: String?

    fun linkGender(): String

    fun setLinkGender(gender: String)

    fun addUserFavor(itemId: String): Completable

    fun removeUserFavor(itemId: String): Completable

    /**
     * When omitted, the arguments default to page 0, a limit of 500 and an item_id_only of 0.
     */
    fun getUserFavorIdList(page: Int = 0, limit: Int = 500, item_id_only: Int = 0): Flowable<UserFavorNew>

    fun getAddresses(): Flowable<Addresses>

    fun isCouponRedeemed(code: String): Flowable<UseCouponRedeemedStatus>

    fun redeemCoupon(code: String): Flowable<RedeemCoupon>

    fun redeemAddressCoupon(code: String): Flowable<CommonEntity>

    fun isNewCustomer(): Boolean

    fun getLanguage(): String

    fun getCurrency(): String

    fun getCurrencyDisplay(): String

    /**
     * This takes a Gson JsonObject, while addLogEventCommonParams below works on an org.json
     * JSONObject. The two types are not interchangeable.
     */
    fun logEvent(params: JsonObject): Completable

    fun getUserAgent(): String

    fun getUserInfo(): UserInfo?

    fun updateUserInfo(info: UserInfo?, isLogin: Boolean)

    fun getUserIpInfo(): Completable

    fun isIpInfoTest(): Boolean

    fun clearUserData()

    fun addLogEventCommonParams(params: JSONObject): JSONObject

    fun uploadPhoto(context: Context, params: String): Flowable<UserPhoto>

    fun uploadPhotoList(context: Context, params: List<String>): Flowable<UserPhoto>

    fun logImpEvent(params: JsonObject): Completable

    fun logElementImpEvent(params: JsonObject): Completable

    fun getDeliverAddress(): Flowable<Address>

    fun userOrderDetail(id: String): Flowable<Order>

    fun getQCResult(entries: MutableList<SpuSkuIdEntry>): Single<QCResultReply>

    fun getUserOrderList(page: Int, group: String): Flowable<UserOrderList>

    fun userLogout(): Completable

    /**
     * needGuestToken defaults to true when omitted.
     */
    fun refreshUserProfile(needGuestToken: Boolean = true): Flowable<UserInfo>


    /**
     * These are plain vals, not const, so Java callers read them through getters on the Companion
     * object.
     */
    companion object {
        val USER_STATUS_UNSIGN = 0//未登录用户
        val USER_STATUS_NEW = 1 //新用户
        val USER_STATUS_ORDERD = 2//下单用户
        val USER_TYPE_XXX = "XXX"
        val USER_TYPE_NEW = "New"//新用户
        val USER_TYPE_ORDERD = "Ordered"//下单用户
        val USER_TYPE_BOTH = "Both"//new和ordered同时存在

        val USER_GROUP_TYPE_GUEST = "Guest"
        val USER_GROUP_TYPE_UN_ORDER = "UnorderedUser"
        val USER_GROUP_TYPE_ORDERED = "OrderedUser"

        val INITSERVICE_FLAG = "init_service_flag"
        val INITSERVICE_FLAG_COMPLETE = "init_service_flag_complete"
    }

    /**
     * This is a synchronous check, unlike refreshUserProfile and userLogout, which return reactive
     * types.
     */
    fun isLogin(): Boolean

    /**
     * This getter pairs with setAid below.
     */
    fun aid(): String

    fun setAid(aid: String)

}
