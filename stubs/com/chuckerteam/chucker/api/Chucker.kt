// Stand-in for Chucker (com.chuckerteam.chucker), the HTTP inspector of debug builds: it is not usable
// here. The interceptor passes every call through unchanged and records nothing; the launch intent
// names Chucker's screen, which does not exist here.
package com.chuckerteam.chucker.api

import android.content.Context
import android.content.Intent
import okhttp3.Interceptor
import okhttp3.Response

class ChuckerInterceptor(context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

object Chucker {
    @JvmStatic fun getLaunchIntent(context: Context): Intent =
        Intent("com.chuckerteam.chucker.SHOW_TRANSACTIONS").setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
