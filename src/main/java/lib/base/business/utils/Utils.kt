/*
 * Holds app-wide constants and helpers and cannot be instantiated. It builds the X-Client header
 * value and reads the new-user coupon stored as JSON. It picks the first active save-location
 * coupon from cmActivityInfos, which returns nothing until that field is assigned. It also keeps
 * the user's favourite items and input histories, each history stored as a JSON list under its own
 * key.
 */
package lib.base.business.utils

import com.google.gson.reflect.TypeToken
import lib.base.business.base.constant.SPConstants
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.news.ActivityInfo
import lib.common.datasource.entity.news.ActivityInfos
import lib.common.datasource.entity.news.SaveLocationCoupon
import lib.common.datasource.entity.news.coupon.NewUserCoupon

class Utils private constructor(){
    init {
        // Throwing here also blocks creation through reflection on the private constructor.
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {

        const val APP_SOURCE_INSTA = "instashops"
        const val APP_SOURCE_CM = "cloudmall"
        const val APP_SOURCE_SHOPLIVE = "shoplive"
        const val APP_SOURCE_CM_HAFF_PRICE = "haffprice"

        var sIsDebug = false

        /**
         * C端的服务端机器接受请求的格式有变化,需要带上 header: X-Client
         */
        fun getHeaderClient(): String {
            // Joins the client name and the fixed version, for example "hpandroid/2.25.1".
            return "${getClient()}/2.25.1"
        }

        fun getClient(): String {
            // Both sides are the same constant, so the client is always "hpandroid".
            return if ("haffprice" == APP_SOURCE_CM_HAFF_PRICE) "hpandroid" else "Android"
        }

        var builder = StringBuilder()

        var cmActivityInfos: ActivityInfos? = null

        /**
         * 新用户优惠 优惠券
         */
        fun getNewUserCoupon(): NewUserCoupon? {
            SPUtils.getInstance().getString(SPConstants.SP_NEW_USER_COUPON, "")?.let { userCoupon ->
                if (userCoupon.isNotBlank()){
                     // The Gson instance from ImageLoaderManager parses the stored JSON; a missing
                     // or blank value yields null instead.
                     ImageLoaderManager.getInstance().getGson().fromJson(userCoupon, NewUserCoupon::class.java)?.let {
                        return it
                    }
                }
            }
            return null
        }
        /**
         * 获取生效的活动列表
         */
        fun getAllApplicable():List<ActivityInfo>?{
            return cmActivityInfos?.activity_infos
        }

        /**
         * 获取生效的当前位置优惠券
         */
        fun getSaveLocationCoupon():SaveLocationCoupon?{
            // Returns the first activity whose save_location_coupon has active set to true; a null
            // active counts as inactive.
            getAllApplicable()?.forEach {
                it.activity_detail?.save_location_coupon?.let { saveLocationCoupon ->
                    if (saveLocationCoupon.active == true){
                        return saveLocationCoupon
                    }
                }
            }
            return null
        }

        /**
         * 用户收藏的产品
         */
        fun getUserFavorItems(): Set<String> {
            // A missing stored set yields a new empty mutable set.
            return  SPUtils.getInstance().getStringSet(SPConstants.SP_USER_FAVOR_ITEMS,null) ?: mutableSetOf()
        }

        fun updateUserFavorItems(items:Set<String>?) {
            // Null items store an empty set, which clears the favourites.
            items?.let { it ->
                SPUtils.getInstance().putStringSet(SPConstants.SP_USER_FAVOR_ITEMS, it)
            }?:SPUtils.getInstance().putStringSet(SPConstants.SP_USER_FAVOR_ITEMS, HashSet())
        }

        /** Newest first, kept as a JSON list: a stored set would lose the order. */
        fun getUserFillHistory(keyOfCache:String):MutableList<String>{
            // A missing key yields an empty list.
            return  SPUtils.getInstance().getString(keyOfCache,null)?.json2Obj<MutableList<String>>(object : TypeToken<MutableList<String>>() {}.type) ?: mutableListOf()
        }
        fun addUserFillHistory(value:String, keyOfCache:String) {
            val records = getUserFillHistory(keyOfCache)
            // Removing before inserting at index 0 moves a repeated value to the front instead of
            // storing it twice.
            records.remove(value)
            records.add(0,value)
            // Once the list reaches 20 entries, only the first 19 are kept; for example 20 entries
            // become 19 and the oldest is dropped.
            var shortedRecord = if (records.size >= 20) records.subList(0,19) else records
            SPUtils.getInstance().putString(keyOfCache,shortedRecord.obj2Json())
        }
        fun clearUserFillHistory() {
            // Only these three keys are removed; histories saved under any other key stay stored.
            SPUtils.getInstance().remove(SPConstants.SP_USER_NAME_PHONE_HISTORY)
            SPUtils.getInstance().remove(SPConstants.SP_USER_PHONE_HISTORY)
            SPUtils.getInstance().remove(SPConstants.SP_USER_EMAIL_HISTORY)
        }

    }
}
