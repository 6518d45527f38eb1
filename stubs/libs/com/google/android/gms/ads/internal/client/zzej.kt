// Stand-in for the Google Mobile Ads internal client the app starts the SDK through
// (zzej.zzf().zzm(context, listener), as the SDK's own initialize call does). No ad service is
// rebuilt: it tells the listener the stand-in SDK is ready.
package com.google.android.gms.ads.internal.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

@Suppress("ClassName")
class zzej private constructor() {
    fun zzm(context: Context, listener: OnInitializationCompleteListener?) {
        Handler(Looper.getMainLooper()).post {
            listener?.onInitializationComplete(InitializationStatus(mapOf("stand-in" to "READY")))
        }
    }

    companion object {
        private val instance = zzej()

        @JvmStatic
        fun zzf() = instance
    }
}
