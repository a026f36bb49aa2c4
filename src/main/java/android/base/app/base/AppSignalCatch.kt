/*
 * Handles a caught native signal in three steps. It first reports the signal number and both stack
 * traces through LogEventUtils. It then starts the app's launch activity in a new, cleared task
 * and ends the current process.
 */
package android.base.app.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import androidx.annotation.RequiresApi
import com.example.lib_signal.CallOnCatchSignal
import kotlin.system.exitProcess
import lib.base.business.utils.LogEventUtils

class AppSignalCatch : CallOnCatchSignal {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCatchSignal(context: Context, signal: Int, nativeStackTrace: String, javaStackTrace: String) {
        LogEventUtils.postException(
            "SignalCatch[${signal}]\n" +
                    "javaStackTrace:\n$javaStackTrace\n" +
                    "nativeStackTrace:\n$nativeStackTrace"
        )
        // Relaunch the app in a fresh task, then kill the crashed process
        var mStartActivity = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // CLEAR_TASK only takes effect together with NEW_TASK, which is also needed when starting
        // from a non-activity context; together they drop the old back stack.
        mStartActivity?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        mStartActivity?.setAction("restart")
        context.startActivity(mStartActivity)
        // The relaunch is requested before the process is killed; exitProcess(0) is a second way
        // out of the process.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
