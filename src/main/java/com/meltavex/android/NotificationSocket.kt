/*
 * Stores one notification received from the notification socket, then updates the badge and posts
 * the notification to observers. The first argument is a JSON string whose "payload" object is
 * read a second time as BaseNotificationModel. Exceptions are logged and swallowed.
 */
package com.meltavex.android

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.data.database.NotificationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.BaseNotificationModel
import com.meltavex.android.model.toNotificationModel
import com.meltavex.android.util.NotificationCenter
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

internal suspend fun handleNotificationSocket(
    scope: CoroutineScope,
    args: Array<Any>,
    mGson: Gson,
    db: NotificationDao,
    prefs: PreferenceHelper
) {
    try {
        val data = args[0] as String
        scope.logcat { data }

        val wrapper = mGson.fromJson<JsonObject>(data)
        // If "payload" is missing, the null value throws here and nothing is stored.
        val notifyData = wrapper["payload"].asJsonObject.toString()

        val model = mGson.fromJson<BaseNotificationModel>(notifyData)
        // Action ids 12 through 15 are stored already marked "read", which also keeps the badge
        // below off for them.
        if (model.notification_action_id == 12L ||
            model.notification_action_id == 13L ||
            model.notification_action_id == 14L ||
            model.notification_action_id == 15L
        ) {
            model.notification_read_status = "read"
        }

        db.insert(model)

        // Only id 12 additionally posts byebyeNotification, with an empty string as its argument.
        if (model.notification_action_id == 12L) {
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.byebyeNotification, "")
        }
        // The badge is set to true only for an exact "unread" status. For example, action 13 is
        // forced to "read", so the badge is cleared.
        prefs.notificationBadge().set(model.notification_read_status == "unread")
        NotificationCenter.getGlobalInstance().postNotificationName(
            NotificationCenter.notificationSocketDidLoad,
            model.toNotificationModel()
        )

        scope.logcat { model.toString() }

    } catch (e: Exception) { scope.logcat(LogPriority.ERROR) { e.asLog() } }
}
