/*
 * Robolectric test of the intro screen's user-name step for a newly registered account. It skips
 * the avatar page, types names into the name page, and waits for the check text after each one.
 * Next must then open the main screen and store the handle both in the backend's users table and
 * in the saved profile.
 */
package com.meltavex.android.ui.authintication

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    /** Skipping the avatar, a taken user name is refused, a free one is saved on the stand-in. */
    @Test
    fun picksAFreeUserName() {
        // A fresh account is needed because picking a name changes the stored user.
        val me = signIn(newAccount())
        val screen = launch(IntroActivity::class.java)
        screen.binding.skipButton.performClick()
        // The skip moves the pager to page index 1.
        waitUntil { screen.currentViewPagerPage == 1 }
        // The pager's first child is a `RecyclerView` that holds the pages; its child at index 1
        // is cast to the user-name page.
        val page = (screen.binding.pager[0] as RecyclerView)[1] as IntroActivity.SelectUserName

        page.username.setText("sakura")
        // "sakura" is the handle of an existing account, so the check must report the name as
        // taken.
        waitUntil { page.checkTextView.text == "عذرًا، هذا الاسم محجوز." }

        // Adding the account's id makes the name differ for every new account.
        val name = "hinata${me.user_id}"
        page.username.setText(name)
        waitUntil { page.checkTextView.text == screen.getString(R.string.username_available, name) }

        screen.binding.nextButton.performClick()
        // `started()` waits until the intro screen has launched something, and that must be the
        // main screen.
        assertEquals(MainActivity::class.java.name, screen.started().component?.className)
        assertEquals(name, storedUser(me.user_id)!!["user_handle"].asString)
        // The handle must also be in the profile kept in preferences, not only in the backend.
        assertEquals(name, Injekt.get<PreferenceHelper>().profileUser().get().user_handle)
    }
}
