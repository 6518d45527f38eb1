/*
 * Serves as an ExoPlayer ListenerSet event, a native-ad-loaded callback and a task failure
 * listener, casting target to a different type for each role.
 */
package com.meltavex.android.ui.anime.info

import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnFailureListener
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.ui.setting.UserSettingsFragment
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

// One listener class shared by several callbacks, selected by classId.
class SeriesFragmentExternalSyntheticLambda2(private val target: Any, private val classId: Int) : ListenerSet.Event<Any>, NativeAd.OnNativeAdLoadedListener, OnFailureListener {
    /**
     * Ignores classId: target must be an EventTime, and each registered listener receives
     * onDrmKeysLoaded with it.
     */
    override fun invoke(listener: Any) {
      (listener as AnalyticsListener).onDrmKeysLoaded(target as AnalyticsListener.EventTime)
    }

    /**
     * Target must be a SeriesFragment, and the loaded ad is handed to its support view model.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
      val fragment = target as SeriesFragment
      fragment.supportViewModel.setNativeAd(nativeAd)
    }

    override fun onFailure(error: Exception) {
      val priority = LogPriority.DEBUG
      // Failures are logged at DEBUG under WelcomeActivity when classId is 2, otherwise under
      // UserSettingsFragment.
      when (classId) {
        2 -> {
          val activity = target as WelcomeActivity
          activity.logcat(priority) { error.asLog() }
        }
        else -> {
          val fragment = target as UserSettingsFragment
          fragment.logcat(priority) { error.asLog() }
        }
      }
    }
}
