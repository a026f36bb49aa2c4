/*
 * Hosts the sign-in and sign-up screen, which offers Google, Facebook, Firebase phone and email
 * login. Each provider ends with a signed-in Firebase user, and login() then fetches a fresh ID
 * token and gives it to the presenter. Results from the Google and phone flows come back through
 * onActivityResult, while Facebook results reach its registered callback. A LoginEvent with status
 * 0 on the RxBus closes the screen. Before closing, a sign-up coupon popup may be shown, unless
 * loginSuccess already set the presenter's isNeedJump flag for a route jump.
 */
package lib.component.user.page.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.WebDialog
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.firebase.ui.auth.AuthUI.IdpConfig
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FlowParameters
import com.firebase.ui.auth.ui.phone.PhoneActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import app.di.AppComponent
import java.util.Arrays
import kotlinx.android.synthetic.main.user_activity_login.*
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.constant.SPConstants
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.json2Obj
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.coupon.NewUserCoupon
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.DaggerLoginComponent
import lib.component.user.R
import lib.component.user.base.SystemConstant
import lib.component.user.base.widget.UserLoginView
import lib.component.user.message.SignupCouponPop
import lib.component.user.page.LoginContract
import lib.component.user.page.LoginModule

/**
 * Reached through the "/user/login" route. Callers can pass these extras:
 * "intent_login_then_jump_url", "intent_user_email" and "intent_route_path". All other extras are
 * forwarded along with the route path.
 */
@Route(path = "/user/login")
class UserLoginActivity : BusinessMvpActivity<UserLoginPresenter>(), LoginContract.View, View.OnClickListener {
    /**
     * Builds the Dagger login component with this activity as the LoginModule argument and injects
     * the fields, including mPresenter, which every later step uses.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerLoginComponent.builder()
                .appComponent(appComponent)
                .loginModule(LoginModule(this))
                .build()
                .inject(this)
    }

    /**
     * The theme has to be set before super.onCreate so that it applies to the window and layout
     * built there. It is set only in full-page mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (GwUtils.isSignUpFullPage()) {
            setTheme(R.style.LoginPageStyle)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Stays null until initGoogle runs from initData.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val mCallbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Empty when the extra is missing. It is forwarded to the presenter on every login attempt.
     */
    private var mJumpUrl = ""
    /**
     * Firebase UI flow settings with four providers and email as the default. The phone screen
     * receives these settings, and the Facebook web dialog takes its theme from them.
     */
    val flow = FlowParameters("[DEFAULT]",
            //授权方式配置
            ArrayList<IdpConfig>().apply {
                add(IdpConfig.GoogleBuilder().build())      // googleIdp
                add(IdpConfig.PhoneBuilder().build())      // phoneIdp
                add(IdpConfig.FacebookBuilder().build())      // facebook
                add(IdpConfig.EmailBuilder().build())      // email
            },
            IdpConfig.EmailBuilder().build(), R.style.LoginMaterialTheme, -1, null, null, true, true, false, false, true, null, null, null)


    /**
     * Two layouts are used, picked by the same full-page check as onCreate, finish and initData.
     */
    override fun getLayoutId(): Int {
        return if (GwUtils.isSignUpFullPage()) R.layout.user_activity_login_v2 else R.layout.user_activity_login
    }

    /**
     * initView must run before showLogin(false) because showLogin writes to the views. The screen
     * therefore opens on the sign-up tab.
     */
    override fun initData() {
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != 26)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mJumpUrl = intent.getStringExtra("intent_login_then_jump_url") ?: ""

        //初始化页面显示样式
        if (!GwUtils.isSignUpFullPage()) {
            // The dialog-style window is applied only when the screen is not in full-page mode.
            initWindow()
        }
        //初始化google登录sdk
        initGoogle()
        //初始化facebook登录sdk
        initFacebook()
        //初始化电子邮件登录功能
        initEmail()
        //初始化界面
        initView()
        showLogin(false)
        //监听登录注册事件
        doEvent()

        //埋点统计
        mPresenter.log_pageload()
    }

    /**
     * A blank email extra counts as absent, so the email view is prefilled only with real text.
     */
    fun initEmail() {
        val emsil = intent.getStringExtra("intent_user_email")
                ?.takeIf { it.isNotBlank() }
        emsil?.let { view_user_email_layout.updateInfo(it) }

        view_user_email_layout.setListener(object : UserLoginView.OnEmailLoginStatusListener {
            // The email view signs in on its own. This reads the resulting current Firebase user
            // and sends it through the common login path.
            override fun success() {
                login(auth.currentUser, "Email")
            }

            override fun error(msg: String?) {
                msg?.let { showError(it) }
            }
        })
    }
    fun initFacebook() {
        // Registers with mCallbackManager. onActivityResult must hand every result to that
        // manager, or these callbacks never fire.
        LoginManager.getInstance().registerCallback(mCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                LogUtils.e("FB 登录成功 | loginResult.accessToken = ${loginResult.accessToken}")
                // The Facebook token alone does not log in. It is exchanged for a Firebase
                // credential first.
                handleFacebookAccessToken(loginResult.accessToken)
            }

            // A cancelled login does nothing and shows no message.
            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
                ToastUtil.show(this@UserLoginActivity, exception.message)
                // After an authorization error while a token still exists, the code logs out so
                // the next attempt starts without the old token.
                if (exception is FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
            }
        })
    }

    fun initGoogle() {
        // The ID token is requested with the web client id because firebaseAuthWithGoogle builds
        // the Firebase credential from that token.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    fun initView() {
        // Each click listener below goes through onClick, which dispatches on the view id.
        tv_and.text = "&"
        btn_phone_login.setSingleClickListener(listener = this)  //电话号登录
        btn_google_login.setSingleClickListener(listener = this) //google登录
        btn_fb_login.setSingleClickListener(listener = this) //facebook登录
        iv_close.setSingleClickListener(listener = this) //关闭登录界面
        tv_service.setSingleClickListener(listener = this)   //查看用户协议
        tv_protocol.setSingleClickListener(listener = this) //查看用户隐私
        btn_test.setSingleClickListener(listener = this)    //测试入口
        layout_signin.setSingleClickListener(listener = this)   //注册
        layout_login.setSingleClickListener(listener = this)    //登录
    }

    /**
     * The window fills the screen, and the decor view is padded by 100 pixels on the left and
     * right. The content therefore sits centered with side margins.
     */
    fun initWindow() {
        val window = window

        window.setGravity(Gravity.CENTER)

        val decorView = window.decorView
        decorView.setPadding(100, 0, 100, 0)

        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    /**
     * Guards the phone and Google buttons. When it fails, the toast shows the Play Services status
     * code next to the message.
     */
    fun isGoogleServiceAvailable(): Boolean {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (status == ConnectionResult.SUCCESS) {
            return true
        } else {
            ToastUtil.show(this, "${getString(R.string.no_google_service)}:$status")
            return false
        }
    }

    /**
     * A null user does nothing and shows no loading state. getIdToken(true) forces a refresh, so
     * the presenter receives a current token. Loading is hidden here only when the token fails or
     * the activity is finishing. Otherwise the presenter takes over with the token, the method
     * label and mJumpUrl.
     */
    fun login(user: FirebaseUser?, login_method: String = "firebasesdk") {
        LogUtils.e("登录成功 user = ${user?.uid}")
        user?.let {
            showLoading()
            it.getIdToken(true)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful && !isFinishing) {
                            LogUtils.e("登录成功 token = ***")
                            mPresenter.userLogin(task.result?.token, login_method = login_method, jumpUrl = mJumpUrl)
                        } else {
                            hideLoading()
                            LogUtils.e("失败 登录成功")
                        }
                    }
        }
    }

    /**
     * Called after the backend login succeeds. With a non-blank route path, isNeedJump is set
     * first, so doEvent later skips the coupon popup, and then the code navigates with all of this
     * intent's extras.
     */
    override fun loginSuccess(userInfo: UserInfo?) {
        intent?.let {
            var path = it.getStringExtra("intent_route_path")?.takeIf { it.isNotBlank() }
            if (path != null) {
                mPresenter.isNeedJump = true
                RouterUtils.getInstance().build(path).with(it.extras).navigation()
            }
        }
    }

    /**
     * The Facebook callback manager gets every result first, before the request code is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        // 110 matches the Google sign-in launch. getResult throws ApiException when the Google
        // step failed, and a generic failure toast is shown then.
        if (requestCode == 110) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                ToastUtil.show(this, getString(R.string.login_fail))
            }
        } else if (requestCode == 106) {
            login(auth.currentUser, "Email")
        } else if (requestCode == 107) {
            login(auth.currentUser, "Phone")
        } else if (requestCode == SystemConstant.REQUESTCODE_SIGN_IN) {
            IdpResponse.fromResultIntent(data)
            // For the sign-in request code, only RESULT_OK continues, using the default
            // "firebasesdk" method label.
            if (resultCode == Activity.RESULT_OK) {
                login(auth.currentUser)
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. Loading is hidden before login()
     * shows it again for the token step. When the activity is finishing, the result is ignored and
     * loading stays up.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount?) {
        LogUtils.e("Google 登录成功 | idToken = ***")
        showLoading()
        val credential = GoogleAuthProvider.getCredential(acct?.idToken, null)
        auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (!isFinishing) {
                hideLoading()
                if (task.isSuccessful) {
                    login(auth.currentUser, "Google")
                } else {
                    ToastUtil.show(this, task.exception?.message)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_phone_login -> {
                // Both the phone and Google buttons return early when Play Services is missing, so
                // no activity is launched.
                if (!isGoogleServiceAvailable()) return

                //启动谷歌电话登录界面
                startActivityForResult(
                        PhoneActivity.createIntent(
                                this, flow, IdpConfig.PhoneBuilder().build().params
                        ),
                        107
                )
            }
            R.id.btn_google_login -> {
                if (!isGoogleServiceAvailable()) return
                startActivityForResult(
                        mGoogleSignInClient?.let { it.signInIntent },
                        110
                )
            }
            R.id.btn_fb_login -> {
                // The dialog theme is set before logInWithReadPermissions so that a Facebook web
                // dialog uses the same theme as the flow.
                WebDialog.setWebDialogTheme(flow.themeId)
                //启动activity，请求email公开信息
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"))
            }
            R.id.iv_close -> {       //关闭登录界面
                finish()
            }
            R.id.tv_service -> {     //用户协议
                // Both document links pass a localized title and a relative document path to
                // IntentUtils.
                IntentUtils.goByWebUrl(getString(R.string.profile_setting_termsofuse), "doc/app-terms-of-use")
            }
            R.id.tv_protocol -> {    //用户隐私
                IntentUtils.goByWebUrl(getString(R.string.signup_policydetail_3), "doc/app-privacy")
            }
            // The tab ids are mapped to showLogin. layout_signin selects the sign-up state and
            // layout_login selects the login state.
            R.id.layout_signin -> {       //注册
                showLogin(false)
            }
            R.id.layout_login -> {        //登录
                showLogin(true)
            }
        }
    }

    /**
     * Follows the same credential-exchange pattern as the Google path. Here loading is hidden even
     * when the activity is finishing. A failure shows the exception message only when one exists.
     */
    private fun handleFacebookAccessToken(token: AccessToken) {
        val credential = FacebookAuthProvider.getCredential(token.token)
        showLoading()
        auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            hideLoading()
            if (task.isSuccessful) {
                login(auth.currentUser, "FaceBook")
            } else {
                // If sign in fails, display a message to the user.
                task.exception?.let {
                    LogUtils.e("handleFacebookAccessToken fail:" + it.message)
                    ToastUtil.show(this, it.message)
                }
            }
        }
    }

    /**
     * The exit animation has to be set after super.finish, and it matches the layout mode: it
     * slides to the bottom in full page and pops out otherwise.
     */
    override fun finish() {
        super.finish()
        if (GwUtils.isSignUpFullPage()) {
            overridePendingTransition(R.anim.no_anim, R.anim.bottom_out)
        } else {
            overridePendingTransition(R.anim.no_anim, R.anim.pop_out)
        }
    }

    /**
     * Switches between the two tabs. The active title gets the theme color and the other gets the
     * muted color. The policy row is shown only for sign-up. The coupon label is hidden on login
     * and rechecked on sign-up. The email view is told which mode to use.
     */
    private fun showLogin(isLogin: Boolean) {
        if (isLogin) {
            v_login.visibility = View.VISIBLE
            v_signin.visibility = View.INVISIBLE
            layout_policy.visibility = View.INVISIBLE
            tv_new_user_coupon.visibility = View.GONE
            tv_signin.setTextColor(ContextCompat.getColor(this@UserLoginActivity, R.color.cm_s1_8b))
            tv_login.setTextColor(ContextCompat.getColor(this@UserLoginActivity, R.color.cm_theme))
        } else {
            v_login.visibility = View.INVISIBLE
            v_signin.visibility = View.VISIBLE
            layout_policy.visibility = View.VISIBLE
            checkNewUserCoupon()
            tv_signin.setTextColor(ContextCompat.getColor(this@UserLoginActivity, R.color.cm_theme))
            tv_login.setTextColor(ContextCompat.getColor(this@UserLoginActivity, R.color.cm_s1_8b))
        }
        view_user_email_layout.updateLoginStatus(isLogin)
    }

    /**
     * Reads the stored coupon JSON. A blank or non-empty remain.v shows or hides the label. When
     * the stored string is blank or does not parse to a remain, the label keeps whatever
     * visibility it already had, and its text is not changed either.
     */
    private fun checkNewUserCoupon() {
        SPUtils.getInstance().getString(SPConstants.SP_NEW_USER_COUPON, "")?.takeIf { it.isNotBlank() }?.apply {
            this.json2Obj(NewUserCoupon::class.java)?.remain?.apply {
                this.v?.takeIf { it.isNotBlank() }?.let {
                    tv_new_user_coupon.visibility = View.VISIBLE
                } ?: run { tv_new_user_coupon.visibility = View.GONE }
                // The label text joins remain's str() with the localized coupon suffix.
                tv_new_user_coupon.text = "${str()} ${getString(R.string.signup_coupon)}"
            }
        }
    }

    fun doEvent() {
        // Only status 0 events close the screen. The subscription is added to mCompositeDisposable
        // so that it ends with that disposable.
        RxBus.getDefault().toFlowable(LoginEvent::class.java)?.observeOn(SchedulerUtils.mainThread())!!.filter {
            it.status == 0
        }.subscribe {
            LogUtils.e("登录成功 登录页面退出")
            // The original intent is returned as the result before the screen closes.
            setResult(0, intent)
            // The popup appears only for a registration when the config flag allows it and no
            // route jump is pending. In that case finish waits for the popup to close, and outside
            // touches cannot dismiss it.
            if (it.isRegister && GwUtils.isNeedSignUpCouponPop() && !mPresenter.isNeedJump) {
                val popupView = XPopup.Builder(mContext)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(object : SimpleCallback() {
                            override fun onDismiss(popupView: BasePopupView?) {
                                finish()
                            }
                        })
                        .asCustom(
                                SignupCouponPop(mContext)
                        )
                popupView.show()
            } else {
                finish()
            }
        }.addTo(mCompositeDisposable)
    }
}
