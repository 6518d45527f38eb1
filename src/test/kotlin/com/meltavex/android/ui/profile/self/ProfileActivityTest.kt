package com.meltavex.android.ui.profile.self

import android.widget.TextView
import com.meltavex.android.R
import androidx.appcompat.widget.Toolbar
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.profile.self.edit.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @Test
    fun showsTheOwnProfileItsStatsAndItsEditButtonOpensTheEditor() {
        val backend = signInAs(1)
        backend.table("follows").add(row("follower_id" to 2, "following_id" to 1))
        val activity = Robolectric.buildActivity(
            ProfileActivity::class.java, ProfileActivity.newIntent(RuntimeEnvironment.getApplication())
        ).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.user_name)?.text == "@sakura" }
        assertEquals("Sakura Haruno", activity.findViewById<TextView>(R.id.name).text.toString())

        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_user_stats, 0)
        waitUntil { (ShadowDialog.getLatestDialog() as? UserStatsSheet)?.window?.decorView?.texts()?.contains("Followers") == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().containsAll(listOf("Followers", "1")))

        activity.findViewById<TextView>(R.id.edit_profile_button).performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
