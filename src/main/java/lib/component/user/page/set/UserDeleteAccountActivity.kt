/*
 * Deletes the signed-in Firebase account once the user ticks a confirmation box, then logs out on
 * the server and restarts the app. initData ties the delete button's enabled state to the checkbox
 * and sends its click to deleteAccount. That method deletes the Firebase user and, on success,
 * calls the logout endpoint, and logOut runs whether that call succeeds or fails.
 */
package lib.component.user.page.set

import android.view.View
import android.widget.CheckBox

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.firebase.auth.FirebaseAuth

import lib.base.business.base.BusinessActivity
import lib.base.business.base.widget.RoundTextView
import lib.base.business.bus.LoginEvent
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.ToastUtil
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R
import lib.component.user.UserManager
import lib.component.user.api.UserService

@Route(path = "/user/delete_account")
class UserDeleteAccountActivity : BusinessActivity() {

    override fun getLayoutId(): Int {
        return R.layout.user_activity_delete_account
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.delete_account)
        mBarTitle?.visibility = View.VISIBLE
        // The button starts in whatever state the layout gives it; only checkbox changes enable or
        // disable it here.
        findViewById<CheckBox>(R.id.cb_user_delete_account).setOnCheckedChangeListener { _, isChecked ->
            findViewById<RoundTextView>(R.id.btn_user_delete_account).isEnabled = isChecked
        }
        findViewById<RoundTextView>(R.id.btn_user_delete_account).setSingleClickListener {
            deleteAccount()
        }
    }

    private fun deleteAccount() {
        showLoading()
        val user = FirebaseAuth.getInstance().currentUser
        // With no signed-in user there is nothing to delete, so a generic error is shown and no
        // request is made.
        if (user == null) {
            showError(R.string.common_error_tips)
            return
        }
        user?.delete()?.addOnCompleteListener {
            if (it.isSuccessful) {
                // The logout request is added to mCompositeDisposable, so its callbacks no longer
                // run once that container is disposed.
                ImageLoaderManager.getInstance()
                    .getRetrofit()
                    .create(UserService::class.java).userLogout()
                    .compose(SchedulerUtils.applySchedulers<Any>())
                    .subscribe({
                        logOut()
                    }, { e ->
                        LogEventUtils.network("删除账号后退出登录[${Thread.currentThread().name}] Fail Reason = ${e.message}")
                        logOut()
                    })
                    .addTo(mCompositeDisposable)
            } else {
                hideLoading()
                it.exception?.let { ex ->
                    LogUtils.log("deleteAccount fail:${ex.message}")
                    ToastUtil.show(this, ex.message)
                }
            }
        }

    }

    /**
     * Runs after a successful delete whether or not the server logout worked: it clears local user
     * data, restarts the app and posts LoginEvent(2) on RxBus.
     */
    private fun logOut() {
        hideLoading()
        UserManager.getInstance().clearUserData()
        IntentUtils.goRestart()
        RxBus.getDefault().post(LoginEvent(2))
    }
}
