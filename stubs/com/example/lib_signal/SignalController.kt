// Stand-in for the native signal catcher module (com.example.lib_signal): it hooks native signals
// through a .so built for Android devices, which can't be loaded here. The stand-in keeps the signals
// it was asked to watch, finds the app's CallOnCatchSignal as the library does (ServiceLoader, through
// META-INF/services), and calls it when a watched signal is raised: raise() stands for the device.
package com.example.lib_signal

import android.content.Context
import java.util.ServiceLoader

interface CallOnCatchSignal {
    fun onCatchSignal(context: Context, signal: Int, nativeStackTrace: String, javaStackTrace: String)
}

class SignalController(private val context: Context) {
    fun initSignal(signals: IntArray) {
        watched = signals.copyOf()
        controller = this
    }

    companion object {
        var watched = IntArray(0)
            private set
        private var controller: SignalController? = null

        /** The device raises `signal` in the app's process: a watched one reaches the app's handler. */
        @JvmStatic
        fun raise(signal: Int) {
            val context = controller?.context?.takeIf { signal in watched } ?: return
            val stack = Thread.currentThread().stackTrace.joinToString("\n") { "\tat $it" }
            ServiceLoader.load(CallOnCatchSignal::class.java, CallOnCatchSignal::class.java.classLoader)
                .forEach { it.onCatchSignal(context, signal, "signal $signal", stack) }
        }
    }
}
