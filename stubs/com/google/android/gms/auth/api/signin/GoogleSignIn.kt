// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which is served only from
// Google's own repository and whose service can't be reached. Its sign-in screen asks for the email of
// the Google account; the account's ID token is "google:" + that email, which the Firebase Auth
// stand-in takes as a Google credential. Backing out answers status 12501 (cancelled).
// GoogleSignInActivity needs an <activity> entry in the manifest.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    internal const val EXTRA_EMAIL = "authAccount"

    @JvmStatic fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity, options)

    @JvmStatic fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(EXTRA_EMAIL)?.trim()
        return if (email.isNullOrEmpty()) Tasks.forException(ApiException(12501, "sign-in cancelled"))
        else Tasks.forResult(GoogleSignInAccount(email, "google:$email"))
    }
}

class GoogleSignInClient internal constructor(private val activity: Activity, val options: GoogleSignInOptions) {
    val signInIntent: Intent get() = Intent(activity, GoogleSignInActivity::class.java)
}

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object { @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions() }
}

class GoogleSignInAccount(val email: String?, val idToken: String?)

/** The sign-in screen: one email field and a button. */
class GoogleSignInActivity : Activity() {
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
                text = "Sign in with Google"
                setOnClickListener {
                    val typed = email.text.toString().trim()
                    if (typed.isNotEmpty()) {
                        setResult(RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, typed))
                        finish()
                    }
                }
            })
        })
    }
}
