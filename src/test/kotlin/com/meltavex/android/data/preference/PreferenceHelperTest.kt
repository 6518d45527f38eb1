/*
 * Checks a fresh PreferenceHelper's defaults, writes several values and reads them through a
 * second instance over the same application. This shows that the values live in the stored
 * preferences and not in the object. It then logs out on that second instance and checks that the
 * access token and the poll notification ids are cleared.
 */
package com.meltavex.android.data.preference

import com.google.gson.Gson
import com.meltavex.android.model.oauth.WebToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.addSingleton

@RunWith(RobolectricTestRunner::class)
class PreferenceHelperTest {
    @Test
    fun defaultsThenStoredValuesReadBack() {
        // Gson is registered before the helper is built.
        Injekt.addSingleton(Gson())
        val prefs = PreferenceHelper(RuntimeEnvironment.getApplication())
        assertEquals(false, prefs.authenticated().get())
        assertEquals("latest_first", prefs.getCommentSortOrder(false))
        // The default sort order depends on the boolean argument: false gives "latest_first" and
        // true gives "earliest_first".
        assertEquals("earliest_first", prefs.getCommentSortOrder(true))
        assertEquals(0, prefs.chatUserCount().get())
        assertEquals(true, prefs.NotificationsSounds().get())
        assertEquals("", prefs.acssesToken().get())

        prefs.setCommentSortOrder("earliest_first", false)
        prefs.chatUserCount().set(3)
        prefs.onlineUserList().set(listOf(4L, 9L))
        prefs.authWebTokken = Gson().toJson(WebToken("abc", 60, "Bearer", "", "r"))
        val again = PreferenceHelper(RuntimeEnvironment.getApplication())
        assertEquals("earliest_first", again.commentSortOrder)
        assertEquals(3, again.chatUserCount().get())
        assertEquals(listOf(4L, 9L), again.onlineUserList().get())
        // The access token is read from the stored WebToken JSON, whose first value is "abc".
        assertEquals("abc", again.acssesToken().get())

        again.pollsNotificationIds().set(setOf("5"))
        again.logout()
        assertEquals("", again.acssesToken().get())
        assertEquals(emptySet<String>(), again.pollsNotificationIds().get())
    }
}
