package com.meltavex.android.data.firebase

import com.meltavex.android.App

/**
 * Each call forwards unchanged to App.messagingProvider. Nothing is checked here, so empty topic
 * lists and failures are handled by that provider.
 */
object FireBaseUtil {

    /**
     * subscribes to Meltavex event notifications
     */
    fun subscribeToMeltavexEvent() = App.messagingProvider.subscribeToMeltavexEvent()

    /**
     * un subscribe to Meltavex event notifications
     *
     */
    fun unsubscribeToMeltavexEvent() = App.messagingProvider.unsubscribeToMeltavexEvent()

    /**
     * Subscribes to notifications for the given topics
     * @param topics notifications to subscribe to
     */
    fun subscribeToList(topics: List<String>) = App.messagingProvider.subscribeToList(topics)


    /**
     * Unsubscribes to notifications for the given topics
     * @param topics notifications to unsubscribe to
     */
    fun unsubscribeToList(topics: List<String>) = App.messagingProvider.unsubscribeToList(topics)


    /**
     * subscribe to Meltavex app News updates
     */
    fun subscribeToNews() = App.messagingProvider.subscribeToNews()

    /**
     * un subscribe to Meltavex app News updates
     */
    fun unsubscribeToNews() = App.messagingProvider.unsubscribeToNews()

}
