package com.meltavex.android.ui.main

import android.content.Intent
import android.net.Uri
import com.meltavex.android.BuildVars
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.ui.authintication.launch
import com.meltavex.android.ui.authintication.newAccount
import com.meltavex.android.ui.authintication.signIn
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.authintication.waitUntil
import com.meltavex.android.ui.home.MainFragment
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val prefs = Injekt.get<PreferenceHelper>()
    private val app = RuntimeEnvironment.getApplication()

    /** The launcher sends a signed-out user to the welcome screen. */
    @Test
    fun signedOutGoesToTheWelcomeScreen() {
        prefs.authenticated().set(false)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component?.className)
        assertEquals(WelcomeActivity::class.java.name, launch(MainActivity::class.java, launcher).started().component?.className)
    }

    /** Signed in, it stores the server config and the search filters and shows the Main tab. */
    @Test
    fun signedInRefreshesTheConfigAndShowsTheMainTab() {
        signIn()
        prefs.appConfigeration = ""
        val main = launch(MainActivity::class.java)
        waitUntil { prefs.appConfigeration.isNotEmpty() && prefs.appGenres().get().isNotEmpty() && prefs.appSeasons.orEmpty().isNotEmpty() }
        assertTrue(prefs.appConfigeration.contains("129"))
        assertTrue(main.supportFragmentManager.findFragmentByTag("mainFragment") is MainFragment)
        assertEquals(R.id.nav_main, main.binding.bottomNav.selectedItemId)
    }

    /** A config naming a newer version code replaces the task with the update screen. */
    @Test
    fun aNewerVersionForcesTheUpdate() {
        signIn()
        val config = Backend.forApp.seed["config"].asJsonObject["android"].asJsonObject
        config.addProperty("android_app_version_code", BuildVars.VERSION_CODE + 1)
        try {
            assertEquals(ForceUpdateActivity::class.java.name, launch(MainActivity::class.java).started().component?.className)
        } finally {
            config.addProperty("android_app_version_code", BuildVars.VERSION_CODE)
        }
    }

    /** Links to a title and to another user's profile open their screens. */
    @Test
    fun deepLinksOpenTheirScreens() {
        signIn()
        fun open(link: String) = launch(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).started()
        val title = open("https://app.example/anime/1")
        assertEquals(SeriesActivity::class.java.name, title.component?.className)

        val email = newAccount()
        val other = Backend.forApp.table("users").first { it["email"].asString == email }
        val profile = open("https://app.example/profile/${other["user_handle"].asString}")
        assertEquals(PeopleProfileActivity::class.java.name, profile.component?.className)
        assertTrue(profile.extras!!.keySet().any { profile.extras!!.get(it) == other["user_id"].asLong })
    }
}
