/*
 * Drives the login flow for the login screen: userLogin sends a sign-in token and the current
 * guest token through the model, and on success stores the returned user, clears guest tokens, may
 * open a jump URL, and tells the view. It then logs analytics events and starts two background
 * requests, one for favorite items and one for the delivery address. When the address request
 * finishes, it posts a LoginEvent with code 0 on RxBus. A failed login posts code 1. Every
 * subscription is added to the presenter's composite disposable, and all view calls go through the
 * nullable mView.
 */
package lib.component.user.page.login

import javax.inject.Inject
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.guest.GuestTokensUtil
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.language.AddressUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.bus.RxBus
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.UserManager
import lib.component.user.page.LoginContract
import lib.component.user.router.service.UserInfoServiceImpl
import org.json.JSONObject

@ActivityScope
class UserLoginPresenter @Inject constructor(model: LoginContract.Model, view: LoginContract.View) :
    BasePresenter<LoginContract.Model, LoginContract.View>(model, view) {

    /**
     * Set to true just before navigating to a non-blank jump URL after login; nothing in this
     * class sets it back to false.
     */
    var isNeedJump = false

    /**
     * The cast throws if navigation returns null or an object that is not a UserInfoService.
     */
    val mUserService: UserInfoService =
        RouterUtils.instance.build("/user/service/userinfo").navigation() as UserInfoService

    /**
     * isRegister is only passed through to the LoginEvent, so listeners can tell a new signup from
     * a returning login.
     */
    private fun getUserDeliverAddress(isRegister:Boolean) {
        UserInfoServiceImpl().getDeliverAddress()
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({
                LogUtils.d("UserLoginPresenter getUserDeliverAddress success!")
                //这里需要判断地址是否为有效地址
                if (!it.id.isNullOrBlank()) {
                    AddressUtil.updateDeliverAddress(it)
                } else {
                    AddressUtil.updateDeliverAddress()
                }
                // Posted on both success and failure, so listeners always hear about a finished
                // login even when the address fetch fails; on success it comes after the address
                // is stored.
                RxBus.getDefault().post(LoginEvent(0, isRegister))
            }, {
                it.printStackTrace()
                LogUtils.d("UserLoginPresenter getUserDeliverAddress fail!")
                RxBus.getDefault().post(LoginEvent(0, isRegister))
            }).addTo(mCompositeDisposable)
    }

    private fun getUserFavorItems() {
        // userLogin calls this right after storing the user info; a caller that runs before login
        // gets an early return.
        if (!UserManager.instance.isLogin()) {
            LogUtils.d("UserLoginPresenter getUserFavorItems is no login!")
            return
        }
        UserInfoServiceImpl().getUserFavorIdList(item_id_only = 1)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe({
                // The result is only logged here.
                LogUtils.d("UserLoginPresenter getUserFavorItems success!")
            }, {
                it.printStackTrace()
            }).addTo(mCompositeDisposable)
    }


    /**
     * Android's org.json removes a key when put is given null, so page_path is left out when
     * pagePath is null.
     */
    fun log_login(login_method: String = "firebasesdk", pagePath: String? = null) {
        LogUtils.log("login_method 登录方式= $login_method")
        LogEventUtils.instance.log(JSONObject().apply {
            put("event", "login")
            put("app_event", "login")
            put("page_type", "login")
            put("login_method", login_method)
            put("source", "normal")
            put("page_path", pagePath)
        })
    }

    fun log_pageload() {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event", "pageload")
            put("app_event", "pageload")
            put("fb_page_type", "product")
            put("page_type", "auth")
        })
    }


    fun log_registration(login_method: String = "firebasesdk", userInfo: UserInfo, pagePath: String? = null) {
        LogUtils.log("registration_method 登录方式= $login_method")
        LogEventUtils.instance.log(JSONObject().apply {
            put("event", "registration")
            put("app_event", "cm_signup")
            put("registration_method", login_method)
            put("source", "normal")
            put("page_type", "regist")
            put("user_id", userInfo.user?.id)
            put(
                "exist_username",
                1 xor if (userInfo.user?.name.isNullOrBlank()) 1 else 0
            )
            put(
                "page_path",
                pagePath
            )
            put(
                "signup_with_username",
                if(GwUtils.isShowSignUpUserName())1 else 0
            )
        })
    }

    fun userLogin(token: String?, login_method: String = "firebasesdk", jumpUrl:String = "",pagePath:String? = null) {
        // A blank token ends the call before showLoading, so hideLoading here only clears any
        // loading state that was already showing.
        if (token.isNullOrBlank()) {
            mView?.showError("token is null")
            mView?.hideLoading()
            return
        }
        mView?.showLoading()
        mModel?.run {
            userLogin(token, UserManager.instance.getGuestToken())?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<UserInfo>(mView) {
                    override fun onComplete() {
                        super.onComplete()
                        LogUtils.log("登录 onComplete")
                        mView?.hideLoading()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtils.log("登录 onError")
                        RxBus.getDefault().post(LoginEvent(1))
                        mView?.hideLoading()
                    }

                    override fun onNext(userInfo: UserInfo) {
                        //清除guestToken
                        GuestTokensUtil.clearGuestTokens()
                        UserManager.instance.updateUserInfo(userInfo, true)
                        getUserFavorItems()
                        // Navigation to the jump URL starts before the view is told about the
                        // login.
                        if (jumpUrl.isNotBlank()){
                            isNeedJump = true
                            IntentUtils.jump(jumpUrl)?.navigation()
                        }
                        mView?.loginSuccess(userInfo)
                        mView?.showPageContent()
                        // A new signup logs the registration event first and then the login event.
                        if (userInfo.is_register == true) {
                            log_registration(login_method, userInfo,pagePath)
                        }
                        log_login(login_method,pagePath)
                        // The address request runs last, and its LoginEvent is posted
                        // asynchronously after onNext returns.
                        getUserDeliverAddress(userInfo.is_register==true)
                        LogUtils.log("接口 登录成功 userInfo = ${userInfo.obj2Json()}")
                    }
                })?.addTo(mCompositeDisposable)
        }
    }
}
