// Stand-in for the Adjust SDK (com.adjust.sdk): Adjust's attribution service can't be reached here.
// Sessions and events are written to the log and go nowhere else.
package com.adjust.sdk

import android.content.Context
import android.util.Log

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS }

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    private var logLevel = LogLevel.INFO

    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String) {
    private val partnerParameters = LinkedHashMap<String, String?>()
    private var orderId: String? = null
    private var revenue: Pair<Double, String?>? = null

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    fun setRevenue(revenue: Double, currency: String?) {
        this.revenue = revenue to currency
    }

    fun addPartnerParameter(key: String, value: String?) {
        partnerParameters[key] = value
    }

    override fun toString() = "$eventToken order=$orderId revenue=$revenue $partnerParameters"
}

object Adjust {
    private var config: AdjustConfig? = null

    @JvmStatic fun onCreate(config: AdjustConfig) {
        this.config = config
    }

    /**
     * In this stub onResume and onPause do nothing; in the real SDK they mark the app as
     * foreground or background, and session tracking depends on that.
     */
    @JvmStatic fun onResume() {}

    @JvmStatic fun onPause() {}

    @JvmStatic fun trackEvent(event: AdjustEvent) {
        if (config != null) Log.d("Adjust", event.toString())
    }
}
