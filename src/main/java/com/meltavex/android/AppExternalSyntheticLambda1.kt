/*
 * AdMob initialization callback that writes the SDK's initialization status to the debug log
 * through the App instance given at construction.
 */
package com.meltavex.android

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import logcat.LogPriority
import logcat.logcat

/* synthetic */ class AppExternalSyntheticLambda1(private val app: App) :
    OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        app.logcat(LogPriority.DEBUG) { "AdMob Sdk Initialize $initializationStatus" }
    }
}
