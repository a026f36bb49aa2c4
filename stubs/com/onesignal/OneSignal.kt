// Stand-in for the OneSignal push SDK (com.onesignal): OneSignal's push service can't be reached here,
// so no notification arrives and the opened handler is only kept. After initWithContext the device
// state has a player id, made once per install and kept in SharedPreferences.
package com.onesignal

import android.content.Context
import org.json.JSONObject
import java.util.UUID

class OSDeviceState(val userId: String?)

class OSNotification(val additionalData: JSONObject?) {
    fun toJSONObject() = JSONObject().put("additionalData", additionalData)
}

class OSNotificationAction(val type: ActionType, val actionId: String?) {
    enum class ActionType { Opened, ActionTaken }
}

class OSNotificationOpenedResult(val notification: OSNotification, val action: OSNotificationAction)

object OneSignal {
    fun interface OSNotificationOpenedHandler {
        fun notificationOpened(result: OSNotificationOpenedResult)
    }

    private var playerId: String? = null
    private var appId: String? = null
    private var openedHandler: OSNotificationOpenedHandler? = null

    @JvmStatic fun initWithContext(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences("onesignal_stub", Context.MODE_PRIVATE)
        playerId = prefs.getString("player_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("player_id", it).apply() }
    }

    @JvmStatic fun setAppId(appId: String) {
        this.appId = appId
    }

    @JvmStatic fun setNotificationOpenedHandler(handler: OSNotificationOpenedHandler?) {
        openedHandler = handler
    }

    /** Null until initWithContext, as in the real SDK. */
    @JvmStatic fun getDeviceState(): OSDeviceState? = playerId?.let { OSDeviceState(it) }
}
