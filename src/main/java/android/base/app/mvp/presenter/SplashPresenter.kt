/*
 * Runs the splash screen's startup sequence in three chained stages: it fetches the user's IP
 * info, then the app route domain, then a batch of parallel startup requests whose results go into
 * app-wide holders before the view is told to continue. Each stage starts the next one on success,
 * and the route-domain stage moves on even when its own request fails. The stages share
 * apiErrorCount, which sets the retry delay in seconds and caps retries, and isAppFirstInitDone,
 * which lets a later initAppFirst call skip the IP stage. Auth failures clear the user data and
 * restart the sequence through resetUserStatus, and every subscription is added to
 * mCompositeDisposable.
 */
package android.base.app.mvp.presenter

import android.base.app.mvp.contract.SplashContract
import android.net.Uri
import com.example.lib_signal.SignalController
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import lib.base.business.http.CMHttpManager
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.ddl.CmInstallReferrerUtil
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.http.ApiException
import lib.base.common.utils.ExceptionUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.google.GainSchemeByDdl
import lib.common.datasource.entity.news.ActivityInfos
import lib.common.datasource.entity.news.base.CMConfigResponse
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.home.GwModuleResponse
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.UserManager
import org.json.JSONObject
import retrofit2.HttpException

@ActivityScope
class SplashPresenter @Inject constructor(model: SplashContract.Model, rootView: SplashContract.View) :
    BasePresenter<SplashContract.Model, SplashContract.View>(model, rootView) {
    /**
     * Looked up through the router in init and used for profile refresh, aid lookup, IP info and
     * clearing user data.
     */
    private var userInfoService: UserInfoService
    /**
     * Shared by the error handlers of initAppFirst and initAppConfig, so failures add up across
     * stages. For example, three IP failures followed by a config failure make the config retry
     * wait 4 seconds. It is reset by resetUserStatus, by init, and on reaching 10.
     */
    private var apiErrorCount = 0
    /**
     * Set only after getUserIpInfo completes and cleared by resetUserStatus, so initAppFirst
     * repeats the IP stage only after a reset.
     */
    private var isAppFirstInitDone = false
    /**
     * Holds SchemeAddress.SCHEME followed by the referrer scheme, and is written only when that
     * scheme is non-blank, so otherwise it stays null.
     */
    var utmScheme: String? = null

    init {
        userInfoService = RouterUtils.instance.navigation(UserInfoService::class.java)
    }

    private fun refreshUserProfile(): Flowable<UserInfo> {
        return userInfoService.refreshUserProfile()
    }

    /**
     * The counter and the flag are cleared before initAppFirst runs, so the restarted sequence
     * fetches IP info again and counts retries from zero. hasAid is read again after
     * clearUserData.
     */
    private fun resetUserStatus(isRestart: Boolean) {
        apiErrorCount = 0
        userInfoService.clearUserData()
        isAppFirstInitDone = false
        initAppFirst(isRestart)
    }

    private fun getCMConfig(): Flowable<CMConfigResponse> {
        // With no model it returns a failing Flowable instead of throwing, so the batch ends in
        // onError as a non-HTTP error with code -1.
        return mModel?.getCMConfig() ?: Flowable.error(ApiException("getCMConfig mModel is null"))
    }

    private fun getGwModule(): Flowable<GwModuleResponse> {
        return mModel?.getGwModule() ?: Flowable.error(ApiException("getGwModule mModel is null"))
    }

    private fun getListAllApplicable(): Flowable<ActivityInfos> {
        return mModel?.getListAllApplicable() ?: Flowable.error(ApiException("getListAllApplicable mModel is null"))
    }

    /**
     * A restart refetches only activity info and the profile, while a full start adds referrer,
     * config and gateway module requests. Each one subscribes on io, so they run concurrently.
     * mergeArray passes items on as they arrive, completes only after all sources complete, and
     * ends the whole batch on the first error.
     */
    private fun getInitAppRequests(isRestart: Boolean = false): Flowable<Any> {
        return if (isRestart) {
            Flowable.mergeArray(
                getListAllApplicable().subscribeOn(Schedulers.io()),
                refreshUserProfile().subscribeOn(Schedulers.io())
            )
        } else {
            Flowable.mergeArray(
                CmInstallReferrerUtil.tryUpdateReferrerInfo().subscribeOn(Schedulers.io()),
                getListAllApplicable().subscribeOn(Schedulers.io()),
                getCMConfig().subscribeOn(Schedulers.io()),
                getGwModule().subscribeOn(Schedulers.io()),
                refreshUserProfile().subscribeOn(Schedulers.io())
            )
        }
    }

    private fun initAppConfig(isRestart: Boolean = false, delaySeconds: Long = 0) {
        LogUtils.log("initAppConfig prepare")
        // The timer delays the batch: 0 seconds on the first attempt, then apiErrorCount seconds
        // on each retry.
        Flowable.timer(delaySeconds, TimeUnit.SECONDS).flatMap {
            return@flatMap getInitAppRequests(isRestart)
        }.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(object : CommonSubscriber<Any>(mView) {
            // Keeps the force-upgrade flag from the gateway response until onComplete, which runs
            // only after every merged request has finished.
            private var isForce = false
            override fun onNext(it: Any?) {
                when (it) {
                    is GainSchemeByDdl -> {
                        LogUtils.log("initAppConfig GainSchemeByDdl:$it")
                        // A null scheme is treated as blank and leaves utmScheme unchanged, but
                        // updateReferrer runs in both cases.
                        val scheme = it.scheme ?: ""
                        if (scheme.isNotBlank()) {
                            val r = "${SchemeAddress.SCHEME}$scheme"
                            utmScheme = r
                            log_google_feed_ddl(utmScheme ?: "")
                        }
                        CmInstallReferrerUtil.updateReferrer()
                    }
                    is ActivityInfos -> {
                        LogUtils.log("initAppConfig ActivityInfos")
                        Utils.cmActivityInfos = it
                    }
                    is GwModuleResponse -> {
                        LogUtils.log("initAppConfig getGwModule:$it")
                        val modules = it.modules
                        // The server time string in nanoseconds is turned into millis, and the
                        // stored offset is server time minus local time; a server time of
                        // 1,000,500 against a local 1,000,000 gives +500. A null timestamp passes
                        // the != 0L test, but let skips the update, and a zero timestamp skips it
                        // too.
                        val timestamp = it.timestamp_nano.nanoStrToMillis()
                        if (timestamp?.toLong() != 0L) {
                            timestamp?.toLong()?.let { serverNow ->
                                TimeUtils.updateTimeDiff(serverNow - System.currentTimeMillis())
                            }
                        }
                        isForce =
                            it.is_force_upgrade == true
                        LogUtils.log("initAppConfig syn time:${TimeUtils.getTimeDiff()}")

                        // When modules is missing, the signal setup, the extra login path and the
                        // GwUtils update are all skipped.
                        modules?.let { it1 ->
                            if (it1.signal_sdk != "1.0.1") {
                                SignalController(ImageLoaderManager.getApp()).initSignal(
                                    intArrayOf(5, 6, 7, 11)
                                )
                            }
                            if (it1.cart_checkout_sign == GwModule.CART_CHECKOUT_SIGN) {
                                RouterUtils.loginPaths.add("/cart/place_order")
                            }
                            GwUtils.updateGwModule(it1)
                        } ?: run {
                            LogUtils.log("initAppConfig getGwModule modules is null!")
                        }
                    }
                    is CMConfigResponse -> {
                        LogUtils.log("initAppConfig getCMConfig:$it")
                        // A null or blank config string is only logged, and CMConfigUtils is left
                        // as it was.
                        it.configJson?.takeIf { r -> r.isNotBlank() }?.let { json ->
                            CMConfigUtils.updateCMConfig(json)
                        } ?: run {
                            LogUtils.log("initAppConfig getCMConfig json is null!")
                        }
                    }
                    is UserInfo -> {
                        LogUtils.log("initAppConfig refreshUserProfile:[${it}]")
                        // Passes the current login state so the profile update does not change it.
                        userInfoService.updateUserInfo(it, userInfoService.isLogin())
                    }
                    else -> {
                        LogUtils.log("initAppConfig else:$it")
                    }
                }
            }

            override fun onComplete() {
                LogUtils.log("initAppConfig onComplete")
                // Page content is shown on both paths, before choosing between the force-upgrade
                // dialog and initSuccess.
                mView?.showPageContent()
                if (isForce) {
                        mView?.showForceDialog()
                } else {
                    mView?.initSuccess()
                }
            }

            override fun onError(t: Throwable) {
                t.printStackTrace()
                // Every failure is counted here, and the auth branches below set the count back to
                // zero through resetUserStatus.
                apiErrorCount++
                var errorMsg: String? = null
                var errorCode: Int = -1
                // For HTTP errors, the error body JSON becomes the logged message, the request URL
                // goes into errorMsg, and the status goes into errorCode. Other errors use their
                // message and keep code -1.
                val httpMsg: String? = if (t is HttpException) {
                    errorCode = t.code()
                    val err = ExceptionUtils.getHttpExceptionJSON(t)
                    val httpUrl = t.response()?.raw()?.request?.url
                    errorMsg = httpUrl.toString()
                    // Token不合法
                    if (t.code() == 401) {
                        resetUserStatus(isRestart)
                        return
                    }
                    // An error body with code 5 is handled the same way as a 401.
                    val anonymousUserKey = ExceptionUtils.getHttpErrorBody(err)?.code == 5
                    if (anonymousUserKey) {
                        resetUserStatus(isRestart)
                        return
                    }
                    val required = ExceptionUtils.getHttpErrorBody(err)?.message?.contains("required anonymous user key")
                    err
                } else {
                    t.message
                }

                LogUtils.log("initAppConfig[${errorMsg}] onError:$httpMsg")

                // With a non-blank aid the batch is retried after apiErrorCount seconds, that is
                // 1, 2 up to 9 seconds. The tenth failure resets the counter, logs a custom event
                // and shows the error page.
                if (UserManager.getInstance().aid.isNotBlank()) {
                    if (apiErrorCount >= 10) {
                        apiErrorCount = 0
                        LogEventUtils.getInstance().log_cm_custom_msg(
                            "initApp getApi[$errorMsg] error[$errorCode]", ApiException(httpMsg)
                        )
                        mView?.showPageError()
                    } else {
                        initAppConfig(isRestart, delaySeconds = apiErrorCount.toLong())
                    }
                } else {
                    if (UserManager.getInstance().aid.isBlank()) {
                        resetUserStatus(isRestart)
                    } else {
                        if (apiErrorCount >= 5) {
                            resetUserStatus(isRestart)
                        } else {
                            LogEventUtils.getInstance().log_cm_custom_msg(
                                "initApp getApi[$errorMsg] error[$errorCode]", ApiException(httpMsg)
                            )
                            mView?.showPageError()
                        }
                    }
                }
            }
        })?.addTo(mCompositeDisposable)
    }

    fun initAppFirst(isRestart: Boolean = false, delaySeconds: Long = 0) {
        if (isAppFirstInitDone) {
            // Once the IP stage is done, this goes straight to the route-domain stage with hasAid
            // defaulting to true, so a restart skips the domain request.
            initAppRouteDomain(isRestart)
        } else {
            LogUtils.log("initAppFirst")
            // Read before the IP request runs, so it reflects the aid held when initAppFirst was
            // called.
            val hasAid = !userInfoService.aid().isNullOrBlank()
            mCompositeDisposable.add(
                Flowable.timer(delaySeconds, TimeUnit.SECONDS)
                    .flatMapCompletable { userInfoService.getUserIpInfo() }
                    .compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        isAppFirstInitDone = true
                        initAppRouteDomain(isRestart, hasAid)
                    }, {
                        it.printStackTrace()
                        apiErrorCount++
                        val msg: String?
                        var code: Int = -1
                        if (it is HttpException) {
                            msg = ExceptionUtils.getHttpExceptionJSON(it)
                            code = it.code()
                        } else {
                            msg = it.message
                        }
                        LogUtils.log("initAppFirst onError:$msg")
                        // Same limit of 10 as initAppConfig, with the same delay rule and the same
                        // counter, so earlier failures shorten the remaining attempts.
                        if (apiErrorCount >= 10) {
                            apiErrorCount = 0
                            LogEventUtils.getInstance().log_cm_custom_msg(
                                "initApp getIp error[$code]", ApiException(msg)
                            )
                            mView?.showPageError()
                        } else {
                            initAppFirst(isRestart, apiErrorCount.toLong())
                        }
                    })
            )
        }
    }

    /**
     * @param hasAid 已有aid时为true，与isRestart同为true时直接请求initApp
     * */
    private fun initAppRouteDomain(isRestart: Boolean = false, hasAid: Boolean = true) {
        // On a restart with an existing aid the domain request is skipped and the batch starts at
        // once.
        if (isRestart && hasAid) {
            initAppConfig(isRestart)
            return
        }
        LogUtils.log("initAppRouteDomain")
        mModel?.getAppRouteDomain(userInfoService.aid())?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe({
                // The new domain is applied before initAppConfig starts the batch.
                CMHttpManager.getInstance().updateAppDomain(it)
                initAppConfig(isRestart)
            }, { er ->
                er.printStackTrace()
                if (er is HttpException) {
                    val httpMsg: String = ExceptionUtils.getHttpExceptionTips(er)
                    LogUtils.log("initAppRouteDomain onError:$httpMsg")
                } else {
                    LogUtils.log("initAppRouteDomain onError:${er.message}")
                }
                // 即使获取AppRouteDomain失败那也不应该阻止后续动作
                initAppConfig(isRestart)
            })?.let {
                it.addTo(mCompositeDisposable)
            }
    }

    /**
     * The scheme is URI-encoded before it is put into the event payload.
     */
    private fun log_google_feed_ddl(scheme: String) {
        val data = JSONObject()
        data.put("event", "google_feed_ddl")
        data.put("scheme", Uri.encode(scheme))
        LogEventUtils.getInstance().log(data)
    }

    override fun init() {
        super.init()
        // Starts the retry count from zero each time the presenter is initialised.
        apiErrorCount = 0
    }
}
