// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): the crash service can't be
// reached here. It keeps the collection switch and sends nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    var isCollectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    /** Breadcrumbs and non-fatal reports go to the log only. */
    fun log(msg: String) {
        android.util.Log.i("Crashlytics", msg)
    }

    fun recordException(throwable: Throwable) {
        android.util.Log.w("Crashlytics", "non-fatal", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic fun getInstance() = instance
    }
}
