package com.meltavex.android.ui.setting

import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.database.HomeAnimeRecommendation
import com.meltavex.android.ui.authintication.launch
import com.meltavex.android.ui.authintication.signIn
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.authintication.tap
import com.meltavex.android.ui.authintication.waitUntil
import com.meltavex.android.ui.premium.PremiumPreviewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class GeneralSettingsActivityTest {
    private val prefs = Injekt.get<PreferenceHelper>()

    private inline fun <reified F> fragmentOf(screen: androidx.fragment.app.FragmentActivity): F =
        screen.supportFragmentManager.fragments.filterIsInstance<F>().single()

    /** Each row of the settings hub opens its screen. */
    @Test
    fun eachRowOpensItsScreen() {
        signIn()
        val screen = launch(GeneralSettingsActivity::class.java)
        val hub = fragmentOf<GeneralSettingsFragment>(screen)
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
            assertEquals(type.name, next.component?.className)
            launch(type, next)
        }
    }

    /** Switching a recommendation row off empties its stored rows; on again, it is kept. */
    @Test
    fun recommendationRowsSwitchOffAndClear() {
        signIn()
        val dao = Injekt.get<AppDatabase>().animeRecommendation
        runBlocking { dao.insert(HomeAnimeRecommendation(7, "Because you watched", emptyList())) }
        prefs.animeRecommendations().set(true)
        val screen = launch(RecommendationSettingsActivity::class.java)
        val rows = fragmentOf<RecommendationSettingsFragment>(screen)
        rows.binding.recycler.tap(rows.animeRow)
        waitUntil { runBlocking { dao.find(7) } == null }
        assertFalse(prefs.animeRecommendations().get())
        rows.binding.recycler.tap(rows.animeRow)
        assertTrue(prefs.animeRecommendations().get())
        assertNull(runBlocking { dao.find(7) })
    }
}
