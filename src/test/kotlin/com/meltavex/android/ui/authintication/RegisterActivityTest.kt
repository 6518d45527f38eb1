package com.meltavex.android.ui.authintication

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    private fun register(email: String, name: String, password: String) = launch(RegisterActivity::class.java).apply {
        binding.email.setText(email)
        binding.fullName.setText(name)
        binding.password.setText(password)
        binding.confirm.performClick()
    }

    /** A new account is made on the stand-in; the dialog says so and sends the user back to the welcome screen to log in. */
    @Test
    fun registersANewAccount() {
        Backend.forApp
        val email = "mei${System.nanoTime()}@gmail.com"
        val screen = register(email, "Mei Terumi", "secret123")
        var dialog: MaterialDialog? = null
        waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.also { dialog = it } != null }
        assertTrue("Your account has been created. Log in to continue." in dialog!!.view.texts())
        dialog!!.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(WelcomeActivity::class.java.name, screen.started().component?.className)
        assertNotNull(Backend.forApp.table("users").firstOrNull { it["email"].asString == email && it["password"].asString == "secret123" })
    }

    /** The screen refuses a short password and a mail provider it doesn't take; the server, a taken e-mail. */
    @Test
    fun refusesBadFieldsAndATakenEmail() {
        Backend.forApp
        val users = Backend.forApp.table("users").size
        val bad = register("mei@example.com", "Mei Terumi", "123")
        assertEquals("يجب ادخال 6 احرف على الاقل", bad.binding.passwordLayout.error)
        assertEquals("عناوين البريد المسموحة Yahoo, Gmail, Outlook, Hotmail", bad.binding.emailLayout.error)

        val taken = newAccount()
        register(taken, "Mei Terumi", "secret123")
        waitUntil { ShadowToast.getTextOfLatestToast() == "The email has already been taken." }
        assertEquals(users + 1, Backend.forApp.table("users").size)
        assertTrue(ShadowDialog.getLatestDialog() !is MaterialDialog)
    }

    /** The name's length is counted without the spaces around it, so a padded short name is refused. */
    @Test
    fun refusesAPaddedShortName() {
        Backend.forApp
        val screen = register("mei${System.nanoTime()}@gmail.com", "  Mei  ", "secret123")
        assertEquals("يجب ادخال 5 الى 25 حرف", screen.binding.fullNameLayout.error)
    }
}
