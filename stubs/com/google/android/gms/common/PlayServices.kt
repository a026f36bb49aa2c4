// Stand-in for Google Play services base (com.google.android.gms.common), which is served only from
// Google's own repository. The stand-ins of the services the app uses (sign-in, advertising id) are
// there, so availability answers SUCCESS.
package com.google.android.gms.common

import android.content.Context
import android.content.Intent

class ConnectionResult { companion object { const val SUCCESS = 0 } }

class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    companion object {
        private val instance = GoogleApiAvailability()
        @JvmStatic fun getInstance() = instance
    }
}

class GooglePlayServicesNotAvailableException(val errorCode: Int) : Exception()

class GooglePlayServicesRepairableException(val connectionStatusCode: Int, message: String?, val intent: Intent?) :
    Exception(message)
