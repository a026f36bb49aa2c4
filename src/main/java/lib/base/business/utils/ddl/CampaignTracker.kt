/*
 * Reads the device advertising ID and its limit-ad-tracking flag once, while the object is being
 * built, and keeps them with fixed event, ID-type and version fields for a backend request. The
 * Play services lookup runs synchronously in the constructor. If it fails, rdid stays empty and
 * selfCheckPass returns false.
 */
package lib.base.business.utils.ddl

import android.content.Context
import android.os.Build

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException
import java.util.Calendar
import java.util.Locale

class CampaignTracker(ctx: Context) {
    val appEventType = "first_open"
    /**
     * Empty until initAdInfo finds an ID, and still empty if the lookup fails or returns a null
     * ID.
     */
    var rdid = ""
    val idType = "advertisingid"
    /**
     * Set to "1" when the user has limited ad tracking, otherwise "0".
     */
    var lat = "0"
    val appVersion = "2.25.1"
    val osVersion: String = Build.VERSION.RELEASE
    val sdkVersion = "2.25.1"

    init {
        initAdInfo(ctx)
    }

    /**
     * Returns null when Play services is missing, needs repair or throws IOException; any other
     * exception reaches the constructor.
     */
    private fun fetchAdInfo(context: Context): AdvertisingIdClient.Info? {
        var info: AdvertisingIdClient.Info? = null
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
        } catch (e: GooglePlayServicesNotAvailableException) {

        } catch (e: GooglePlayServicesRepairableException) {

        } catch (e: IOException) {

        }
        return info
    }

    private fun initAdInfo(context: Context) {
        val info = fetchAdInfo(context)
        if (info != null) {
            rdid = info.id ?: ""
            lat = if (info.isLimitAdTrackingEnabled) "1" else "0"
        }
    }

    /**
     * Example: 1234567 ms becomes 1234.567 and is formatted as "1234.567000"; Locale.US keeps the
     * dot as the decimal separator.
     */
    fun getCurTimestampInSeconds(): String {
        val currentTimestamp = Calendar.getInstance().timeInMillis / 1000.0 //参数是秒
        return String.format(Locale.US, "%.6f", currentTimestamp)
    }

    /**
     * True only when an advertising ID was found; a blank ID also fails.
     */
    fun selfCheckPass(): Boolean {
        return rdid.isNotBlank()
    }
}
