/*
 * Sends a FirebaseAuth password reset email to the typed address. Each edit re-checks the text
 * with RegexUtils.isEmail and toggles the error label, the send button and the clear icon.
 * updateInputLayoutBg picks the field background from the error label's visibility and the focus
 * state. Send clears focus and calls sendForgetEmail, whose callback either closes the screen two
 * seconds later or shows the failure under the field.
 */
package lib.component.user.page.login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.user_activity_forget_pwd.*
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.RegexUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

/**
 * Des:  忘记密码
 */
@Route(path = "/user/forget")
class UserForgetPwdActivity : BusinessActivity() {

    override fun getLayoutId(): Int {
        return R.layout.user_activity_forget_pwd
    }

    override fun initData() {
        tie_user_email?.apply {
            // The background follows the current error label, so an error background stays when
            // focus leaves.
            setOnFocusChangeListener { _, hasFocus ->
                updateInputLayoutBg(tie_user_email, error_user_email.visibility == View.VISIBLE, hasFocus)
            }
        }
        tie_user_email?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                // The clear icon uses INVISIBLE rather than GONE, so it keeps its space;
                // whitespace-only text counts as blank.
                if (str.isBlank()) {
                    clear_user_email.visibility = View.INVISIBLE
                } else {
                    clear_user_email.visibility = View.VISIBLE
                }
                // Validation runs on every edit, so emptying the field shows the account error and
                // disables send.
                isConfirmBtnEnabled(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        clear_user_email.setSingleClickListener {
            tie_user_email.apply {
                setText("")
                requestFocus()
            }
        }

        // Clearing focus first fires the focus listener above before the request starts.
        send_user_forget.setSingleClickListener {
            tie_user_email.apply {
                clearFocus()
                sendForgetEmail(this.text.toString())
            }
        }

    }

    /**
     * Returns nothing; after each edit, send is enabled and the error label hidden exactly when
     * the text passes RegexUtils.isEmail.
     */
    private fun isConfirmBtnEnabled(it: String) {
        when {
            !RegexUtils.isEmail(it) -> {
                error_user_email.apply {
                    text = getString(R.string.account_error_tips)
                    visibility = View.VISIBLE
                }
                updateInputLayoutBg(tie_user_email, true, true)
                send_user_forget.isEnabled = false
            }
            else -> {
                error_user_email.visibility = View.GONE
                updateInputLayoutBg(tie_user_email, false, true)
                send_user_forget.isEnabled = true
            }
        }
    }

    private fun sendForgetEmail(inputEmail: String) {
        // The loading indicator is hidden at the start of the completion callback, before either
        // outcome is handled.
        showLoading()
        FirebaseAuth.getInstance().sendPasswordResetEmail(inputEmail).addOnCompleteListener {
            hideLoading()
            try {
                when {
                    it.isSuccessful -> {
                        LogUtils.log("FirebaseAuth sendForgetEmail success")
                        showMsg(R.string.sent_successfully_tips)
                        // Finishing is delayed two seconds on the main thread; the subscription is
                        // added to mCompositeDisposable.
                        Observable.timer(2, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                finish()
                            }.addTo(mCompositeDisposable)
                    }
                    else -> {
                        LogUtils.log("FirebaseAuth sendForgetEmail fail")
                        val exception = it.exception
                        // FirebaseAuthInvalidUserException gets the localized not-found text; any
                        // other failure shows the exception's own message.
                        when (exception) {
                            is FirebaseAuthInvalidUserException -> {
                                error_user_email.apply {
                                    text = getString(R.string.error_user_not_found)
                                    visibility = View.VISIBLE
                                }
                                updateInputLayoutBg(tie_user_email, true, false)
                            }
                            else -> {
                                val excepMsg = exception?.message
                                // If the exception or its message is null, nothing is shown and
                                // the field keeps its previous look.
                                excepMsg?.let { excepMsgLet ->
                                    error_user_email.apply {
                                        text = excepMsgLet
                                        visibility = View.VISIBLE
                                    }
                                    updateInputLayoutBg(tie_user_email, true, false)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Anything thrown while handling the result, including from the view updates, ends
                // here with a generic error message rather than escaping the listener.
                e.printStackTrace()
                showError(R.string.common_error_tips)
            }
        }
    }

    /**
     * Error wins over focus: the error background when isError, otherwise the focus background
     * when focused, otherwise grey.
     */
    private fun updateInputLayoutBg(view: View, isError: Boolean, hasFocus: Boolean) {
        when {
            isError -> {
                view.setBackgroundResource(R.drawable.bg_textinput_error)
            }
            else -> {
                when {
                    hasFocus -> {
                        view.setBackgroundResource(R.drawable.bg_textinput_focus_e5)
                    }
                    else -> {
                        view.setBackgroundResource(R.drawable.bg_textinput_normal_grey)
                    }
                }
            }
        }
    }
}
