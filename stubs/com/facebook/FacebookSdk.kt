// Stand-in for the Facebook SDK core (com.facebook): Facebook's services can't be reached here.
// The SDK only keeps its switches; the login screen (FacebookActivity) asks for the email of the
// Facebook account, and its access token is "facebook:" + that email, which the Firebase Auth
// stand-in takes as a Facebook credential. FacebookActivity needs an <activity> entry in the manifest.
package com.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

object FacebookSdk {
    var isInitialized = false
        private set
    var autoInit = false
        private set

    @JvmStatic fun sdkInitialize(context: Context) {
        isInitialized = true
    }

    @JvmStatic fun setAutoInitEnabled(enabled: Boolean) {
        autoInit = enabled
    }

    @JvmStatic fun fullyInitialize() {
        isInitialized = true
    }
}

class AccessToken(val token: String) {
    override fun toString() = "AccessToken(${token.substringBefore(':')})"

    companion object {
        private var current: AccessToken? = null
        @JvmStatic fun getCurrentAccessToken() = current
        @JvmStatic fun setCurrentAccessToken(token: AccessToken?) {
            current = token
        }
    }
}

open class FacebookException(message: String?) : RuntimeException(message)

class FacebookAuthorizationException(message: String?) : FacebookException(message)

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

/** Hands an activity result on to the callback registered for its request code. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {
    val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }
}

/** The login screen: one email field and a button. */
class FacebookActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = EditText(this).apply {
            hint = "Email"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(email)
            addView(Button(context).apply {
                text = "Continue with Facebook"
                setOnClickListener {
                    val typed = email.text.toString().trim()
                    if (typed.isNotEmpty()) {
                        setResult(RESULT_OK, Intent().putExtra(EXTRA_EMAIL, typed))
                        finish()
                    }
                }
            })
        })
    }

    companion object {
        const val EXTRA_EMAIL = "email"
    }
}
