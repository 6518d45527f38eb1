/*
 * Robolectric tests of the screens reached from GeneralSettingsActivity. They cover the hub rows
 * and the intents those rows start, the appearance choices and the theme that later screens open
 * with, list privacy saved on the backend's user, and switching off a home recommendation row.
 * Each test launches a real activity and finds its fragment with fragmentOf. It then taps rows
 * through the recycler and reads the outcome from PreferenceHelper, the database DAO or the stored
 * user. Where a test depends on a starting state, preferences are set before the screen is
 * launched.
 */
package com.meltavex.android.ui.setting

import android.content.DialogInterface
import android.content.Intent
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues
import com.meltavex.android.model.database.HomeAnimeRecommendation
import com.meltavex.android.ui.authintication.launch
import com.meltavex.android.ui.authintication.newAccount
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.authintication.storedUser
import com.meltavex.android.ui.authintication.tap
import com.meltavex.android.ui.premium.PremiumPreviewActivity
import com.meltavex.android.ui.read
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class GeneralSettingsActivityTest {
    /**
     * Taken from Injekt. The tests set starting values on it and assert on what the screens saved,
     * so it has to be the instance those screens write to.
     */
    private val prefs = Injekt.get<PreferenceHelper>()

    /**
     * single() throws unless exactly one fragment of type F is attached to the activity's support
     * fragment manager. A screen that adds two such fragments, or none yet, fails here instead of
     * at a later assert.
     */
    private inline fun <reified F> fragmentOf(screen: androidx.fragment.app.FragmentActivity): F =
        screen.supportFragmentManager.fragments.filterIsInstance<F>().single()

    /** Picks an entry of the single-choice dialog the row opened. */
    private fun choose(index: Int) {
        // The cast is to the androidx AlertDialog, so a dialog of any other class (a
        // MaterialDialog, for example) throws ClassCastException here.
        val list: ListView = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // performItemClick goes through the list's item-click listener, which is where a
        // single-choice AlertDialog records the choice. getChildAt counts only the rows laid out
        // on screen, so index means a visible row.
        list.performItemClick(list.getChildAt(index), index, index.toLong())
    }

    /** Each row of the settings hub opens its screen. */
    @Test
    fun eachRowOpensItsScreen() {
        signIn()
        val screen = launch(GeneralSettingsActivity::class.java)
        val hub = fragmentOf<GeneralSettingsFragment>(screen)
        // After each row is tapped, its started intent is checked and then launched. A target
        // screen that cannot start from the row's own intent therefore fails inside this loop.
        mapOf(
            hub.pointConversionRow to PointConversionActivity::class.java,
            hub.premiumRow to PremiumPreviewActivity::class.java,
            hub.accountSettingsRow to UserSettingsActivity::class.java,
            hub.notificationManagerRow to NotificationSettingsActivity::class.java,
            hub.homeRecommendationRow to RecommendationSettingsActivity::class.java,
            hub.appearanceSettingsRow to AppearanceSettingsActivity::class.java,
        ).forEach { (row, type) ->
            hub.binding.recycler.tap(row)
            val next = screen.started()
            // The class name is compared through the intent's component, so a row that starts an
            // implicit intent gives null here and fails.
            assertEquals(type.name, next.component?.className)
            launch(type, next)
        }
        // These two rows are matched only by the end of the intent's data URI, so any host or path
        // before the page name still passes.
        listOf(hub.termOfUseRow to "terms.html", hub.privacyPoliceRow to "policy.html").forEach { (row, page) ->
            hub.binding.recycler.tap(row)
            assertTrue(screen.started().data.toString().endsWith(page))
        }
        // With this preference true, the report row is expected to open an AlertDialog. Its
        // negative button must then start an intent whose EXTRA_TEXT contains the signed-in
        // username.
        prefs.reportProblemDialog().set(true)
        hub.binding.recycler.tap(hub.reportRow)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The !! makes a missing EXTRA_TEXT fail with a NullPointerException instead of an
        // assertion message.
        assertTrue(screen.started().getStringExtra(Intent.EXTRA_TEXT)!!.contains("Username : sakura"))
    }

    /** Dark mode and its variant, once chosen, are the theme every screen opens with. */
    @Test
    fun appearanceAppliesToEveryScreen() {
        signIn()
        // Starting from LIGHT makes the choice a real change. choose(1) picks the second entry of
        // the theme mode dialog, and the next assert requires that entry to be DARK.
        prefs.themeMode().set(PreferenceValues.ThemeMode.LIGHT)
        val screen = launch(AppearanceSettingsActivity::class.java)
        val appearance = fragmentOf<AppearanceSettingsFragment>(screen)
        appearance.binding.recycler.tap(appearance.themeModeRow)
        choose(1)
        assertEquals(PreferenceValues.ThemeMode.DARK, prefs.themeMode().get())
        // Each launch creates a new activity, so currentTheme shows what a newly opened screen
        // picks from the saved preferences. It does not show a theme changed in place.
        assertEquals(1, launch(GeneralSettingsActivity::class.java).currentTheme)
        assertTrue(prefs.isDarkTheme())

        // darkModeRow opens a second dialog. Picking its second entry must make the next new
        // screen open with theme 2 while the mode stays dark.
        val again = launch(AppearanceSettingsActivity::class.java)
        fragmentOf<AppearanceSettingsFragment>(again).let { it.binding.recycler.tap(it.darkModeRow) }
        choose(1)
        assertEquals(2, launch(ListSettingsActivity::class.java).currentTheme)
        // LIGHT is set directly, without the dialog, and new screens must still return to theme 0.
        // This shows the theme is taken from the preference when a screen is launched.
        prefs.themeMode().set(PreferenceValues.ThemeMode.LIGHT)
        assertEquals(0, launch(GeneralSettingsActivity::class.java).currentTheme)
        assertFalse(prefs.isDarkTheme())
    }

    /** Each list's privacy is read from the stand-in and changed there one section at a time. */
    @Test
    fun listPrivacyChangesPerSection() {
        // Uses a fresh account from newAccount. The first tap on each row is expected to turn its
        // value to "No", and a second tap to turn it back to "Yes".
        val me = signIn(newAccount())
        val screen = launch(ListSettingsActivity::class.java)
        val lists = fragmentOf<ListSettingsFragment>(screen)
        // The rows exist only after the fragment has loaded, so a tap made before rowCount is
        // positive could hit nothing.
        waitUntil { lists.rowCount > 0 }
        lists.recycler.tap(lists.animeListsRow)
        // Reads the settings stored for the user on the backend. The result is null while
        // user_settings has no list_visibility object, and the waits below treat null as not done
        // yet.
        fun visibility() = storedUser(me.user_id)!!["user_settings"].asJsonObject["list_visibility"]?.takeIf { it.isJsonObject }?.asJsonObject
        // The app keeps the answer in its profile, which the next tap reads.
        fun kept() = prefs.profileUser().get().user_settings?.list_visibility
        // Waiting here keeps the reviews tap from running before the first answer has reached the
        // profile.
        waitUntil { kept()?.anime_list == "No" }
        lists.recycler.tap(lists.reviewsRow)
        waitUntil { kept()?.reviews == "No" }
        // Both keys are "No" on the server, so sending the reviews section did not reset
        // anime_list.
        assertEquals("No", visibility()!!["anime_list"].asString)
        assertEquals("No", visibility()!!["reviews"].asString)

        // A second tap on the same row flips the value back.
        lists.recycler.tap(lists.animeListsRow)
        waitUntil { visibility()?.get("anime_list")?.asString == "Yes" }
    }

    /** Switching a recommendation row off empties its stored rows; on again, it is kept. */
    @Test
    fun recommendationRowsSwitchOffAndClear() {
        signIn()
        // Row 7 is inserted before the screen launches, so switching the row off has a stored row
        // to clear.
        val dao = Injekt.get<AppDatabase>().animeRecommendation
        runBlocking { dao.insert(HomeAnimeRecommendation(7, "Because you watched", emptyList())) }
        prefs.animeRecommendations().set(true)
        val screen = launch(RecommendationSettingsActivity::class.java)
        val rows = fragmentOf<RecommendationSettingsFragment>(screen)
        rows.binding.recycler.tap(rows.animeRow)
        // The deletion is awaited because it is not done by the time the tap returns. The
        // preference is checked only after it.
        waitUntil { read { dao.find(7) } == null }
        assertFalse(prefs.animeRecommendations().get())
        // Switching the row back on sets the preference true but does not bring row 7 back; it
        // stays absent.
        rows.binding.recycler.tap(rows.animeRow)
        assertTrue(prefs.animeRecommendations().get())
        assertNull(read { dao.find(7) })
    }
}
