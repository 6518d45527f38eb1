package com.meltavex.android.ui.profile.self

import android.widget.TextView
import com.meltavex.android.R
import com.meltavex.android.ui.profile.idleUntil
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
    fun showsTheOwnProfileAndItsEditButtonOpensTheEditor() {
        signInAs(1)
        val activity = Robolectric.buildActivity(
            ProfileActivity::class.java, ProfileActivity.newIntent(RuntimeEnvironment.getApplication())
        ).setup().get()
        idleUntil { activity.findViewById<TextView>(R.id.user_name)?.text == "@sakura" }
        assertEquals("Sakura Haruno", activity.findViewById<TextView>(R.id.name).text.toString())

        activity.findViewById<TextView>(R.id.edit_profile_button).performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
