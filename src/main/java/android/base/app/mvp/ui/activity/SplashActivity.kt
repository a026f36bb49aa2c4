/*
 * Runs the app's launch screen: it starts app initialisation through the presenter and, once that
 * succeeds, either moves on at once or first shows a home-page ad with a skip countdown. initData
 * wires the loading and retry views and the skip button, reads the "restart_without_ad" extra, and
 * asks Firebase for a dynamic link unless restarting. initSuccess then starts the init service and
 * picks the no-ad or ad path. All exits of the ad path (skip, countdown end, ad tap, load failure,
 * no ad) meet in appInitCompleteToDo. That method routes to the main screen with any stored scheme
 * and closes this activity.
 */
package android.base.app.mvp.ui.activity

import android.base.app.R
import android.base.app.SplashModule
import android.base.app.mvp.contract.SplashContract
import android.base.app.mvp.presenter.SplashPresenter
import android.base.app.mvp.ui.dialog.AppForceUpdateDialog
import android.base.app.mvp.ui.view.SplashLoadingCallback
import android.base.app.service.InitService
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import io.reactivex.Single
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.kingja.loadsir.core.LoadSir
import component.DaggerComponentEntry
import app.di.AppComponent
import imageloader.ImageLoadListener
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.widget.SignUpFloatingView
import lib.base.business.router.SchemeFilterActivity
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.scheme.DeepLinkUtils
import lib.base.common.base.widget.CountTextView
import lib.base.common.base.widget.loadsir.RetryCallback
import lib.base.common.http.ApiException
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.HomePageAd
import org.json.JSONObject

/**
 * 启动页
 *
 */
class SplashActivity : BusinessMvpActivity<SplashPresenter>(), SplashContract.View {

    /**
     * Set from the launch intent; when true the ad and the dynamic-link lookup are both skipped.
     */
    private var restart = false

    private var imgSplash:ImageView? = null
    private var btnSkip:CountTextView? = null
    private var updateDialog: AppForceUpdateDialog? = null
    /**
     * Scheme passed to the main screen. It is filled asynchronously by the dynamic-link lookup, or
     * replaced by the ad's own scheme when the ad image is tapped.
     */
    private var mDeepLink: String? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerComponentEntry.builder()
            .appComponent(appComponent)
            .splashModule(SplashModule(this))
            .build()
            .inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        log_cm_app_init()
        mLoadService = LoadSir.Builder()
            .addCallback(SplashLoadingCallback())
            .addCallback(RetryCallback())
            .setDefaultCallback(SplashLoadingCallback::class.java)
            .build()
            .register(
                registerTarget()
            ) {
                // Retry shows the loading view again, then reruns initialisation with the same
                // restart flag.
                showPageLoading()
                onPageRetry(it)
            }
        btnSkip = findViewById(R.id.btn_splash_skip)
        imgSplash= findViewById(R.id.img_splash)
        // A skip tap stops the countdown first, so its end listener does not also trigger
        // navigation.
        btnSkip?.setSingleClickListener {
            btnSkip?.timeEnd()
            appInitCompleteToDo()
        }

        // Countdown of 5 with an "s" suffix. Its end listener takes the same exit as a skip tap.
        btnSkip?.setMaxTime(5)?.setConcatFrontStr(getString(R.string.app_ad_page1))?.setConcatBackStr("s")?.setBgColor(
            ContextCompat.getColor(
                this,
                R.color.translucent
            )
        )?.setBgStyle(CountTextView.BgStyle.FILL)?.setBgCorner(40)?.setEndListener(object :
            CountTextView.CountdownEndListener {
            override fun countdownEnd() {
                appInitCompleteToDo()
            }
        })
        restart = intent.getBooleanExtra("restart_without_ad",false)
        if (!restart) { firebaseDeepLink() }
        // Initialisation starts in both modes; the restart flag only changes what happens in
        // initSuccess.
        mPresenter.initAppFirst(restart)
    }

    private fun firebaseDeepLink(){
        // Both listeners are bound to this activity, so they are dropped when it stops.
        Firebase.dynamicLinks.getDynamicLink(intent).addOnSuccessListener(this) { pendingDynamicLinkData ->
            if(SchemeFilterActivity.isSchemeJump()){

            }else{
                // A link is recorded only when no scheme jump is already in progress. When
                // isSchemeJump() is true the result is ignored.
                val deepLink = pendingDynamicLinkData?.link
                LogUtils.e("深度链接 getDynamicLink:onRec ${deepLink?.toString()}")
                if (deepLink != null) {
                    // The handled link is stored as a string; a null link leaves any earlier value
                    // untouched.
                    mDeepLink = DeepLinkUtils.deeplinkHandler(deepLink).toString()
                }
            }

        }
            .addOnFailureListener(this) { e ->
                LogUtils.e( "getDynamicLink:onFailure" )
            }
    }

    /**
     * The init service is started in both modes, before the ad or navigation decision.
     */
    override fun initSuccess() {
        startInitService()
        if(restart){
            LogUtils.d("SplashActivity restart without ad!")
            appInitCompleteToDo()
        }else{
            // Resets the floating sign-up view's closed state on each normal (non-restart) launch.
            SignUpFloatingView.isFloatingViewClosed = false
            showHomePageAd()
        }
    }

    private fun showHomePageAd(){
        LogUtils.d("SplashActivity showHomePageAd!")
        Single.create<HomePageAd> { emitter ->
            val unAvailableActives = Utils.getAllApplicable()
            // Takes the first applicable entry whose home_page_ad has active == true. For example,
            // with entries [no ad, inactive ad, active ad] the third entry's ad is chosen.
            val homePageActivityInfo = unAvailableActives?.firstNotNullOfOrNull { mActivityInfo ->
                mActivityInfo.activity_detail?.home_page_ad.takeIf {
                    it?.active == true
                }
            }
            when {
                homePageActivityInfo != null -> {
                    emitter.onSuccess(homePageActivityInfo)
                }
                else -> {
                    // Having no active ad is reported as an error, so the error handler below
                    // navigates onward.
                    emitter.onError(ApiException("homePageActivityInfo is null"))
                }
            }
        }.compose(SchedulerUtils.applySchedulers()).subscribe({ ad ->
            LogUtils.d("SplashActivity prepare to show home page ad!")
            // Loads the image only if the ad is active and its image URL is not blank; otherwise
            // the run block navigates at once.
            ad.takeIf { it.active == true}?.image.takeIf { !it.isNullOrBlank() }?.run {
                ImageLoaderManager.getInstance().getImageLoader().loadImage(
                    this@SplashActivity,
                    GlideImageConfig.builder().url(this)
                        .big()
                        .errorPic(R.drawable.bg_splash)
                        .listener(object : ImageLoadListener {
                            // The skip button, countdown and ad image are shown only after the
                            // image has loaded, so a slow load shows no countdown.
                            override fun loadReady(target: ImageView?, resource: Drawable?) {
                                LogUtils.d("SplashActivity load home page ad success")
                                btnSkip?.setVisibility(View.VISIBLE)
                                btnSkip?.timeStart()
                                imgSplash?.setVisibility(View.VISIBLE)
                                imgSplash?.setSingleClickListener {
                                    btnSkip?.timeEnd()
                                    // Tapping the ad replaces any dynamic-link scheme with the
                                    // ad's scheme before navigating.
                                    mDeepLink = ad.scheme
                                    appInitCompleteToDo()
                                }
                            }

                            override fun loadFail(target: ImageView?, e: java.lang.Exception?) {
                                LogUtils.d("SplashActivity load home page ad fail")
                                // A failed image load skips the ad entirely and goes straight on.
                                appInitCompleteToDo()
                            }
                        })
                        .imageView(imgSplash)
                        .build()
                )
            } ?: kotlin.run {
                appInitCompleteToDo()
            }
        },{
            it.printStackTrace()
            appInitCompleteToDo()
        }).addTo(mCompositeDisposable)

    }

    private fun appInitCompleteToDo() {
        log_cm_app_init_end()
        LogUtils.d("SplashActivity waitAppInitCompleteToDo:${mDeepLink}")
        // Single exit point of the splash screen: it logs the end event, routes to the main
        // screen, then finishes.
        RouterUtils.getInstance().build("/android/main")
            .apply {
                mDeepLink?.takeIf { it.isNotBlank() }?.run {
                    withString("intent_main_scheme", this)
                }
            }
            .apply {
                // The presenter's utm scheme is written after the deep link under the same
                // "intent_main_scheme" key.
                mPresenter.utmScheme?.takeIf { it.isNotBlank() }?.run {
                    withString("intent_main_scheme", this)
                }
            }.navigation()
        finish()
    }

    /**
     * 开启后台服务,关键字判断是否初始化配置
     */
    private fun startInitService(startFlag: String? = null){
        // Runs only when the image-loader config enables the init service.
        if (ImageLoaderManager.getInstance().getConfig().initServiceEnabled) {
            val service = Intent(this, InitService::class.java)
            service.putExtra(UserInfoService.INITSERVICE_FLAG,startFlag)
            // Stopping before starting restarts the service with the new flag. initSuccess passes
            // no flag, so the extra is null.
            stopService(service)
            startService(service)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.dispose()
    }

    override fun finish() {
        // Overrides the transition after finishing: no enter animation, and splash_anim as the
        // exit animation.
        super.finish()
        //禁用默认动画
        overridePendingTransition(0, R.anim.splash_anim)
    }

    override fun onPageRetry(v: View?) {
        mPresenter.initAppFirst(restart)
    }

    override fun showForceDialog() {
        // The dialog is created once and then reused on later calls.
        if (null == updateDialog) {
            updateDialog = AppForceUpdateDialog(this)
        }
        updateDialog?.show()
    }

    override fun showPageLoading() {
        mLoadService?.showCallback(SplashLoadingCallback::class.java)
    }

    /**
     * 打开事件
     */
    fun log_cm_app_init() {
        // Sends the same name as both "event" and "app_event"; log_cm_app_init_end below does the
        // same.
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_app_init")
            put("app_event", "cm_app_init")
        })
    }

    /**
     * 完成事件
     */
    fun log_cm_app_init_end() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "cm_app_init_end")
            put("app_event", "cm_app_init_end")
        })
    }

    override fun setStatusBar() {

    }
}
