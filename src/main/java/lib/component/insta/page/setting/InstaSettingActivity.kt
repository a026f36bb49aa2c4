/*
 * Builds the profile settings screen and runs its sign-out flow. initData fills the title, the
 * stored language name, the app name with a fixed suffix, the region title and icon, and, only
 * when the user service reports a login, the logout row and the avatar; it then routes every row
 * tap to onClick. Sign-out runs as a chain: a confirm dialog calls onClickSignOut, Firebase AuthUI
 * signs out, and on success userLogout calls the server. The server result then either clears
 * local user data and restarts the app or shows an error. Both server outcomes post a LoginEvent
 * on RxBus with a different code.
 */
package lib.component.insta.page.setting

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.tasks.Task
import com.lxj.xpopup.XPopup
import lib.base.business.base.BusinessActivity
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.component.insta.R
import org.json.JSONObject
import transform.AvatarTransformation
import utils.AppInfo

@Route(path = "/insta/set")
class InstaSettingActivity : BusinessActivity(), View.OnClickListener {

    /**
     * Looked up through the router and may be null; every use goes through a safe call, so a
     * missing service leaves the logout row hidden and makes userLogout do nothing.
     */
    private val mUserService: UserInfoService? = RouterUtils.getInstance().navigation(UserInfoService::class.java)

    override fun getLayoutId(): Int {
        return R.layout.insta_activity_setting
    }

    override fun initData() {
        log_pageload()

        mBarTitle?.run {
            text = getString(R.string.setting_title_profile_setting)
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_language).text = LocalManageUtil.getLanguageSP().name
        findViewById<TextView>(R.id.tv_version).text = (AppInfo.getAppName(this) + " v2.25.1")

        // Comparing with true turns a null service or a null result into the logged-out branch.
        if (mUserService?.isLogin() == true) {
            findViewById<RelativeLayout>(R.id.layout_logout).visibility = View.VISIBLE
            // The avatar loads only when the service, user info, user and avatar_url are all
            // non-null; otherwise the image view keeps whatever the layout gives it.
            mUserService?.getUserInfo()?.user?.avatar_url?.let {
                val config = GlideImageConfig.builder()
                        .url(it)
                        .transformation(AvatarTransformation())
                        .imageView(findViewById<ImageView>(R.id.img_insta_avatar))
                        .build()
                ImageLoaderManager.getInstance().getImageLoader().loadImage(this, config)
            }
        } else {
            findViewById<RelativeLayout>(R.id.layout_logout).visibility = View.GONE
        }
        // Inside with, this is the stored region object, so the image load below needs
        // this@InstaSettingActivity as its context.
        with(RegionManageUtil.getRegionSP()) {
            findViewById<TextView>(R.id.tv_insta_region).text = display_title
            val config = GlideImageConfig.builder().url(display_icon_url).imageView(findViewById<ImageView>(R.id.iv_region)).build()
            ImageLoaderManager.getInstance().getImageLoader().loadImage(this@InstaSettingActivity, config)
        }
        // Each of these rows reports to onClick, which picks the action by view id.
        findViewById<RelativeLayout>(R.id.layout_receive_region).setSingleClickListener(listener = this)
        findViewById<RelativeLayout>(R.id.layout_switch_language).setSingleClickListener(listener = this)
        findViewById<RelativeLayout>(R.id.layout_about_us).setSingleClickListener(listener = this)
        findViewById<RelativeLayout>(R.id.layout_privacy_protocol).setSingleClickListener(listener = this)
        findViewById<RelativeLayout>(R.id.layout_logout).setSingleClickListener(listener = this)

    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_receive_region -> {

            }
            R.id.layout_switch_language -> {

            }
            R.id.layout_about_us -> {
                //关于我们
                val title = getString(R.string.about_me_title_profile_setting)
                // Opens a web page with a localized title and a site-relative path.
                IntentUtils.goByWebUrl(title, "doc/about-us")
            }
            R.id.layout_privacy_protocol -> {
                //使用条款
                val title = getString(R.string.profile_setting_termsofuse)
                IntentUtils.goByWebUrl(title, "doc/app-terms-of-use")
            }
            R.id.layout_logout -> {
                // Confirming calls onClickSignOut; cancelling has no callback, so the dialog just
                // closes.
                XPopup.Builder(this).asConfirm(
                        getString(R.string.profile_setting_signout_title),
                        getString(R.string.profile_sign_out_tips),
                        getString(R.string.cancle_logout_profile_setting),
                        getString(R.string.ok_logout_profile_setting),
                        {
                            //退出登录
                            onClickSignOut()
                        }, null, false)

                        .show()

            }
        }
    }

    /**
     * 退出登录
     */
    private fun onClickSignOut() {
        // The loading indicator stays up across both asynchronous steps; onSignOutComplete hides
        // it on a Firebase failure, and the server callbacks hide it otherwise.
        showLoading()
        AuthUI.getInstance()
                .signOut(mContext)
                .addOnCompleteListener { task -> onSignOutComplete(task) }
    }


    /**
     * Firebase success only moves on to the server logout, with loading still shown; on failure
     * the exception message, which may be null, is logged and the user stays signed in on this
     * screen.
     */
    private fun onSignOutComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            LogUtils.e("退出登录 firebase log out success")
            userLogout()
        } else {
            LogUtils.e("退出登录 firebase log out fail")
            LogEventUtils.network("Firebase logOut Fail Reason = " + task.exception?.message)
            hideLoading()
        }
    }

    /* *
     * 用户登出
     * */
    fun userLogout() {
        // The request runs on io and both callbacks on the main thread, since they touch the
        // views. Adding to mCompositeDisposable ties the request to this activity.
        mUserService?.userLogout()
                ?.subscribeOn(SchedulerUtils.io())
                ?.observeOn(SchedulerUtils.mainThread())
                ?.subscribe({ userLogoutSuccess() }, { e -> userLogoutFailure(e) })
                ?.addTo(mCompositeDisposable)
    }

    /**
     * Local user data is cleared before the restart, so the restarted app finds no login; the bus
     * event is posted after the restart call.
     */
    private fun userLogoutSuccess() {
        LogUtils.e("退出登录[" + Thread.currentThread().name + "] success")
        log_logout()
        hideLoading()
        //清空登录信息
        mUserService?.clearUserData()
        //跳转首页
        IntentUtils.goRestart()

        /* * 退出登录结果页 event message */
        RxBus.getDefault().post(LoginEvent(2))
    }

    /**
     * The stored user data is left untouched, so the app still treats the user as logged in even
     * though Firebase has already signed out.
     */
    private fun userLogoutFailure(e: Throwable) {
        hideLoading()
        LogEventUtils.network("退出登录[" + Thread.currentThread().name + "] Fail Reason = " + e.message)
        showMsg(R.string.logout_fail)

        RxBus.getDefault().post(LoginEvent(3))
    }

    /**
     * If aid() or the service is null, org.json's put with a null value drops the aid key, so the
     * event carries only the two names.
     */
    fun log_logout() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "logout")
            put("app_event", "logout")

            put("aid", mUserService?.aid())
        })
    }

    /**
     * Called at the start of initData, before any view is filled.
     */
    fun log_pageload() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "pageload")
            put("app_event", "pageload")

        })
    }
}
