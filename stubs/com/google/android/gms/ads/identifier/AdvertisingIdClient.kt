// Stand-in for Play services' advertising id (com.google.android.gms.ads.identifier), which is served
// only from Google's own repository. There is no advertising id here: it answers as a device with
// "limit ad tracking" on does, with the all-zero id.
package com.google.android.gms.ads.identifier

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        @Throws(IOException::class, GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class)
        fun getAdvertisingIdInfo(context: Context) = Info("00000000-0000-0000-0000-000000000000", true)
    }
}
