/*
 * Runs the app under Robolectric, which starts the Application that the manifest names, and checks
 * its wiring end to end. The first test reads what start-up registered. The poll test drives an
 * emitted post state through to a scheduled alarm and the notification that follows it. The socket
 * tests connect the app's socket to Backend.forApp and wait for each event to reach the app's
 * flows, preferences or database, or pass one raw message straight to the handler. Every test
 * reads shared singletons through Injekt.
 */
package com.meltavex.android

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.backend.Backend
import com.meltavex.android.backend.notifyUser
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.notification.Notifications
import com.meltavex.android.data.post.CreatePostService
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.ui.read
import com.meltavex.android.ui.waitUntil
import io.socket.client.IO
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startsFromTheManifestAndRegistersItsModule() {
        assertTrue(app is ApplicationLoader21Imp)
        // Each type is looked up twice and both lookups must return the same instance, so each is
        // one shared object rather than one built per get.
        assertSame(Injekt.get<PreferenceHelper>(), Injekt.get<PreferenceHelper>())
        assertSame(Injekt.get<AppDatabase>(), Injekt.get<AppDatabase>())
        assertSame(Injekt.get<Gson>(), Injekt.get<Gson>())
        assertEquals("#class", Injekt.get<Json>().configuration.classDiscriminator)
        val manager = app.getSystemService(NotificationManager::class.java)
        assertEquals(
            setOf(Notifications.CHANNEL_COMMON, Notifications.CHANNEL_PUSH_NOTIFICATION, Notifications.CHANNEL_POST),
            manager.notificationChannels.map { it.id }.toSet()
        )
        // Exactly one FirebaseApp, the default one, must exist after start-up.
        assertEquals(listOf(FirebaseApp.DEFAULT_APP_NAME), FirebaseApp.getApps(app).map { it.name })
        assertTrue(ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED))
    }

    @Test
    fun pollReminderFiresItsNotificationWhenThePollEnds() {
        val prefs = Injekt.get<PreferenceHelper>()
        val start = System.currentTimeMillis()
        // The emitted pair carries the post id 42; idling the main looper lets whatever collects
        // it schedule the alarm before the checks run.
        runBlocking { CreatePostService.updatePostState.emit("0 1 30" to 42L) }
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        val end = start + TimeUnit.MINUTES.toMillis(90)
        // The trigger time must be 90 minutes after the emit, bounded below by the time taken
        // before emitting and above by the time now, so exact timing does not matter.
        assertTrue(alarm.triggerAtMs in end..System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(90))
        assertTrue("42" in prefs.pollsNotificationIds().get())

        // Firing the alarm and idling lets its target run; afterwards a notification must exist
        // under ID_POLL and 42 must be gone from the stored ids.
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(Notifications.ID_POLL)
        assertEquals(
            "تم انتهاء الاستطلاع , اضغط لمشاهدة النتائج",
            notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        )
        assertEquals("https://app.example/post/42", shadowOf(notification.contentIntent).savedIntent.dataString)
        assertFalse("42" in prefs.pollsNotificationIds().get())
    }

    /** Over the stand-in's socket a run-out token is replaced, presence, a chat message and a notification reach what listens. */
    @Test
    fun socketHandsEachEventToWhatListens() = runBlocking {
        val backend = Backend.forApp
        val prefs = Injekt.get<PreferenceHelper>()
        val tokens = backend.issueTokens(1)
        val old = tokens["access_token"].asString
        prefs.authWebTokken = Gson().toJson(WebToken(old, 60, "Bearer", "*", tokens["refresh_token"].asString))
        backend.expireAccessTokens()
        // The shared socket is closed and cleared, so connectSocketAndCreateIfNeeded builds a new
        // one from the token stored above, which the backend has just expired.
        App.socket?.close()
        App.socket = null
        App.connectSocketAndCreateIfNeeded(1, old, prefs, Injekt.get(), connectNow = true)
        waitUntil { 1L in backend.socket.onlineUsers() && prefs.onlineUserList().get() == listOf(1L) }
        val renewed = Gson().fromJson(prefs.authWebTokken, WebToken::class.java).access_token
        assertEquals(1L, backend.userOf(renewed))

        // A second client, user 1501, joins and then leaves; the app must report both on its
        // connected and disconnected flows.
        val other = IO.socket(backend.socket.url, IO.Options().apply {
            query = "user_id=1501&token=${backend.issueTokens(1501)["access_token"].asString}"
        }).connect()
        assertEquals(1501L, withTimeout(60_000) { App.userConnectedFlow.first() })
        other.close()
        assertEquals(1501L, withTimeout(60_000) { App.userDisconnectedFlow.first() })

        backend.socket.push(
            1, "messagesV2",
            JSONObject().put("message_id", 9).put("conversation_id", 3).put("sender_id", 2)
                .put("recipient_id", 1).put("message_text", "hello").put("created_at", "2026-01-01 10:00:00")
        )
        val message = withTimeout(60_000) { App.chatInternalNotificationFlow.first() }
        assertEquals("hello" to 2L, message.message_text to message.sender_id)

        val sent = backend.notifyUser(1, JsonObject().apply {
            addProperty("notification_action_id", 1); addProperty("notification_text", "Tenten started following you"); addProperty("user_id", 1503)
        })
        val dao = Injekt.get<AppDatabase>().notification
        // The notification is read back from the database by the id the backend returned, polling
        // until it is stored.
        waitUntil { read { dao.find(sent["notification_text_id"].asLong) }?.notification_text == "Tenten started following you" }
    }

    /** A chat message on the first socket event whose optional ids come as JSON null is still read. */
    @Test
    fun socketMessageWithNullIdsIsRead() = runBlocking {
        val prefs = Injekt.get<PreferenceHelper>()
        prefs.messageBadge().set(false)
        val text = """{"message_id":9,"conversation_id":3,"sender_id":2,"recipient_id":1,"is_deleted":0,"message_text":"hello",
            "created_at":"2026-01-01 10:00:00","image_id":null,"gif_id":null,"sticker_id":null,"message_type":0,"quote_message_id":null}"""
        // The handler is called directly with JSON nulls for the optional ids. The message badge
        // is cleared first, so finding it set afterwards shows the message was read.
        handleMessageSocket(this, arrayOf(text), Injekt.get<AppDatabase>().conversation, prefs)
        assertTrue(prefs.messageBadge().get())
    }
}
