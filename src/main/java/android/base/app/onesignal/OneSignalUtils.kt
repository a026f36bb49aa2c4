/*
 * Builds a Completable that waits for OneSignal to report a device state and a non-blank player
 * id, then sends that id to the server through UserService.updatePlayerID. The polling sleeps on
 * the subscribing thread, for up to about 40 seconds in total.
 */
package android.base.app.onesignal

import android.os.SystemClock
import com.onesignal.OSDeviceState
import com.onesignal.OneSignal
import io.reactivex.Single
import lib.base.common.http.ApiException
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.component.user.api.UserService
import lib.component.user.entity.PushParam

object OneSignalUtils {

    /**
     * Single.just reads the device state once, when updatePlayerID() is called, not when the
     * result is subscribed.
     */
    fun updatePlayerID() = Single.just(OneSignal.getDeviceState())
        .flatMapCompletable {
            var playStates: OSDeviceState? = it
            var reCount = 0
            // Each pass refetches and then sleeps 1 s. On the 20th failed pass an ApiException is
            // thrown, and flatMapCompletable emits it as an error.
            while (playStates == null) {
                playStates = OneSignal.getDeviceState()
                SystemClock.sleep(1000)
                reCount++
                if (reCount >= 20) throw ApiException("OneSignal getPermissionSubscriptionState is null")
            }
            var playerID: String? = playStates.userId
            reCount = 0
            // The counter restarts, giving another 20 tries. A blank id counts as missing.
            while (playerID == null || playerID.isBlank()) {
                playerID = OneSignal.getDeviceState()?.userId
                SystemClock.sleep(1000)
                reCount++
                if (reCount >= 20) throw ApiException("OneSignal userID is null")
            }
            LogUtils.e("getUserIpInfo updatePlayerID:PlayerID[$playerID]")

            ImageLoaderManager.getInstance().getRetrofit().create(UserService::class.java)
                .updatePlayerID(PushParam(playerID))
        }
}
