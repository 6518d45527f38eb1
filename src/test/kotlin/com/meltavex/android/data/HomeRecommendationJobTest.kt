/*
 * Schedules the home-recommendation job for title 1 ("Sky Pirates", anime) and then polls the
 * job's Room table until a row for that id appears. The job runs outside the test's thread, so the
 * test never calls it directly and reads only the animeRecommendation DAO. Two things are checked
 * on that row: the order of the recommended titles and the heading built from the source title's
 * name.
 */
package com.meltavex.android.data

import android.os.Looper
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.database.HomeAnimeRecommendation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class HomeRecommendationJobTest {
    @Test
    fun storesTheRowOfTheTitleWithItsRecommendations() {
        // The property is read only for its side effect, before the job is scheduled; its value is
        // discarded.
        Backend.forApp
        // Robolectric names its process otherwise than the application info: WorkManager would take it for a secondary one
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().applicationInfo.processName)
        HomeRecommendationJob.setupTask(RuntimeEnvironment.getApplication(), 1, "Sky Pirates", "anime")

        val dao = Injekt.get<AppDatabase>().animeRecommendation
        var row: HomeAnimeRecommendation? = null
        // Each turn runs the main looper's pending tasks, sleeps 50 ms and queries id 1. The loop
        // stops on the first non-null row or after 60 s, and in the timeout case the `row!!` below
        // throws.
        val deadline = System.currentTimeMillis() + 60_000
        while (row == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            row = runBlocking { dao.find(1) }
        }
        // the other titles, those sharing more genres first, then the better rated
        assertEquals(listOf("Lantern Road", "Quiet Forest", "Paper Moon Club"), row!!.anime_list.map { it.anime_name })
        // The heading itself is the assertion message, so a failure shows the text that was
        // stored. The check needs only a fixed prefix and the title's name at the end.
        assertTrue(row.name, row.name.startsWith("انميات مشابهة ل") && row.name.endsWith("Sky Pirates"))
    }
}
