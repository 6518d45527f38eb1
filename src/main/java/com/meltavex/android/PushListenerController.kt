/*
 * Reports whether a push provider's services are available on the device and which push type it
 * uses. The type constants are tagged by an IntDef annotation kept only in source, for lint
 * checks. The Google provider is a singleton that checks Google Play services once and reuses the
 * answer.
 */
package com.meltavex.android

import androidx.annotation.IntDef
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

object PushListenerController {
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(PUSH_TYPE_FIREBASE, PUSH_TYPE_HUAWEI)
    annotation class PushType

    interface IPushListenerServiceProvider {
        fun hasServices(): Boolean
        val pushType: Int
    }

    class GooglePushListenerServiceProvider private constructor() : IPushListenerServiceProvider {
        companion object {
            val INSTANCE = GooglePushListenerServiceProvider()
        }

        private var _hasServices: Boolean? = null

        /**
         * The first call caches true only when availability is ConnectionResult.SUCCESS. Any
         * exception, including a null App.appContext, caches false, so later calls never query
         * again.
         */
        override fun hasServices(): Boolean {
            if (_hasServices == null) {
                try {
                    _hasServices = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.appContext!!) == ConnectionResult.SUCCESS)
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    _hasServices = false
                }
            }
            return _hasServices!!
        }

        override val pushType: Int
            get() = PUSH_TYPE_FIREBASE
    }

    const val PUSH_TYPE_FIREBASE = 1
    const val PUSH_TYPE_HUAWEI = 2
}
