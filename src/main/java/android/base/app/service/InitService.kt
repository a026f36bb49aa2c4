/*
 * Runs a batch of one-shot startup tasks each time the service is started. It records the user id
 * for event logging, pushes a player id, fetches a new-user coupon, the delivery address, ad
 * banners and favourites, and preloads a web page in an off-screen bridge WebView. Results go to
 * other singletons such as SPUtils, HomePageUtils, AddressUtil and RxBus; the service keeps none
 * of them itself. The only shared state is compositeDisposable, which collects every subscription
 * so that onDestroy can cancel pending requests and the preload timer together.
 */
package android.base.app.service

import android.app.Service
import android.base.app.onesignal.OneSignalUtils
import android.content.Intent
import android.os.IBinder
import android.webkit.WebSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.base.constant.SPConstants
import lib.base.business.bus.SignUpFloatingViewEvent
import lib.base.business.http.CMHttpManager
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.home.HomePageUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.webview.WebViewUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.bus.RxBus
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.NewUserCoupon
import lib.common.datasource.entity.news.home.NewAdBanners
import lib.component.user.UserManager
import lib.component.user.api.UserService
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView
import java.util.concurrent.TimeUnit

class InitService : Service() {

    /**
     * Looked up through the router when the service object is constructed; its login state decides
     * whether the address and favourites requests are sent at all.
     */
    val mUserInfoService = RouterUtils.getInstance().navigation(UserInfoService::class.java)

    /**
     * Every subscription started here is added to this container; after it is disposed, any
     * disposable added to it is disposed immediately.
     */
    var compositeDisposable = CompositeDisposable()

    private fun checkNewUserCoupon(){

        // Event 0 is posted before the request and event 1 only in onNext, so a listener that sees
        // 0 with no later 1 has a failed or still-running request.
        RxBus.getDefault().postWithLast(SignUpFloatingViewEvent(0))

        ImageLoaderManager.getInstance()
            .getRetrofit()
            .create(UserService::class.java)
            .checkNewUserCoupon()
            .compose(SchedulerUtils.applySchedulers())?.subscribeWith(object : CommonSubscriber<NewUserCoupon>(this@InitService) {

                override fun onError(e: Throwable) {
                    LogUtils.log("InitService checkNewUserCoupon fail!")
                    e.printStackTrace()
                }

                override fun onNext(newUserCoupon: NewUserCoupon) {
                    LogUtils.e("InitService newUserCoupon = ${newUserCoupon.obj2Json()}")
                    // The coupon is serialised to JSON and stored under SP_NEW_USER_COUPON,
                    // replacing any earlier value; on error nothing is written.
                    RxBus.getDefault().postWithLast(SignUpFloatingViewEvent(1))
                    // set new user coupon
                    SPUtils.getInstance()
                        .putString(SPConstants.SP_NEW_USER_COUPON, newUserCoupon.obj2Json())
                }
        }).addTo(compositeDisposable)

    }

    private fun getAdBanners(){
        ImageLoaderManager.getInstance()
            .getRetrofit()
            .create(UserService::class.java)
            .getAdBanners()
            .compose(SchedulerUtils.applySchedulers())
            .subscribeWith(object : CommonSubscriber<NewAdBanners>(this@InitService) {
                override fun onError(e: Throwable) {
                    LogUtils.log("InitService getAdBanners fail!")
                    e.printStackTrace()
                }

                override fun onNext(result: NewAdBanners) {
                    LogUtils.log("InitService AdBanners")
                    // Banners are handed over only on success; onError just logs.
                    HomePageUtils.setAdBanners(result)
                }
            }).addTo(compositeDisposable)
    }

    private fun getUserDeliverAddress(){
        // A logged-out user still gets the no-argument updateDeliverAddress call, the same as a
        // logged-in user whose address has a blank id.
        if(!mUserInfoService.isLogin()){
            LogUtils.log("InitService getUserDeliverAddress is no login!")
            AddressUtil.updateDeliverAddress()
            return
        }
        mUserInfoService.getDeliverAddress()
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({
                LogUtils.log("InitService getUserDeliverAddress success!")
                // An id that is null, empty or only whitespace, such as "  ", counts as no address
                // and takes the no-argument branch.
                if(!it.id.isNullOrBlank()) AddressUtil.updateDeliverAddress(it)
                else AddressUtil.updateDeliverAddress()
            }, {
                it.printStackTrace()
                LogUtils.log("InitService getUserDeliverAddress fail!")
            }).addTo(compositeDisposable)
    }

    private fun getUserFavorItems(){
        if(!mUserInfoService.isLogin()){
            LogUtils.log("InitService getUserFavorItems is no login!")
            return
        }
        // The result is not used in this method; only success or failure is logged.
        mUserInfoService.getUserFavorIdList(item_id_only = 1)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({
                LogUtils.log("InitService getUserFavorItems success!")
            }, {
                it.printStackTrace()
                LogUtils.log("InitService getUserFavorItems fail!")
            }).addTo(compositeDisposable)
    }

    private fun initAidCompleteToDo(){
        // Set before any request starts, so log events from the steps below carry the current aid.
        LogEventUtils.getInstance().logUserId = UserManager.getInstance().aid
        updatePlayerID()
        checkNewUserCoupon()
        getUserDeliverAddress()
        getAdBanners()
        getUserFavorItems()
        preloadEC()
    }

    /**
     * Loads the ec URL in a WebView built on the base context and registers three handlers the
     * page can call. makeWebviewReady destroys the bridge as soon as the page reports ready;
     * otherwise the 60-second timer destroys it. Any throwable while building or loading is
     * swallowed, so a failure only skips the preload and the other startup tasks still run.
     */
    private fun preloadEC(){
        try {
            baseContext?.apply {
                val bridge = WVJBWebView(this)
                bridge.settings.cacheMode = WebSettings.LOAD_DEFAULT
                bridge.registerHandler("makeWebviewReady") { data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any> ->
                    LogUtils.log("InitService preloadEC makeWebviewReady")
                    bridge.destroy()
                }
                bridge.registerHandler("getCheckoutPrice") { data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any> ->
                    LogUtils.log("InitService preloadEC getCheckoutPrice")
                    val callResultJSON = JSONObject()
                    // Answers the page with a fixed price object: currency code USD and value
                    // 0.01.
                    callResultJSON.put("c", "USD")
                    callResultJSON.put("v", 0.01)
                    callback.onResult(callResultJSON)
                }
                bridge.registerHandler("initWebInfo") { data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any> ->
                    LogUtils.log("InitService preloadEC initWebInfo")
                    // Passes the page whatever WebViewUtils.getWebInfo() returns.
                    callback.onResult(WebViewUtils.getWebInfo())
                }
                bridge.loadUrl(CMHttpManager.getInstance().ecUrl())
                // The timer sits in compositeDisposable, so if the service is destroyed within 60
                // seconds, the WebView is destroyed when the timer is disposed.
                Observable.timer(60, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose { bridge.destroy() }
                    .subscribe { bridge.destroy()
                        LogUtils.log("InitService preloadEC destroy")
                    }.addTo(compositeDisposable)
                // Logged right after loadUrl is issued, not when the page finishes loading.
                LogUtils.log("InitService preloadEC loadUrl")
            }
        }catch (e : Throwable){
        }
    }

    private fun updatePlayerID(){
        OneSignalUtils.updatePlayerID()
            .compose(SchedulerUtils.applySchedulers<Any>())
            .subscribe({
                LogUtils.log("InitService updatePlayerID success!")
            }, {
                LogUtils.log("InitService updatePlayerID fail!")
                it.printStackTrace()
            }).addTo(compositeDisposable)
    }

    /**
     * Disposing cancels pending requests and the preload timer, whose doOnDispose destroys the
     * WebView if the timer has not fired yet.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.log("InitService onDestroy")
        compositeDisposable.apply {
            if(!isDisposed)dispose()
        }
    }

    /**
     * Every start command reruns all tasks, so repeated starts send every request again. The
     * Service default return value lets the system restart the service after killing it, and this
     * would then run again with a possibly null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.log("InitService onStartCommand")
        initAidCompleteToDo()
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Binding is not supported; the service is meant to be used only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


}
