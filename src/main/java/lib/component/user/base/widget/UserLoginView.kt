/*
 * A form view for email login and sign-up. It inflates an email, password and optional name form
 * and checks each field when it loses focus. On confirm it asks Firebase which sign-in methods the
 * email has, then signs in or creates an account. The visibility of each error label is the shared
 * state: focus listeners set it, and the confirm handler reads it. Text watchers enable the
 * confirm button, updateLoginStatus picks the mode and name row, and results reach the single
 * listener set through setListener after loading is hidden.
 */
package lib.component.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.auth.UserProfileChangeRequest

import kotlinx.android.synthetic.main.user_view_email_login.view.*

import lib.base.business.utils.RegexUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.component.user.R

/**
 * @desc : Email登录模块
 */
class UserLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Optional callback target; every call uses a safe call, so with no listener set, results are
     * dropped silently.
     */
    private var listener: OnEmailLoginStatusListener? = null
    /**
     * Defaults to false, so until updateLoginStatus(true) is called, updateUserName treats the
     * form as sign-up and writes a non-blank name to the profile.
     */
    private var isLogin = false

    // 登录状态回调
    interface OnEmailLoginStatusListener {
        /**
         * Called once authentication and any display-name step have finished, after or alongside
         * hiding the loading indicator.
         */
        fun success()
        /**
         * Receives the Firebase exception message, which may be null.
         */
        fun error(msg: String?)
    }

    init {
        // Attaches to this view so the synthetic accessors below resolve; it must run before any
        // listener is wired.
        LayoutInflater.from(context).inflate(R.layout.user_view_email_login, this, true)

        // Checks the email only on focus loss; re-focusing keeps the error background if the label
        // is still visible, because the label is the stored result.
        tie_user_email?.let {
            it.onFocusChangeListener =
                View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                    if (!hasFocus) {
                        val input = tie_user_email.text
                        if (!RegexUtils.isEmail(input?.toString())) {
                            error_user_email.text =
                                context.getString(R.string.account_error_tips)
                            error_user_email.visibility = VISIBLE
                            updateInputLayoutBg(tie_user_email, true, hasFocus)
                        } else {
                            error_user_email.visibility = GONE
                            updateInputLayoutBg(tie_user_email, false, hasFocus)
                        }
                    } else {
                        updateInputLayoutBg(
                            tie_user_email,
                            error_user_email.visibility == VISIBLE,
                            hasFocus
                        )
                    }
                }
        }
        tie_user_email?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Whitespace-only text also counts as blank; INVISIBLE keeps the icon's layout
                    // space.
                    if (s.toString().isBlank()) {
                        clear_user_email.visibility = INVISIBLE
                    } else {
                        clear_user_email.visibility = VISIBLE
                    }
                    // Runs on every edit, so the button tracks emptiness, not validity.
                    isConfirmBtnEnabled()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        }
        tie_user_pwd?.let {
            it.onFocusChangeListener =
                View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                    if (!hasFocus) {
                        // Counts raw characters, spaces included, and empty text gives 0. For
                        // example, "abc12" has length 5, so the error shows; "abc123" has length
                        // 6, so the error clears.
                        val count = tie_user_pwd.text?.toString()?.length ?: 0
                        if (count < 6) {
                            error_user_pwd.text =
                                context.getString(R.string.password_error_tips)
                            error_user_pwd.visibility = VISIBLE
                            updateInputLayoutBg(tie_user_pwd, true, hasFocus)
                        } else {
                            error_user_pwd.visibility = GONE
                            updateInputLayoutBg(tie_user_pwd, false, hasFocus)
                        }
                    } else {
                        updateInputLayoutBg(
                            tie_user_pwd,
                            error_user_pwd.visibility == VISIBLE,
                            hasFocus
                        )
                    }
                }
        }
        tie_user_pwd?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Only updates button enablement; the length rule is applied on focus loss.
                    isConfirmBtnEnabled()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        }
        tie_user_name?.let {
            it.onFocusChangeListener =
                View.OnFocusChangeListener { _: View, hasFocus: Boolean ->
                    if (!hasFocus) {
                        val input = tie_user_name.text
                        // Letters, digits and spaces are accepted here; the result drives
                        // error_user_name, which confirm reads.
                        if (!RegexUtils.isNumOrLetter(
                                input?.toString(),
                                containSpace = true
                            )
                        ) {
                            error_user_name.text =
                                context.getString(R.string.name_error_tips)
                            error_user_name.visibility = VISIBLE
                            updateInputLayoutBg(tie_user_name, true, hasFocus)
                        } else {
                            error_user_name.visibility = GONE
                            updateInputLayoutBg(tie_user_name, false, hasFocus)
                        }
                    } else {
                        updateInputLayoutBg(
                            tie_user_name,
                            error_user_name.visibility == VISIBLE,
                            hasFocus
                        )
                    }
                }
        }
        // 密码可见性切换
        visible_user_pwd.setOnClickListener {
            // The tag records the state: "1" means shown and "0" means hidden. Any other tag, such
            // as an unset one, falls to the else branch, so the first tap hides the password and
            // stores "0".
            if (tie_user_pwd.tag == "0") {
                tie_user_pwd.inputType =
                    (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                // Changing inputType moves the cursor, so it is put back at the end of the text.
                tie_user_pwd.setSelection(tie_user_pwd.text.length)
                visible_user_pwd.setImageResource(R.mipmap.ic_pwd_visible)
                tie_user_pwd.tag = "1"
            } else {
                tie_user_pwd.inputType =
                    (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                tie_user_pwd.setSelection(tie_user_pwd.text.length)
                visible_user_pwd.setImageResource(R.mipmap.ic_pwd_invisible)
                tie_user_pwd.tag = "0"
            }
        }
        // 清除输入内容
        clear_user_email.setSingleClickListener {
            // Clearing fires the email text watcher, which hides this icon and disables confirm.
            tie_user_email.setText("")
            tie_user_email.requestFocus()
        }
        // 登录确认
        btn_user_confirm.setSingleClickListener {
            // Clearing focus runs each field's focus-loss check, so the error labels read below
            // reflect the text as it is now.
            tie_user_email.clearFocus()
            tie_user_pwd.clearFocus()
            tie_user_name.clearFocus()
            if (error_user_email.visibility == VISIBLE) {
                return@setSingleClickListener
            }
            if (error_user_pwd.visibility == VISIBLE) {
                return@setSingleClickListener
            }
            // The name is re-checked directly because a field that never had focus never ran its
            // focus listener, so its label could be stale.
            if (tie_user_name.visibility == VISIBLE) {
                if (error_user_name.visibility == VISIBLE) {
                    return@setSingleClickListener
                }
                val nameStr = tie_user_name.text
                if (!RegexUtils.isNumOrLetter(
                        nameStr?.toString(),
                        containSpace = true
                    )
                ) {
                    return@setSingleClickListener
                }
            }
            // The raw text is passed without trimming; emailLogin decides whether to sign in or
            // register.
            emailLogin(tie_user_email.text.toString(), tie_user_pwd.text.toString())
        }

        // 忘记密码
        btn_user_forget.setSingleClickListener {
            // Opens the forgot-password screen through the router by its path.
            RouterUtils.getInstance().build("/user/forget")
                .navigation()
        }
    }

    /**
     * 设置登录成功失败回调监听
     * @param listener OnEmailLoginStatusListener
     */
    fun setListener(listener: OnEmailLoginStatusListener) {
        // Replaces any earlier listener; only one receives results.
        this.listener = listener
    }

    /**
     * 更新Email输入框内容
     * @param email String Email
     */
    fun updateInfo(email: String) {
        // Setting text fires the watcher, so the clear icon and button state update, but the email
        // check does not run until a focus loss.
        tie_user_email.setText(email)
    }

    /**
     * 更新是否为登录界面
     * @param isLogin Boolean true:登录 false:注册
     */
    fun updateLoginStatus(isLogin: Boolean) {
        // Read later by updateUserName to skip the profile update when logging in.
        this.isLogin = isLogin
        if (isLogin) {
            btn_user_confirm.text =
                context.getString(R.string.Login_login)
            til_user_name.visibility = GONE
            btn_user_forget.visibility = VISIBLE
        } else {
            btn_user_confirm.text =
                context.getString(R.string.signup_signin)
            // In sign-up mode the name row is only made visible, never hidden, so it stays in
            // whatever state it already had when the check fails.
            if (GwUtils.isShowSignUpUserName()) {
                til_user_name.visibility = VISIBLE
            }
            // INVISIBLE keeps the link's space so the layout does not shift between modes.
            btn_user_forget.visibility = INVISIBLE
        }
    }

    /**
     * Email登录接口
     * @param mEmail String email去FB上查询用户
     * @param mPassword String 自定义密码
     */
    private fun emailLogin(mEmail: String, mPassword: String) {
        val context = context
        // Only an exact SimpleActivity host can show loading; any other context makes confirm do
        // nothing.
        if (context is SimpleActivity) {
            context.showLoading()
            val firebaseAuth = FirebaseAuth.getInstance()
            // A lookup of the email's registered methods picks the branch below.
            firebaseAuth.fetchSignInMethodsForEmail(mEmail)
                .addOnCompleteListener { task ->
                    try {
                        LogUtils.log("FirebaseAuth fetchSignInMethodsForEmail$task")

                        // Reading result from a failed task throws, which lands in the catch block
                        // below and shows a generic error instead of calling the listener.
                        val result: SignInMethodQueryResult? = task.result
                        // True when the email already has password sign-in. For example,
                        // ["password"] leads to sign-in, while an empty list, ["google.com"] or a
                        // null result leads to account creation.
                        val isNew = result?.signInMethods?.contains("password") ?: false
                        if (isNew) {
                            val emailLogin =
                                firebaseAuth.signInWithEmailAndPassword(mEmail, mPassword)
                            // Bound to the activity, so the callback is dropped if the activity
                            // stops first; the create branch below is not bound this way.
                            emailLogin.addOnCompleteListener(context) { task ->
                                if (task.isSuccessful) {
                                    LogUtils.log("FirebaseAuth signInWithEmail success")
                                    // Success is finished by updateUserName, which calls the
                                    // listener and hides loading.
                                    updateUserName(context)
                                } else {
                                    LogUtils.log("FirebaseAuth signInWithEmail failure:" + task.exception)
                                    listener?.error(task.exception?.message)
                                    context.hideLoading()
                                }
                            }
                        } else {
                            val emailRegister =
                                firebaseAuth.createUserWithEmailAndPassword(mEmail, mPassword)
                            emailRegister.addOnCompleteListener(
                                OnCompleteListener { task ->
                                    if (task.isSuccessful) {
                                        LogUtils.log("FirebaseAuth createUserWithEmailAndPassword success")
                                        updateUserName(context)
                                    } else {
                                        LogUtils.log("FirebaseAuth createUserWithEmailAndPassword failure:" + task.exception)
                                        // The failure message is forwarded before loading is
                                        // hidden; updateUserName is not reached.
                                        listener?.error(task.exception?.message)
                                        context.hideLoading()
                                    }
                                })
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                        // Shown through the host activity; the listener gets no error call on this
                        // path.
                        context.showError(R.string.common_error_tips)
                    }
                }
        }
    }

    // 是否允许提交表单
    private fun isConfirmBtnEnabled() {
        // Enabled only when both email and password are non-blank; the name and the error labels
        // are checked on click, not here.
        btn_user_confirm.isEnabled =
            !(tie_user_email.text.isNullOrBlank() || tie_user_pwd.text.isNullOrBlank())
    }

    /**
     * InputLayout随状态改变背景色
     * @param view TextInputEditText输入框
     * @param isError 是否为错误状态
     */
    private fun updateInputLayoutBg(view: View, isError: Boolean, hasFocus: Boolean) {
        // Error outranks focus. For example, an invalid email that gains focus stays red, and a
        // valid unfocused one turns grey.
        if (isError) {
            view.setBackgroundResource(R.drawable.bg_textinput_error)
        } else if (hasFocus) {
            view.setBackgroundResource(R.drawable.bg_textinput_focus_e5)
        } else {
            view.setBackgroundResource(R.drawable.bg_textinput_normal_grey)
        }
    }

    /**
     * 设置UserName
     * @param act SimpleActivity
     */
    private fun updateUserName(act: SimpleActivity) {
        // A missing name field is treated as an empty name.
        val name = tie_user_name?.text?.toString() ?: ""
        // With a blank name or in login mode, the profile is left untouched and success is
        // reported at once.
        if (name.isBlank() || isLogin) {
            listener?.success()
            act.hideLoading()
            return
        }
        LogUtils.log("updateUserName prepare")
        val user = FirebaseAuth.getInstance().currentUser
        // Sets the display name on the account that was just signed in or created.
        user?.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
            ?.addOnCompleteListener {
                // Success is reported whether or not the profile update worked; only the log line
                // differs.
                listener?.success()
                if (it.isSuccessful) {
                    LogUtils.log("updateUserName success")
                } else {
                    LogUtils.log("updateUserName error")
                }
                act.hideLoading()
            }
            ?.addOnCanceledListener {
                LogUtils.log("updateUserName cancel")
                listener?.success()
                act.hideLoading()
            }
    }
}
