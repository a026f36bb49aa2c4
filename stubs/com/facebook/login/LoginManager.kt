// Stand-in for Facebook Login (com.facebook.login): Facebook's service can't be reached here. Login
// opens the stand-in FacebookActivity for a result; the caller hands the result to its
// CallbackManager, which answers the registered callback: the email typed gives a success with the
// access token "facebook:" + email, backing out gives onCancel.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookActivity
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).callbacks[REQUEST_CODE] = { resultCode, data ->
            val email = data?.getStringExtra(FacebookActivity.EXTRA_EMAIL)?.trim()
            if (resultCode == Activity.RESULT_OK && !email.isNullOrEmpty()) {
                val token = AccessToken("facebook:$email")
                AccessToken.setCurrentAccessToken(token)
                callback.onSuccess(LoginResult(token))
            } else {
                callback.onCancel()
            }
        }
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        activity.startActivityForResult(Intent(activity, FacebookActivity::class.java), REQUEST_CODE)
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        private const val REQUEST_CODE = 64206
        private val instance = LoginManager()
        @JvmStatic fun getInstance() = instance
    }
}
