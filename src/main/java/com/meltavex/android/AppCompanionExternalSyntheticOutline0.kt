/*
 * One class fills three unrelated callback roles. It is a Bundleable creator that delegates to
 * DeviceInfo.CREATOR, an RxJava Action that logs a rate limiter write success, and an ExoPlayer
 * ListenerSet event that forwards a stored player error to analytics listeners. A static helper
 * also appends an exception's stack trace to a builder and logs the result.
 */
package com.meltavex.android

import android.os.Bundle
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.firebase.inappmessaging.internal.Logging
import io.reactivex.functions.Action
import logcat.LogPriority
import logcat.LogcatLogger
import logcat.asLog

/* synthetic */ class AppCompanionExternalSyntheticOutline0() :
    Bundleable.Creator<Bundleable>, Action, ListenerSet.Event<AnalyticsListener> {

    private var eventTime: AnalyticsListener.EventTime? = null
    private var error: ExoPlaybackException? = null

    /**
     * Only this constructor fills eventTime and error. An instance built with no arguments suits
     * run and fromBundle, but invoke on it fails at the non-null assertion on eventTime.
     */
    constructor(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) : this() {
        this.eventTime = eventTime
        this.error = error
    }

    override fun invoke(listener: AnalyticsListener) {
        listener.onPlayerErrorChanged(eventTime!!, error)
    }

    override fun run() {
        Logging.logd("Rate limiter client write success")
    }

    /**
     * Restores a DeviceInfo from the bundle, with the return type widened to Bundleable.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        return DeviceInfo.CREATOR.fromBundle(bundle)
    }

    companion object {
        /**
         * Appends the exception's stack trace after whatever the builder already holds, such as a
         * prefix message. It then logs the combined text with className as the tag at the given
         * priority.
         */
        @JvmStatic
        fun logWithStackTrace(exception:Exception, builder: StringBuilder, logger: LogcatLogger, priority : LogPriority, className:String ):Unit {
            builder.append(exception.asLog())
            logger.log(priority,className,builder.toString())
        }
    }
}
