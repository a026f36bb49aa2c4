/*
 * Turns a Retrofit HttpException into text, either the raw error body or the message field Gson
 * parses from it into BaseNewResponse, falling back to a caller-given string.
 */
package lib.base.common.utils

import lib.common.datasource.entity.news.BaseNewResponse
import retrofit2.HttpException

object ExceptionUtils {

    fun getHttpErrorBody(errorStr: String?): BaseNewResponse? {
        try {
            LogUtils.log("getHttpErrorBody:" + errorStr)
            // A null input returns null without parsing, and a failed parse is logged and also
            // returns null.
            return errorStr?.let {
                ImageLoaderManager.getInstance().getGson().fromJson(
                    errorStr,
                    BaseNewResponse::class.java
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtils.log("getHttpErrorBody fail:" + e.message)
        }
        return null
    }

    fun getHttpExceptionJSON(e: HttpException, customMsg: String = "http error"): String {
        var errMsg: String = customMsg
        // Any error body present replaces the default string.
        e.response()?.errorBody()?.string()?.apply {
            errMsg = this
        }
        return errMsg
    }

    fun getHttpExceptionTips(e: HttpException, customMsg: String = "http error"): String {
        var errMsg: String = customMsg
        // The message replaces customMsg only when the body parses and its message is non-null.
        getHttpErrorBody(getHttpExceptionJSON(e))?.let {
            it.message?.let { msg ->
                errMsg = msg
            }
        }
        return errMsg
    }
}
