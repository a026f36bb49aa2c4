/*
 * Serves the router path "/user/service/userinfo" as a thin layer over two sources. One is
 * UserManager, which holds login state, identifiers, locale settings and the guest token. The
 * other is the UserService API, looked up from the app component's repository manager on each
 * call. Most methods read or write one UserManager field, or forward one request and return its Rx
 * stream unsubscribed. getUserIpInfo and refreshUserProfile choose what to request from the stored
 * aid, user info and guest token, while getDeliverAddress, getUserFavorIdList and uploadPhotoList
 * reshape data before or after the request.
 */
package lib.component.user.router.service

import android.content.Context
import android.os.Build
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import top.zibin.luban.Luban
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable
import lib.base.business.base.constant.SPConstants
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.guest.GuestUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.http.ApiException
import lib.base.common.utils.Base64Utils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.LogEventConstant
import lib.common.datasource.entity.news.cart.SpuSkuIdEntry
import lib.common.datasource.entity.news.coupon.RedeemCoupon
import lib.common.datasource.entity.news.coupon.UseCouponRedeemedStatus
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.order.QCResultParam
import lib.common.datasource.entity.news.order.QCResultReply
import lib.common.datasource.entity.news.user.Address
import lib.common.datasource.entity.news.user.Addresses
import lib.common.datasource.entity.news.user.UserFavorNew
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.old.cart.CommonEntity
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.old.user.UserOrderList
import lib.common.datasource.entity.old.user.UserPhoto
import lib.component.user.UserManager
import lib.component.user.api.UserService
import lib.component.user.entity.RedeemAddressCouponParam
import lib.component.user.entity.GuestRedeemCouponParam
import lib.component.user.entity.UploadPhotoParam
import org.json.JSONObject

@Route(path = "/user/service/userinfo")
class UserInfoServiceImpl : UserInfoService {
    /**
     * Nothing to set up, since every method looks up UserManager or the API service when it is
     * called.
     */
    override fun init(context: Context?) {
    }

    /**
     * Builds a new JSONObject rather than changing old. Every key of old is copied first and the
     * shared fields are put on top, so a caller's key with the same name, such as "language", is
     * replaced by the UserManager value.
     */
    override fun addLogEventCommonParams(old: JSONObject): JSONObject {
        val params = JSONObject()
        for (key: String in old.keys()) {
            params.put(key, old.get(key))
        }
        // platform and client both take paramClient, so the two keys always carry the same value.
        params.put("platform", LogEventUtils.getInstance().paramClient)
        params.put("client", LogEventUtils.getInstance().paramClient)
        val appSource = LogEventUtils.getInstance().paramAppSource
        // app_source is left out, not sent empty, when no source is known.
        if (appSource != null) {
            params.put("app_source", appSource)
        }
        params.put("cm_version", "2.25.1")
        params.put("app_version", "2.25.1")
        params.put("language", UserManager.getInstance().language)
        params.put("region", UserManager.getInstance().region)
        params.put("currency", UserManager.getInstance().currency)
        params.put("aid", UserManager.getInstance().aid)
        params.put("device_id", UserManager.getInstance().deviceId)
        params.put("device_model", Build.BRAND + "-" + Build.MODEL)
        params.put("is_test", UserManager.getInstance().isTest)
        // ctm falls back to an empty string when no referer was saved.
        val referer = SPUtils.getInstance().getString(SPConstants.SP_REFERER, "")
        params.put("ctm", referer ?: "")
        // user_type follows isLogin alone: a logged-in user with no user info or a null id still
        // gets the registered type, only without uid and user_id.
        if (UserManager.getInstance().isLogin) {
            val user = UserManager.getInstance().userInfo?.user
            if (user != null) {
                val userId = user.id
                if (userId != null) {
                    params.put("uid", userId)
                    params.put("user_id", userId)
                }
            }
            params.put("user_type", LogEventConstant.USER_TYPE_REG)
        } else {
            params.put("user_type", LogEventConstant.USER_TYPE_UNREG)
        }

        return params
    }

    /**
     * The service stream is returned as is, without the SchedulerUtils result handling that
     * getQCResult, getUserIpInfo, getUserOrderList, uploadPhotoList and userOrderDetail apply.
     */
    override fun addUserFavor(itemId: String): Completable {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .addUserFavor(itemId)
    }

    override fun aid(): String {
        return UserManager.getInstance().aid
    }

    override fun clearUserData() {
        UserManager.getInstance().clearUserData()
    }

    override fun getAddresses(): Flowable<Addresses> {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .getUserAddresses()
    }

    override fun getCurrency(): String {
        return UserManager.getInstance().currency
    }

    override fun getCurrencyDisplay(): String {
        return UserManager.getInstance().currencyDisplay
    }

    /**
     * Guests always get a blank Address, while a logged-in user gets the first saved address only
     * if it passes the checks below.
     */
    override fun getDeliverAddress(): Flowable<Address> {
        return if (UserManager.getInstance().isLogin)
            ImageLoaderManager.getAppComponent()
                .repositoryManager
                .getService(UserService::class.java)
                .getUserAddresses()
                .map {
                    // A missing or empty address list becomes a blank Address, which still goes
                    // through the checks below.
                    var address = it.addresses?.firstOrNull()
                    if (address == null) {
                        address = Address()
                    }
                    // The id and receiver tests only match non-null blank strings. An address with
                    // id "" is replaced, but one with a null id, receiver "A" and the stored
                    // region code is kept. Any region code that differs from
                    // RegionManageUtil.regionSP, null included, discards the address.
                    if (address.id?.isBlank() == true || address.receiver?.isBlank() == true || address.region_code != RegionManageUtil.regionSP.region_code) {
                        address = Address()
                    } else {
                        // Only an address that passed every check goes through
                        // AddressUtil.getRuleAddress, and the same address object is what gets
                        // emitted.
                        AddressUtil.getRuleAddress(address)
                    }
                    return@map address
                }
        else {
            return SchedulerUtils.createData(Address())
        }
    }

    /**
     * Delegates straight to UserManager, and refreshUserProfile reads it to choose between a guest
     * login and a profile refresh.
     */
    override var guestToken: String?
        get() = UserManager.getInstance().guestToken
        set(guestToken) {
            UserManager.getInstance().guestToken = guestToken
        }

    override fun getLanguage(): String {
        return UserManager.getInstance().language
    }

    override fun getQCResult(entries: MutableList<SpuSkuIdEntry>): Single<QCResultReply> {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .getQCResult(QCResultParam(entries))
            .compose(SchedulerUtils.handleSingleResult())
    }

    override fun getUserAgent(): String {
        return UserManager.getInstance().userAgent
    }

    /**
     * Rewrites each reply page before it reaches the caller: items are moved into recommend_items
     * and their ids are handed to the local favor set.
     */
    override fun getUserFavorIdList(
        page: Int,
        limit: Int,
        item_id_only: Int
    ): Flowable<UserFavorNew> {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .getUserFavor(page, limit, item_id_only)
            .flatMap {
                // A set, so a repeated id is recorded once: spu ids "a", "a" and "" give {"a"},
                // while all three items are still appended as RecommendItems.
                val favorUpdateIdList = mutableSetOf<String>()
                it.items?.forEach { item ->
                    //记录收藏商品id集合
                    LogUtils.d("收藏的商品ID= " + item.spu_id)
                    item.spu_id?.takeIf { spu_id -> !spu_id.isBlank() }?.let { spu_id ->
                        favorUpdateIdList.add(spu_id)
                    }
                    (it.recommend_items as MutableList<RecommendItem>).add(RecommendItem(RecommendItem.TYPE_ITEM, item))
                }
                // items is cleared after the move, so callers find the entries only in
                // recommend_items.
                it.items = null
                // Called with the page's ids even when the page had no items and the set is empty.
                Utils.updateUserFavorItems(favorUpdateIdList)
                SchedulerUtils.createData(it)
            }
    }


    override fun getUserInfo(): UserInfo? {
        return UserManager.getInstance().userInfo
    }

    /**
     * Stores the returned ip info and fills aid from anonyid when no aid is set. The returned
     * Completable fails if aid is still blank afterwards.
     */
    override fun getUserIpInfo(): Completable {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .getUserIpInfo()
            .compose(SchedulerUtils.handleSingleResult())
            .doOnSuccess {
                // An aid already held by UserManager is never overwritten by the server's anonyid.
                if (UserManager.getInstance().aid.isBlank()) {
                    it.anonyid?.takeIf { id -> !id.isBlank() }?.let { id ->
                        UserManager.getInstance().aid = id
                    }
                }
                UserManager.getInstance().userIpInfo = it
            }.flatMapCompletable {
                // Runs after doOnSuccess, so aid has usually just been set and this passes. It
                // errors only when aid was blank and the reply's anonyid is null or blank.
                if (UserManager.getInstance().aid.isBlank()) {
                    it.anonyid?.takeIf { id -> !id.isBlank() }?.let { id ->
                        UserManager.getInstance().aid = id
                        return@flatMapCompletable Completable.complete()
                    }
                    // aid 仍为空时以错误结束
                    return@flatMapCompletable Completable.error(ApiException("getUserIpInfo get aid fail:aid is null!"))
                }
                Completable.complete()
            }
    }

    override fun getUserOrderList(page: Int, group: String): Flowable<UserOrderList> {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .userOrderList(page, group)
            .compose(SchedulerUtils.handleFlowableResult())
    }

    override fun isCouponRedeemed(code: String): Flowable<UseCouponRedeemedStatus> {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .isCouponRedeemed(code)
    }

    /**
     * True only for the exact string "1", so any other value, blank included, reads as false.
     */
    override fun isIpInfoTest(): Boolean {
        return UserManager.getInstance().isTest == "1"
    }

    override fun isLogin(): Boolean {
        return UserManager.getInstance().isLogin
    }

    /**
     * A logged-in user is new only if is_new_customer is true, so missing user info means not new.
     * A guest counts as new while no guest order is stored.
     */
    override fun isNewCustomer(): Boolean {
        return if (isLogin()) {
            getUserInfo()?.user?.is_new_customer == true
        } else {
            GuestUtils.getGuestOrderSP() == null
        }
    }

    override fun linkGender(): String {
        return UserManager.getInstance().linkGender
    }

    override fun logElementImpEvent(params: JsonObject): Completable {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .logElementImpEvent(params)
    }

    override fun logEvent(params: JsonObject): Completable {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .logEvent(params)
    }

    override fun logImpEvent(params: JsonObject): Completable {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .logImpEvent(params)
    }

    /**
     * The single code is wrapped in a one-element list, the shape RedeemAddressCouponParam takes.
     */
    override fun redeemAddressCoupon(code: String): Flowable<CommonEntity> {
        val couponCodeList = mutableListOf<String>()
        couponCodeList.add(code)
        val param = RedeemAddressCouponParam(couponCodeList)
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .redeemAddressCoupon(param)
    }

    override fun redeemCoupon(code: String): Flowable<RedeemCoupon> {
        val param = GuestRedeemCouponParam(code)
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .redeemCoupon(param)
    }

    /**
     * Picks one of three outcomes from stored state. With needGuestToken true, no user info and a
     * blank token, it calls guestLogin. With any user info or a non-blank token, it refreshes the
     * profile. With needGuestToken false and neither, it returns a Flowable that completes without
     * emitting.
     */
    override fun refreshUserProfile(needGuestToken: Boolean): Flowable<UserInfo> {
        if (needGuestToken && getUserInfo() == null && guestToken.isNullOrBlank()) {
            LogUtils.i("initAppConfig prepare create guest token")
            return ImageLoaderManager.getAppComponent()
                .repositoryManager
                .getService(UserService::class.java)
                .guestLogin()
        } else if (getUserInfo()!= null || !guestToken.isNullOrBlank()) {
            LogUtils.i("initAppConfig prepare refresh user token")
            return ImageLoaderManager.getAppComponent()
                .repositoryManager
                .getService(UserService::class.java)
                .userProfile()
                .doOnError {
                    LogUtils.i("initAppConfig refreshUserProfile doOnError")
                }
        } else {
            LogUtils.i("initAppConfig user info is null")
            return Flowable.empty()
        }
    }

    override fun removeUserFavor(itemId: String): Completable {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .removeUserFavor(itemId)
    }

    /**
     * Once aid is set here, getUserIpInfo no longer replaces it with the server's anonyid.
     */
    override fun setAid(aid: String) {
        UserManager.getInstance().aid = aid;
    }

    override fun setLinkGender(gender: String) {
        UserManager.getInstance().linkGender = gender;
    }

    override fun updateUserInfo(info: UserInfo?, isLogin: Boolean) {
        UserManager.getInstance().updateUserInfo(info,isLogin)
    }

    /**
     * Reuses the list path with a one-element list, so one photo is compressed and uploaded the
     * same way as many.
     */
    override fun uploadPhoto(context: Context, params: String): Flowable<UserPhoto> {
        val paths = mutableListOf<String>()
        paths.add(params)
        return uploadPhotoList(context,paths)
    }

    override fun uploadPhotoList(context: Context, params: List<String>): Flowable<UserPhoto> {
        // Flowable.just emits the whole list as one item. Compression and Base64 encoding
        // therefore run once for all paths, on the thread the chain is subscribed on, and a single
        // upload request carries every photo.
        return Flowable.just(params)
            .map {
                val compress = Luban.with(context).load(it).get()
                val photos = ArrayList<String>()
                compress.forEach { file ->
                    val base64 = Base64Utils.toBase64(file)
                    LogUtils.d("选中的图片大小 = " + file.length())
                    photos.add(base64)
                }
                photos
            }.flatMap {
                ImageLoaderManager.getAppComponent()
                    .repositoryManager
                    .getService(UserService::class.java)
                    .uploadPhoto(UploadPhotoParam(it))
                    .compose(SchedulerUtils.handleFlowableResult())
            }
    }

    override fun userLogout(): Completable {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .userLogout()
    }

    override fun userOrderDetail(id: String): Flowable<Order> {
        return ImageLoaderManager.getAppComponent()
            .repositoryManager
            .getService(UserService::class.java)
            .userOrderDetail(id)
            .compose(SchedulerUtils.handleFlowableResult())
    }
}
