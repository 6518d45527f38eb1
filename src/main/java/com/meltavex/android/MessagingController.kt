/*
 * Wraps Firebase Cloud Messaging behind a provider interface so callers can fetch the push token
 * and manage topic subscriptions. Each topic-specific helper on the interface passes a one-element
 * list with a fixed topic name to subscribeToList or unsubscribeToList. The Google implementation
 * is a singleton reached through INSTANCE. Token fetching turns the Firebase task callback into a
 * suspend call that resumes with null on failure, while topic calls only log their outcome.
 */
package com.meltavex.android

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import kotlin.coroutines.resume

object MessagingController {
    interface IMessagingSubscriptionProvider {

        /**
         * Obtains token for push notifications
         *
         * @return Token in String format, or null if it could not be fetched
         */
        suspend fun getToken(): String?

        /**
         * Subscribe to meltavex event topic
         */
        fun subscribeToMeltavexEvent() = subscribeToList(listOf("event_topic"))

        /**
         * Subscribe to news topic
         */
        fun subscribeToNews() = subscribeToList(listOf("news_topic"))

        /**
         * Unsubscribe from meltavex event topic
         */
        fun unsubscribeToMeltavexEvent() = unsubscribeToList(listOf("event_topic"))

        /**
         * Unsubscribe from news topic
         */
        fun unsubscribeToNews() = unsubscribeToList(listOf("news_topic"))

        /**
         * Subscribe to an array of topics
         *
         * @param topics List of topics
         */
        fun subscribeToList(topics: List<String>)

        /**
         * Unsubscribe from an array of topics
         *
         * @param topics List of topics
         */
        fun unsubscribeToList(topics: List<String>)
    }

    class GoogleMessagingServiceProvider private constructor() : IMessagingSubscriptionProvider {

        companion object {
            val INSTANCE = GoogleMessagingServiceProvider()
        }

        /**
         * Suspends until the Firebase token task completes, then resumes with the token on success
         * or with null when the task fails, so callers handle a missing token rather than an
         * exception from the fetch.
         */
        override suspend fun getToken(): String? =
            suspendCancellableCoroutine { continuation ->
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Reading the result is guarded so that any exception thrown here resumes
                        // the coroutine with null instead of escaping the listener and leaving the
                        // caller suspended.
                        try {
                            val token = task.result
                            logcat { "token = $token" }
                            continuation.resume(token)
                        } catch (e: Exception) {
                            continuation.resume(null)
                        }
                    } else {
                        val exception = task.exception
                        logcat(LogPriority.WARN) {
                            // The warning starts with a fixed message, and when the task carries
                            // an exception, a newline and the exception's log form are appended.
                            var message = "Fetching FCM registration token failed"
                            if (exception != null) {
                                if (message.isNotBlank()) message += "\n"
                                message += exception.asLog()
                            }
                            message
                        }
                        continuation.resume(null)
                    }
                }
            }

        override fun subscribeToList(topics: List<String>) {
            // Each topic gets its own independent request. Results arrive asynchronously and are
            // only logged, so this returns before any subscription is confirmed and no failure
            // reaches the caller.
            topics.forEach { topic ->
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener { task ->
                        val msg = if (task.isSuccessful) "Subscribed $topic" else "Subscribe failed $topic"
                        logcat { msg }
                    }
            }
        }

        override fun unsubscribeToList(topics: List<String>) {
            // Mirrors subscribeToList: one asynchronous request per topic, with the outcome only
            // logged.
            topics.forEach { topic ->
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener { task ->
                        val msg = if (task.isSuccessful) "Unsubscribed $topic" else "Unsubscribed failed $topic"
                        logcat { msg }
                    }
            }
        }

    }
}
