/*
 * Shows the settings screen and sends each row tap to its action: region and language pickers,
 * feedback, the Play Store page, web documents, account security, logout and a debug toggle.
 * initData fills the screen and registers this activity as the click listener for every row, and
 * onClick dispatches on the tapped view's id. Logout runs in stages: a confirm dialog, then the
 * Firebase sign-out, then userLogout's backend call, and only then are the local user data cleared
 * and the app restarted.
 */
package lib.component.user.page.set

import android.content.Intent
import android.net.Uri
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.firebase.ui.auth.AuthUI

import kotlinx.android.synthetic.main.user_activity_set.*

import lib.base.business.base.BusinessActivity
import lib.base.business.bus.LoginEvent
import lib.base.business.debug.DebugFloatingView
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ClipboardUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.component.user.R
import lib.component.user.UserManager
import lib.component.user.api.UserService
import lib.component.user.page.language.dialog.LanguageChooseDialog
import lib.component.user.page.language.dialog.RegionChooseDialog

import com.lxj.xpopup.XPopup

import org.json.JSONObject

import utils.AppInfo

@Route(path = "/user/set")
class UserSetActivity : BusinessActivity(), View.OnClickListener {
    /**
     * Resolved once through the router when the activity object is built, so it is ready before
     * initData and onClick use it for login state and the aid.
     */
    private val mUserService = RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService

    override fun getLayoutId(): Int {
        return R.layout.user_activity_set
    }

    /**
     * Runs the screen setup: the title, the hidden copy gesture, labels, the rows shown only when
     * logged in, the region icon, the click listeners and the debug button.
     */
    override fun initData() {
        mBarTitle?.text = getString(R.string.setting_title_profile_setting)
        mBarTitle?.visibility = View.VISIBLE
        // five quick taps on the title copy the anonymous id
        var lastTitleClickTime = 0L
        // These locals are captured by the listener below, so they keep their values between taps
        // for as long as the title view exists.
        var titleClickCount = 0
        mBarTitle?.setOnClickListener {
            val time = System.currentTimeMillis()
            // A tap more than 200 ms after the previous one resets the count to 0. The copy
            // therefore needs six taps, each within 200 ms of the one before: the first sets 0,
            // and the next five raise it to 5.
            if (time - lastTitleClickTime <= 200) {
                titleClickCount++
            } else {
                titleClickCount = 0
            }
            lastTitleClickTime = System.currentTimeMillis()
            // Resetting before copying means a seventh quick tap starts a new count instead of
            // copying again.
            if (titleClickCount >= 5) {
                titleClickCount = 0
                ClipboardUtils.copyText(UserManager.getInstance().aid)
                ToastUtil.show(this, "匿名id已复制到剪贴板")
            }
        }
        tv_language.text = LocalManageUtil.getLanguageSP().name
        tv_version.text = "V2.25.1"
        // Login state is read only here, so the rows keep this visibility until initData runs
        // again.
        if (mUserService.isLogin()) {
            layout_account_security.visibility = View.VISIBLE
            layout_logout.visibility = View.VISIBLE
        } else {
            layout_account_security.visibility = View.GONE
            layout_logout.visibility = View.GONE
        }
        //地区切换不应该根据是否登录显示，全部直接显示
        ImageLoaderManager.getInstance().imageLoader.loadImage(this, GlideImageConfig.builder().url(RegionManageUtil.getRegionSP().display_icon_url).imageView(iv_region).build())

        // All rows share this activity as their listener, so every new row also needs a branch in
        // onClick's when.
        layout_receive_region.setSingleClickListener(listener = this)
        layout_switch_language.setSingleClickListener(listener = this)
        layout_problem.setSingleClickListener(listener = this)
        layout_give_score.setSingleClickListener(listener = this)
        layout_about_us.setSingleClickListener(listener = this)
        layout_privacy_protocol.setSingleClickListener(listener = this)
        layout_account_security.setSingleClickListener(listener = this)
        layout_logout.setSingleClickListener(listener = this)
        btn_debug.setSingleClickListener(listener = this)
        // The button is always wired, but it is shown only in non-release builds, so release users
        // cannot reach it.
        if (!EnvUtils.isReleaseBuildType()) {
            btn_debug.visibility = View.VISIBLE
            btn_debug.text = "调试球开启/关闭[2.25.1] ${AppInfo.getAppMetaDataString(this, "BUILD_NO")}"
        }
    }

    /**
     * Sends the analytics event with the current aid. userLogout calls it after the server has
     * accepted the logout.
     */
    fun log_logout() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "logout")
            put("app_event", "logout")
            put("aid", mUserService.aid())
        })
    }

    /**
     * Dispatches on view id. An id with no branch is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_receive_region -> {
                //设置所在的服务器地区
                XPopup.Builder(mContext)
                        .asCustom(RegionChooseDialog(mContext))
                        .show()
            }
            R.id.layout_switch_language -> {
                //切换语言
                XPopup.Builder(mContext)
                        .asCustom(LanguageChooseDialog(mContext))
                        .show()
            }
            R.id.layout_problem -> {
                //有问题反馈
                IntentUtils.onContactUs("setting")?.navigation()
            }
            R.id.layout_give_score -> {
                //给个好评
                try {
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Limiting the intent to the Play Store app means startActivity throws when
                    // that app is missing, and the catch below handles that.
                    intent.`package` = "com.android.vending"
                    startActivity(intent)
                } catch (e: Exception) {
                    // Any failure to open the store ends in a toast instead of a crash.
                    ToastUtil.show(this, getString(R.string.download_googleplay))
                    e.printStackTrace()
                }
            }
            R.id.layout_about_us -> {
                //关于我们
                val title = getString(R.string.about_me_title_profile_setting)
                // Passes a relative document path; IntentUtils.goByWebUrl builds the page to open
                // from it.
                IntentUtils.goByWebUrl(title, "doc/about-us")
            }
            R.id.layout_privacy_protocol -> {
                //隐私政策
                val title = getString(R.string.profile_setting_termsofuse)
                IntentUtils.goByWebUrl(title, "doc/app-terms-of-use")
            }
            R.id.layout_account_security -> {
                RouterUtils.getInstance().build("/user/account_security").navigation()
            }
            R.id.layout_logout -> { //退出登录
                // The lambda is the confirm action. The null cancel action means cancelling just
                // closes the dialog.
                XPopup.Builder(this)
                    .asConfirm(getString(R.string.profile_setting_signout_title),
                        getString(R.string.warn_sign_out_toast_profile_setting),
                        getString(R.string.cancle_logout_profile_setting),
                        getString(R.string.ok_logout_profile_setting),
                        {
                            showLoading()
                            // The loading indicator shown above stays up until a later step hides
                            // it on either outcome.
                            AuthUI.getInstance().signOut(mContext).addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    LogUtils.e("退出登录 firebase log out success")
                                    userLogout()
                                } else {
                                    // On a Firebase failure the backend is never called and no
                                    // local data is cleared, so the user stays logged in.
                                    LogUtils.e("退出登录 firebase log out fail")
                                    LogEventUtils.network("Firebase logOut Fail Reason = ${task.exception?.message}")
                                    hideLoading()
                                }
                            }
                        }, null, false)
                    .show()
            }
            R.id.btn_debug -> {
                DebugFloatingView.trigger()
            }
        }
    }

    /**
     * Calls the server logout API on the scheduler that SchedulerUtils applies. The subscription
     * is added to mCompositeDisposable, so it is tied to this activity's disposables.
     */
    fun userLogout() {
        LogUtils.e("退出登录 aid = ${mUserService.aid()}")
        ImageLoaderManager.getInstance().getRepositoryManager()
            .getService(UserService::class.java)
            .userLogout()
            .compose(SchedulerUtils.applySchedulers<Any>())
            .subscribe({
                LogUtils.e("退出登录[${Thread.currentThread().name}] success")
                // On success it logs the event, hides the loading indicator, clears the stored
                // user data, restarts the app, and posts LoginEvent(2) for subscribers.
                log_logout()
                hideLoading()
                UserManager.getInstance().clearUserData()
                IntentUtils.goRestart()
                RxBus.getDefault().post(LoginEvent(2))
            },{
                // On failure local data are kept. A message is shown, and LoginEvent(3) lets
                // subscribers tell a failed logout apart from a successful one.
                hideLoading()
                LogEventUtils.network("退出登录[${Thread.currentThread().name}] Fail Reason = ${it.message}")
                showMsg(R.string.logout_fail)
                RxBus.getDefault().post(LoginEvent(3))
            })
            .addTo(mCompositeDisposable)
    }
}
