/*
 * Shows each emitted MessageData as an in-app banner over MainActivity, with its custom layout
 * filled by MessageCookieViewInitializer.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.R
import com.meltavex.android.model.user.MessageData
import kotlinx.coroutines.flow.FlowCollector
import org.aviran.cookiebar2.CookieBar

private class MainActivityOnCreate12Collector(
    private val activity: MainActivity
) : FlowCollector<MessageData> {
    override suspend fun emit(value: MessageData) {
        // Dismissing any current banner first keeps a new message from stacking on an old one.
        CookieBar.dismiss(activity)
        // The banner dismisses itself after a time, can be swiped away and sits below the action
        // bar.
        CookieBar.build(activity)
            .setCustomView(R.layout.internal_message_notification)
            .setCustomViewInitializer(
                MessageCookieViewInitializer(value)
            )
            .setEnableAutoDismiss()
            .setSwipeToDismiss()
            .setTopPositionBelowActionBar()
            .setCookiePosition()
            .show()
    }
}
