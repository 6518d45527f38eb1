/*
 * Opens the records tab of the main screen, switches it to the manga page and raises the chapter
 * count of the manga "Ink and Iron" through its bottom sheet. It then checks that user 1's row in
 * the Backend's "manga_lists" table grew by exactly one chapter. The baseline is read just before
 * the change, so the test does not depend on the fixture's count.
 */
package com.meltavex.android.ui.records

import com.meltavex.android.ui.allViews
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.anime.info.MangaBottomSheet
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MangaRecordsTest {

    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /** The manga records list what the user reads; reading the next chapter saves it on the server. */
    @Test
    fun readingTheNextChapterSavesTheProgress() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_records
        // A lambda, because the records fragment is added after the tab change. It is looked up by
        // tag each time it is needed.
        val records = { main.supportFragmentManager.findFragmentByTag("recordFragment")?.view }
        waitUntil { records() != null }
        records()!!.findViewById<View>(R.id.manga).performClick()
        val root = main.window.decorView
        // Also a lambda, so each call finds the cell bound now rather than one that has since been
        // rebound.
        val cell = { root.all<MangaRecordCell>().firstOrNull { it.model?.data?.manga_name == "Ink and Iron" } }
        waitUntil { cell() != null }
        val row = { Backend.forApp.table("manga_lists").first { it["user_id"].asLong == 1L && it["manga_id"].asLong == 1L } }
        // For example, a row holding 4 chapters must reach 5 after the apply.
        val read = row()["chapters"].asInt
        cell()!!.watchButton.performClick()
        // The cast assumes that the latest dialog is the sheet opened by the cell's watch button.
        val sheet = (ShadowDialog.getLatestDialog() as MangaBottomSheet).binding
        // The sheet has two apply buttons and only one is shown at a time, so the next step clicks
        // whichever one is visible.
        sheet.upChapter.performClick()
        (if (sheet.applyBtn.isShown) sheet.applyBtn else sheet.applyBtn2).performClick()
        waitUntil {
            // Each time the condition is checked, the main looper advances by 100 ms, so posted
            // and delayed main-thread work runs between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            row()["chapters"].asInt == read + 1
        }
    }
}
