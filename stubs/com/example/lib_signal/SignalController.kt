// Stand-in for the native signal catcher module (com.example.lib_signal): it hooks native signals
// through a .so built for Android devices, which can't be loaded here. The stand-in keeps the signals
// it was asked to watch and installs no handler, so CallOnCatchSignal is never called.
package com.example.lib_signal

import android.content.Context

interface CallOnCatchSignal {
    fun onCatchSignal(context: Context, signal: Int, nativeStackTrace: String, javaStackTrace: String)
}

class SignalController(private val context: Context) {
    fun initSignal(signals: IntArray) {
        watched = signals.copyOf()
    }

    companion object {
        var watched = IntArray(0)
            private set
    }
}
