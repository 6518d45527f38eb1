/*
 * Robolectric tests of the e-mail sign-in screen and its forgot-password dialog, run against the
 * backend's accounts. `login` fills the two fields and presses confirm, and the tests then read
 * the next started screen, toasts, field errors and the stored preferences. Which screen follows
 * depends on the account: one that has signed in before goes to the main screen, while a new one
 * from `newAccount` goes to the intro.
 */
package com.meltavex.android.ui.authintication

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * The same preference helper the app gets from Injekt, so the session the screen stores is
     * visible here.
     */
    private val prefs = Injekt.get<PreferenceHelper>()

    private fun login(email: String, password: String): LoginActivity {
        // Reading `Backend.forApp` runs its getter before the screen sends its first request.
        Backend.forApp
        // The submitted screen is returned, so callers can read its errors, toasts and started
        // screens.
        return launch(LoginActivity::class.java).apply {
            binding.email.setText(email)
            binding.password.setText(password)
            binding.confirm.performClick()
        }
    }

    /** An account that has signed in before lands on the main screen with its session stored. */
    @Test
    fun signsInAndOpensTheMainScreen() {
        // An existing account that has signed in before.
        val screen = login("sakura@example.com", "secret123")
        assertEquals(MainActivity::class.java.name, screen.started().component?.className)
        assertTrue(prefs.authenticated().get())
        assertEquals("sakura", prefs.profileUser().get().user_handle)
        // The stored web token must include an access token.
        assertTrue(prefs.authWebTokken.contains("access_token"))
    }

    /** A first sign-in goes through the intro; empty fields and a wrong password are refused. */
    @Test
    fun refusesEmptyFieldsAndAWrongPasswordAndIntroducesANewAccount() {
        val empty = login("", "")
        // Both fields are left empty, so each gets the required-field error from resources.
        assertEquals(empty.getString(R.string.error_field_required), empty.binding.email.error)
        assertEquals(empty.getString(R.string.error_field_required), empty.binding.password.error)

        // `newAccount` registers with the default password "secret123", which the sign-in below
        // reuses.
        val email = newAccount()
        val wrong = login(email, "not-the-password")
        // The refusal text comes from the backend's reply and is shown as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "These credentials do not match our records." }
        assertFalse(prefs.authenticated().get())
        // A refused sign-in starts no screen and leaves the session unset.
        assertNull(org.robolectric.Shadows.shadowOf(wrong).nextStartedActivity)

        // The first successful sign-in of this new account opens the intro, not the main screen.
        assertEquals(IntroActivity::class.java.name, login(email, "secret123").started().component?.className)
        assertTrue(prefs.authenticated().get())
    }

    /** Forgot password sends the address to the stand-in, which knows only its own accounts. */
    @Test
    fun forgotPasswordAsksTheServer() {
        // Empty credentials are used only to get a screen without starting a sign-in.
        val screen = login("", "")
        screen.binding.actionForgotPassword.performClick()
        // The forgot-password prompt is a `MaterialDialog` with an input field.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("nobody@example.com")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // An address with no account gets the backend's not-found message as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "We can't find a user with that email address." }

        // A second dialog is opened for a known address, and the success text comes from the app's
        // resources.
        screen.binding.actionForgotPassword.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).apply {
            getInputField().setText("sakura@example.com")
            getActionButton(WhichButton.POSITIVE).performClick()
        }
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.text_request_email_success) }
    }
}
