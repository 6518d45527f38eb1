/*
 * Runs a teardown against the activity's preferences, three database tables and the app-wide
 * socket. It then shows a dialog whose only exit is its button.
 */
package com.meltavex.android.ui.main

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.App
import com.meltavex.android.R
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

// Signs the user out, wipes the local data and tells them the account was suspended.
internal suspend fun CoroutineScope.showByeByeNotificationBody(activity: MainActivity) {
    // A failure in any step skips every remaining step, including the dialog, and is only logged.
    try {
        activity.preferences.logout()
        activity.db.notification.clearAll()
        activity.db.conversation.clearAll()
        activity.db.recentSearch.clearAll()
        App.socket?.close()
        App.socket = null
        // Non-cancelable, so back or an outside touch cannot dismiss it, and OK finishes the
        // activity.
        MaterialAlertDialogBuilder(activity)
            .setCancelable(false)
            .setTitle("ايقاف الحساب")
            .setMessage("تم ايقاف حسابك بسبب مخالفتك شروط الاستخدام")
            .setPositiveButton(R.string.text_ok) { _, _ -> activity.finish() }
            .show()
    } catch (e: Exception) {
        logcat(LogPriority.ERROR) { e.asLog() }
    }
}
