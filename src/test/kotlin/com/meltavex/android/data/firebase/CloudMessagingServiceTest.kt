/*
 * Calls the messaging service directly through onMessageReceived and onNewToken, then looks for
 * the effects elsewhere. For a push, these are the posted notification, its tap target and its row
 * in the notification table. For a token, these are the preference and the user's entry in the
 * backend's users table. The effects arrive off the test thread, so the checks wait with
 * waitUntil.
 */
package com.meltavex.android.data.firebase

import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.meltavex.android.App
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class CloudMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric builds the service and runs its onCreate before any test calls it.
     */
    private val service = Robolectric.setupService(CloudMessagingService::class.java)

    /** A comment on the user's post: stored, shown, and its tap opens the post. */
    @Test
    fun socialPushIsStoredAndShownAndOpensThePost() {
        // Every payload value is a string, as it travels in the message Bundle. The assertion
        // below expects the placeholder in the text to render as the bare name "Rin".
        val data = mapOf(
            "notification_type" to "social", "notification_action_id" to "4", "notification_text_id" to "77",
            "notification_read_status" to "unread", "notification_sent_at" to "2026-12-01 10:00:00",
            "notification_text" to "{{users.2.Rin}} commented on your post", "user_id" to "2", "post_id" to "5",
            "comment_id" to "9",
        )
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil { manager.allNotifications.isNotEmpty() }
        // single() also fails if more than one notification was posted.
        val shown = manager.allNotifications.single()
        assertEquals("Rin commented on your post", shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals(PostDetailsActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // The row is keyed by text id 77, and the action id "4" is stored as the number 4.
        assertEquals(4L, runBlocking { Injekt.get<AppDatabase>().notification.find(77) }!!.notification_action_id)
    }

    /** The FCM token goes to the server only for a signed-in user. */
    @Test
    fun newTokenIsSentOnlyWhenSignedIn() {
        val prefs = Injekt.get<PreferenceHelper>()
        service.onNewToken("token-1")
        // Without a signed-in user the token is not saved, so the preference keeps its empty
        // default.
        assertEquals("", prefs.fcmToken().get())

        signIn()
        App.androidId = "device-1" // the device's id, which Robolectric's settings lack
        service.onNewToken("token-2")
        // The local preference is updated only after the server call, so waiting on it also waits
        // for the send.
        waitUntil { prefs.fcmToken().get() == "token-2" }
        val user = Backend.forApp.table("users").first { it["email"].asString == "sakura@example.com" }
        // Only "token-2" is listed; the token given before sign-in never reached the user's entry.
        assertEquals(listOf("token-2"), user["fcm_tokens"].asJsonObject.entrySet().map { it.value.asString })
    }
}
