/*
 * Robolectric tests of UserSettingsActivity against Backend.forApp: changing the password (also
 * across a recreate), linking Apple and Google accounts, and deleting the account, including a
 * deletion the server refuses. Results are read back from the backend's stored user, from
 * PreferenceHelper and from toasts. hasGoogleServices sets a private flag on the Google push
 * provider so that the link rows act as they would with Google services present. linkCell scrolls
 * a row into view before its cell is used. aRefusedDeletionKeepsTheTopics replaces the delete
 * route and registers the account routes again in finally.
 */
package com.meltavex.android.ui.setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.Base64
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.meltavex.android.PushListenerController
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.backend.HttpError
import com.meltavex.android.backend.accountRoutes
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.ui.authintication.launch
import com.meltavex.android.ui.authintication.newAccount
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.authintication.storedUser
import com.meltavex.android.ui.authintication.tap
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.widget.TextSettingsCell
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class UserSettingsActivityTest {
    private val prefs = Injekt.get<PreferenceHelper>()

    /**
     * Launches a new activity on every call, so each call returns the fragment of a different
     * screen.
     */
    private fun open(): UserSettingsFragment =
        launch(UserSettingsActivity::class.java).supportFragmentManager.fragments.filterIsInstance<UserSettingsFragment>().single()

    /**
     * Sets the private _hasServices field of the provider's INSTANCE to true through reflection.
     * If that field is renamed, getDeclaredField throws NoSuchFieldException.
     */
    private fun hasGoogleServices() =
        PushListenerController.GooglePushListenerServiceProvider::class.java.getDeclaredField("_hasServices")
            .apply { isAccessible = true }.set(PushListenerController.GooglePushListenerServiceProvider.INSTANCE, true)

    /** The cell of an account link row, scrolled into view. */
    private fun linkCell(settings: UserSettingsFragment, row: Int): TextSettingsCell {
        // RecyclerView binds only the rows near the screen, so a row far down has no view holder
        // until it is scrolled to. The wait covers the layout pass that follows the scroll.
        settings.recycler.scrollToPosition(row)
        waitUntil { settings.recycler.findViewHolderForAdapterPosition(row) != null }
        // The cast fails if the row's item view is not a TextSettingsCell.
        return settings.recycler.findViewHolderForAdapterPosition(row)!!.itemView as TextSettingsCell
    }

    /** The old password is checked by the stand-in; a later sign-in needs the new one. */
    @Test
    fun changesThePassword() {
        val email = newAccount()
        val me = signIn(email)
        val settings = open()
        // Fills the three fields of the password dialog and presses its positive button. Both
        // new-password fields always get the same new value.
        fun change(old: String, new: String) {
            settings.recycler.tap(settings.changePasswordRow)
            var dialog: MaterialDialog? = null
            // Waits for a MaterialDialog that is showing and keeps it in dialog. An AlertDialog,
            // or a dialog already dismissed, does not count.
            waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }?.also { dialog = it } != null }
            dialog!!.findViewById<EditText>(R.id.current_password).setText(old)
            dialog!!.findViewById<EditText>(R.id.new_password).setText(new)
            dialog!!.findViewById<EditText>(R.id.new_password_confirm).setText(new)
            dialog!!.getActionButton(WhichButton.POSITIVE).performClick()
        }
        // A wrong current password must bring up the request error toast and leave the stored
        // password at secret123, the password the account is expected to start with.
        change("not-mine", "secret456")
        waitUntil { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.text_request_error) }
        assertEquals("secret123", storedUser(me.user_id)!!["password"].asString)

        change("secret123", "secret456")
        waitUntil { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.user_settings_change_password_succeeded) }
        // A new AuthEndpoint signs in directly, so this check does not go through the screen. The
        // new password returns the same user_id, and the old password must fail.
        val auth = RetroFactory(RuntimeEnvironment.getApplication()).createService(AuthEndpoint::class.java)
        assertEquals(me.user_id, runBlocking { auth.loginByEmail(email, "secret456", "device", null) }.data.data.user_id)
        // runCatching turns the exception from the failed login into isFailure.
        assertTrue(runCatching { runBlocking { auth.loginByEmail(email, "secret123", "device", null) } }.isFailure)
    }

    /** With Google services on the device, the Apple row links the account on the stand-in. */
    @Test
    fun linksAnAppleAccount() {
        hasGoogleServices()
        val me = signIn(newAccount())
        val settings = open()
        // The click is on the cell's value text, not on the whole row.
        linkCell(settings, settings.appleLinkRow).valueTextView.performClick()
        // The test first waits for the app's profile, then compares it with the stored user. This
        // shows the backend kept the same apple_id the app saved.
        waitUntil { prefs.profileUser().get().apple_id != null }
        assertEquals(prefs.profileUser().get().apple_id, storedUser(me.user_id)!!["apple_id"].asString)
        // After linking, the value text is expected to be disabled. The view holder is looked up
        // again on each poll because the row may be rebound.
        waitUntil { (settings.recycler.findViewHolderForAdapterPosition(settings.appleLinkRow)?.itemView as? TextSettingsCell)?.valueTextView?.isEnabled == false }
    }

    /** Google's answer to the Google row reaches the settings, which link its account on the stand-in. */
    @Test
    fun linksAGoogleAccount() {
        hasGoogleServices()
        val me = signIn(newAccount())
        val settings = open()
        linkCell(settings, settings.googleLinkRow).valueTextView.performClick()
        val screen = shadowOf(settings.requireActivity())
        // Encodes the claims part of a JWT whose sub is google-<user_id>. The encoding is URL-safe
        // and kept on one line so it can sit between the dots of the token.
        val claims = Base64.encodeToString("""{"sub":"google-${me.user_id}"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        // The id token has the form h.<claims>.s, and the backend's subject lookup decodes only
        // the part between the dots.
        val account = GoogleSignInAccount.zaa("g", "h.$claims.s", "g@gmail.com", "G", null, null, null, 0L, "g", emptySet())
        // Delivers the result of the started sign-in activity back to the screen as RESULT_OK,
        // with the account and a success status under the extras googleSignInAccount and
        // googleSignInStatus.
        screen.receiveResult(screen.nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        // google_id becomes the sub claim, google-<user_id>, in both the app's profile and the
        // stored user.
        waitUntil { prefs.profileUser().get().google_id == "google-${me.user_id}" }
        assertEquals("google-${me.user_id}", storedUser(me.user_id)!!["google_id"].asString)
    }

    /** Deleting the account removes it from the stand-in, ends the session and shows the welcome screen. */
    @Test
    fun deletesTheAccount() {
        val me = signIn(newAccount())
        val settings = open()
        settings.recycler.tap(settings.deleteAccountRow)
        // The delete row starts DeleteAccountActivity, and the test launches that activity with
        // the exact intent the row started.
        val screen = launch(DeleteAccountActivity::class.java, settings.requireActivity().started())
        // The button opens a confirmation AlertDialog, and its positive button performs the
        // deletion.
        screen.supportFragmentManager.fragments.filterIsInstance<DeleteAccountFragment>().single().binding.button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // There is no waitUntil here: the welcome screen, the removed user and the ended session
        // must all be in place as soon as the positive click returns.
        assertEquals(WelcomeActivity::class.java.name, screen.started().component?.className)
        assertNull(storedUser(me.user_id))
        assertFalse(prefs.authenticated().get())
        assertEquals("", prefs.authWebTokken)
    }

    /** A deletion the server refuses keeps the account and its notification topics. */
    @Test
    fun aRefusedDeletionKeepsTheTopics() {
        val me = signIn(newAccount())
        // Every delete call after this line gets a 500 with this message, and the toast must show
        // the message text as sent.
        Backend.forApp.route("POST", "anime-social/api/account/delete") { throw HttpError(500, "Try again later.") }
        try {
            val settings = open()
            settings.recycler.tap(settings.deleteAccountRow)
            val screen = launch(DeleteAccountActivity::class.java, settings.requireActivity().started())
            val fragment = screen.supportFragmentManager.fragments.filterIsInstance<DeleteAccountFragment>().single()
            fragment.binding.button.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == "Try again later." }
            // unsubscribeAction staying null shows that the screen did not go on to unsubscribe
            // from notification topics after the failure.
            assertNull(fragment.viewModel.unsubscribeAction.value)
            assertNotNull(storedUser(me.user_id))
        } finally {
            // Runs in finally so that the failing route is not left in place when an assertion
            // throws. It registers the account routes, including the normal delete route, again.
            Backend.forApp.accountRoutes()
        }
    }

    /** The password dialog, open while the screen is recreated (a rotation), still changes the password. */
    @Test
    fun thePasswordDialogSurvivesARotation() {
        val me = signIn(newAccount())
        // The controller from buildActivity is kept so that recreate() can be called on it.
        // settings() looks the fragment up again each time because recreating makes a new
        // fragment.
        val screen = Robolectric.buildActivity(UserSettingsActivity::class.java).setup()
        fun settings() = screen.get().supportFragmentManager.fragments.filterIsInstance<UserSettingsFragment>().single()
        settings().recycler.tap(settings().changePasswordRow)
        // The dialog is a ChangePasswordDialog fragment in the settings fragment's child manager,
        // which is how it is restored after the recreate.
        waitUntil { settings().childFragmentManager.fragments.any { it is ChangePasswordDialog } }
        screen.recreate()
        // The dialog is taken only after the recreate, from the restored fragment. The test
        // therefore checks that the restored dialog still changes the password.
        val dialog = settings().childFragmentManager.fragments.filterIsInstance<ChangePasswordDialog>().single().dialog as MaterialDialog
        dialog.findViewById<EditText>(R.id.current_password).setText("secret123")
        dialog.findViewById<EditText>(R.id.new_password).setText("secret456")
        dialog.findViewById<EditText>(R.id.new_password_confirm).setText("secret456")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // The current password typed above, secret123, is the one the new account is expected to
        // start with.
        waitUntil { storedUser(me.user_id)!!["password"].asString == "secret456" }
    }
}
