package lib.base.business.utils.language

import java.util.Currency
import java.util.Locale
import java.util.TimeZone
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.language.RegionInfo

/**
 * The shopping region (its code, currency and time zone), kept beside the language.
 */
object RegionManageUtil {
    private const val SP_APP_REGION = "app_region"
    const val INTL = "INTL"

    /** The regions the shop sells in, then INTL for the rest of the world. */
    private val regionCodes = listOf(
        "US", "GB", "CA", "AU", "DE", "FR", "IT", "ES", "NL", "SE", "CZ", "PT", "DK", "NO", "FI",
        "PL", "TH", "VN", "ID", "HK", "TW", INTL
    )

    private fun regionInfo(code: String): RegionInfo {
        val intl = code == INTL
        val currency = if (intl) "USD" else try {
            Currency.getInstance(Locale("", code)).currencyCode
        } catch (e: Exception) {
            "USD"
        }
        return RegionInfo(
            code,
            if (intl) "International" else Locale("", code).getDisplayCountry(Locale.ENGLISH),
            "https://res.shop.example/img/flag_${code.lowercase()}.png",
            currency
        )
    }

    private val regionInfoList: List<RegionInfo> by lazy { regionCodes.map { regionInfo(it) } }

    /** The regions to shop in. */
    fun getRegionInfos(): List<RegionInfo> = regionInfoList

    /** Every country an address can be in, the shop's regions first. */
    fun getRegionAllInfos(): List<RegionInfo> = allInfos

    private val allInfos: List<RegionInfo> by lazy {
        regionInfoList + Locale.getISOCountries().filter { !regionCodes.contains(it) }.map { regionInfo(it) }
    }

    fun getRegionInfoMap(): Map<String, RegionInfo> = infoMap

    private val infoMap: Map<String, RegionInfo> by lazy { allInfos.associateBy { it.region_code ?: "" } }

    val regionInfoMap: Map<String, RegionInfo>
        @JvmName("regionInfoMapProperty") get() = getRegionInfoMap()

    fun getUsRegionInfo(): RegionInfo = regionInfoList.first()

    /** The chosen region; before any choice, the system's country when the shop sells there, else the US. */
    fun getRegionSP(): RegionInfo =
        SPUtils.getInstance().getString(SP_APP_REGION, null)?.takeIf { it.isNotBlank() }
            ?.json2Obj(RegionInfo::class.java)
            ?: regionInfoList.firstOrNull { it.region_code == LocalManageUtil.localeCountry.uppercase() }
            ?: getUsRegionInfo()

    val regionSP: RegionInfo
        @JvmName("regionSPProperty") get() = getRegionSP()

    fun setRegionSP(region: RegionInfo) {
        SPUtils.getInstance().putString(SP_APP_REGION, region.obj2Json())
    }

    /** Where most shoppers of a region that spans several zones live; the other regions have one zone. */
    private val mainZones = mapOf(
        "US" to "America/New_York", "CA" to "America/Toronto", "AU" to "Australia/Sydney",
        "ES" to "Europe/Madrid", "PT" to "Europe/Lisbon", "ID" to "Asia/Jakarta"
    )

    /** The time zone of the chosen region (where most of its shoppers live), or the device's. */
    fun getTimeZoneSP(): TimeZone {
        val code = getRegionSP().region_code ?: return TimeZone.getDefault()
        val id = mainZones[code] ?: try {
            android.icu.util.TimeZone.getAvailableIDs(code).firstOrNull()
        } catch (e: Throwable) {
            null
        }
        return id?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
    }

    val timeZoneSP: TimeZone
        @JvmName("timeZoneSPProperty") get() = getTimeZoneSP()
}
