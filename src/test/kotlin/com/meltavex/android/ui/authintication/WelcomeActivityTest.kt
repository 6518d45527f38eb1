/*
 * Robolectric tests of the welcome screen's social sign-ins. The tests find the visible buttons,
 * press one, and check the started screen, the session flags in preferences and the user row
 * stored in the backend. Google's flow is replayed by hand: the test captures the sign-in request
 * and answers it with a result intent that carries an account whose ID token holds chosen claims.
 * Doing this twice checks that the second sign-in finds the same user.
 */
package com.meltavex.android.ui.authintication

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.material.button.MaterialButton
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.allViews
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    /**
     * The same preference helper the app uses, read for the session state and the profile user.
     */
    private val prefs = Injekt.get<PreferenceHelper>()

    /** The welcome screen's buttons: Apple, Google, e-mail. */
    private fun buttons(screen: WelcomeActivity) = screen.window.decorView.allViews().filterIsInstance<MaterialButton>().filter { it.isShown }

    /** Apple goes through Firebase; the stand-in makes a new account, which starts with the intro. */
    @Test
    fun signsInWithApple() {
        // Runs the backend's getter before the screen makes any request.
        Backend.forApp
        val screen = launch(WelcomeActivity::class.java)
        // Buttons are listed in view-tree order and only while shown; the first one is Apple.
        buttons(screen)[0].performClick()
        assertEquals(IntroActivity::class.java.name, screen.started().component?.className)
        assertTrue(prefs.authenticated().get())
        assertTrue(prefs.isSociallyAuthenticated)
        val user = storedUser(prefs.profileUser().get().user_id)!!
        // The stored Apple id must start with "apple.com.".
        assertTrue(user["apple_id"].asString.startsWith("apple.com."))
    }

    /** Google's ID token names the account: the second sign-in finds the one the first made. */
    @Test
    fun signsInWithGoogleAndFindsTheAccountAgain() {
        Backend.forApp
        // A local function, because the test signs in with Google twice and each time needs a
        // fresh screen.
        fun signInWithGoogle(): WelcomeActivity {
            val screen = launch(WelcomeActivity::class.java)
            // The second visible button is Google.
            buttons(screen)[1].performClick()
            // The sign-in request the screen started; its result is delivered by hand below.
            val request = shadowOf(screen).nextStartedActivity
            val claims = """{"sub":"google-42","email":"hana@gmail.com","name":"Hana"}"""
            // The claims JSON goes into the middle of three dot-separated parts, encoded as
            // URL-safe Base64 without line breaks. The third part, taken from `nanoTime`, makes
            // the two tokens differ.
            val token = "h." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".${System.nanoTime()}"
            val account = GoogleSignInAccount.zaa("google-42", token, "hana@gmail.com", "Hana", null, null, null, 0L, "google-42", emptySet())
            // Answers the captured request with `RESULT_OK` and a success status, as if the
            // sign-in screen had returned.
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
            return screen
        }
        // The first Google sign-in makes a new account, so the intro opens.
        assertEquals(IntroActivity::class.java.name, signInWithGoogle().started().component?.className)
        val id = prefs.profileUser().get().user_id
        // The stored full name comes from the "name" claim.
        assertEquals("Hana", storedUser(id)!!["user_full_name"].asString)

        // The second sign-in with the same "sub" finds the existing account and goes straight to
        // the main screen under the same user id.
        assertEquals(MainActivity::class.java.name, signInWithGoogle().started().component?.className)
        assertEquals(id, prefs.profileUser().get().user_id)
    }
}
