/*
 * Checks two ways a session ends. One is a logout confirmed from the profile's menu. The other is
 * a refresh token the server refuses when MainActivity starts. In both, the welcome screen is the
 * next activity started, the signed-in flag is false and the stored token JSON is empty. Each test
 * signs in as a new account first, then reads the access token from the stored JSON.
 */
package com.meltavex.android.ui.profile.self

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.ui.authintication.launch
import com.meltavex.android.ui.authintication.newAccount
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    /** Log out from the profile's menu: the stand-in forgets the tokens and the session ends. */
    @Test
    fun logsOut() {
        signIn(newAccount())
        val prefs = Injekt.get<PreferenceHelper>()
        // Parses the stored token JSON to get the access token the backend knows.
        val token = Gson().fromJson(prefs.authWebTokken, WebToken::class.java).access_token
        // Checked before logout, so the null check afterwards shows the logout removed the token.
        assertNotNull(Backend.forApp.userOf(token))

        val profile = launch(ProfileActivity::class.java)
        // Fires the menu action directly, without opening the menu.
        profile.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_logout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals(WelcomeActivity::class.java.name, profile.started().component?.className)
        assertNull(Backend.forApp.userOf(token))
        assertFalse(prefs.authenticated().get())
        assertEquals("", prefs.authWebTokken)
    }

    /** The server refuses the session's refresh token: the app signs the user out and shows the welcome screen. */
    @Test
    fun aRefusedSessionSignsOut() {
        signIn(newAccount())
        val prefs = Injekt.get<PreferenceHelper>()
        // Revokes the tokens on the backend only; the app still holds them and finds out when it
        // next uses them.
        Backend.forApp.revokeTokens(Gson().fromJson(prefs.authWebTokken, WebToken::class.java).access_token)
        // Launching the main screen is enough: it goes straight to the welcome screen.
        assertEquals(WelcomeActivity::class.java.name, launch(MainActivity::class.java).started().component?.className)
        assertFalse(prefs.authenticated().get())
        assertEquals("", prefs.authWebTokken)
    }
}
