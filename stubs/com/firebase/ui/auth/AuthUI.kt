// Stand-in for FirebaseUI Auth (com.firebase.ui.auth): it rests on firebase-auth, which is not served
// here. Signing out signs the Firebase Auth stand-in out; the provider configs only name a provider.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

class AuthUI private constructor() {
    fun signOut(context: Context): Task<Void> {
        FirebaseAuth.getInstance().signOut()
        return Tasks.forResult(null)
    }

    class IdpConfig private constructor(val providerId: String) {
        val params = Bundle()

        class GoogleBuilder { fun build() = IdpConfig("google.com") }
        class FacebookBuilder { fun build() = IdpConfig("facebook.com") }
        class PhoneBuilder { fun build() = IdpConfig("phone") }
        class EmailBuilder { fun build() = IdpConfig("password") }
    }

    companion object {
        private val instance = AuthUI()
        @JvmStatic fun getInstance() = instance
    }
}

/** The outcome of a FirebaseUI sign-in screen; the stand-in screens hand back no details. */
class IdpResponse private constructor() {
    companion object {
        @JvmStatic fun fromResultIntent(data: Intent?): IdpResponse? = null
    }
}
