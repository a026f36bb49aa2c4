/*
 * Decides once per install whether to ask the backend for a deferred deep-link scheme keyed by the
 * advertising ID. tryUpdateReferrerInfo first checks a stored flag, then compares install and
 * update times to detect a fresh install. Only a fresh install builds a CampaignTracker and calls
 * the service. Errors and the 3-second timeout are logged and turned into a default
 * GainSchemeByDdl, so those failures never surface as stream errors.
 */
package lib.base.business.utils.ddl

import io.reactivex.Single
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import lib.base.business.api.CommonService
import lib.base.business.utils.LogEventUtils
import lib.base.common.http.ApiException
import lib.base.common.utils.ExceptionUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.common.datasource.entity.google.GainSchemeByDdl
import lib.common.datasource.entity.google.GainSchemeByDdlParam

import org.json.JSONObject

import retrofit2.HttpException

object CmInstallReferrerUtil {
    private fun getGoogleDdlInfo(): Flowable<GainSchemeByDdl> {
        // getApp() runs at once, but the flatMap body runs only on subscription, so the blocking
        // ID lookup happens on the subscribing thread.
        return Single.just(ImageLoaderManager.getApp()).flatMap {
            CampaignTracker(it).run {
                if (!selfCheckPass()) {
                    // An exception thrown inside flatMap becomes a stream error, which
                    // onErrorReturn below converts into a default result.
                    throw ApiException("rdid is null or blank")
                }
                ImageLoaderManager.getInstance().repositoryManager.getService(CommonService::class.java).gainSchemeByInfo(
                    GainSchemeByDdlParam(rdid, lat, idType, osVersion)
                )
            }
        }.timeout(3L, TimeUnit.SECONDS).onErrorReturn {
            var msg = it.message
            if (it is HttpException) {
                // For HTTP errors, the logged message comes from
                // ExceptionUtils.getHttpExceptionJSON instead of the exception message.
                msg = ExceptionUtils.getHttpExceptionJSON(it)
            }
            LogEventUtils.instance.log_cm_custom_msg("getDdl scheme error", ApiException(msg))
            LogUtils.d("CmInstallReferrerUtil onErrorReturn!")
            // Subscribers get this default-constructed object, and the stream completes normally.
            GainSchemeByDdl()
        }.toFlowable()
    }

    private fun isUpdated(): Boolean {
        return SPUtils.spGetBoolean("is_cm_referrer_updated")
    }

    fun tryUpdateReferrerInfo(): Flowable<GainSchemeByDdl> {
        return if (!isUpdated()) {
            val context = ImageLoaderManager.getApp()
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName,
                0
            )
            // Equal first-install and last-update times mean the app has not been updated since
            // install, which is treated as a first open. On this path the flag is not set here; it
            // stays unset until updateReferrer is called.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                LogEventUtils.instance.log(JSONObject().apply {
                    put("event", "app_first_open")
                })
                getGoogleDdlInfo()
            } else {
                // An app that has been updated sets the flag at once, so later calls skip the
                // package check.
                updateReferrer()
                LogUtils.d("CmInstallReferrerUtil not first install")
                Flowable.empty()
            }
        } else {
            LogUtils.d("CmInstallReferrerUtil is updated!")
            Flowable.empty()
        }
    }

    fun updateReferrer() {
        SPUtils.spPut("is_cm_referrer_updated", true)
    }
}
