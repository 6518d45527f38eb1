/*
 * Checks the profile editor. Saving a changed bio starts UpdateProfileService. The test then runs
 * that service itself and checks that both the stored profile and the backend row carry the new
 * bio. A second test checks that a handle that is too short shows an error and disables saving,
 * and that a GIF avatar over 2 MB is refused with a dialog and not set.
 */
package com.meltavex.android.ui.profile.self.edit

import android.widget.TextView
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.profile.UpdateProfileService
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savesTheChangedBioThroughTheUpdateService() {
        val backend = signInAs(1)
        val editor = Robolectric.buildActivity(EditProfileActivity::class.java, EditProfileActivity.newIntent(app)).setup().get()
        editor.binding.bio.editText!!.setText("Drawing every day.")
        // Saving only starts the update service; the editor does not write the bio itself.
        shadowOf(editor).clickMenuItem(R.id.action_save)

        // Robolectric records the started service without running it, so the test builds it from
        // that intent and runs its command by hand.
        val started = shadowOf(app).nextStartedService
        assertEquals(UpdateProfileService::class.java.name, started.component?.className)
        Robolectric.buildService(UpdateProfileService::class.java, started).create().startCommand(0, 1)
        // Waits on the stored profile first, since the service finishes asynchronously.
        waitUntil { Injekt.get<PreferenceHelper>().profileUser().get().bio == "Drawing every day." }
        assertEquals("Drawing every day.", backend.table("users").first { it["user_id"].asLong == 1L }["bio"].asString)
    }

    @Test
    fun refusesAShortHandleAndAGifAvatarOverTwoMegabytes() {
        signInAs(1)
        val editor = Robolectric.buildActivity(EditProfileActivity::class.java, EditProfileActivity.newIntent(app)).setup().get()
        editor.binding.username.editText!!.setText("abc")
        // The error is set asynchronously, so the test waits for the exact message.
        waitUntil { editor.binding.username.error == "اسم المتسخدم يجب ان يكون اكثر من 4 حروف" }
        assertFalse(editor.shouldEnableSave.value)

        // 2 × 1024 × 1024 + 1 = 2,097,153 bytes, one byte over 2 MiB.
        val gif = File(app.cacheDir, "big.gif").apply { writeBytes(ByteArray(2 * 1024 * 1024 + 1)) }
        // The entry is placed straight on the view model with the file's path and real length,
        // skipping the picker.
        editor.photoSelectionViewModel.selectedProfilePhotoEntry =
            MediaController.PhotoEntry(0, 1, 0, gif.path, 0, false, true, 1, 1, gif.length())
        EditProfileAvatarPicker(editor).setImageFromPickerImage(false)
        // The avatar stays unset, and the refusal shows in the latest dialog's message text.
        assertNull(editor.viewModel.getAvatarImage())
        assertEquals("يجب ان يكون حجم الملف أقل من 2 ميجابايت",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
