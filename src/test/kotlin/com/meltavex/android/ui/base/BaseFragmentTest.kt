/*
 * Robolectric test that a `BaseFragment` added to a plain activity is restored exactly once when
 * that activity is recreated.
 */
package com.meltavex.android.ui.base

import androidx.appcompat.app.AppCompatActivity
import com.meltavex.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    /** A shown fragment comes back when its screen is recreated (a rotation). */
    @Test
    fun survivesARotation() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // `commitNow` runs the transaction at once, so the fragment is in the manager before the
        // recreate.
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, BaseFragment(R.layout.search_fragment_v2)).commitNow()
        screen.recreate()
        // Exactly one must be present: none would mean the fragment was lost, and two would mean
        // it was restored and also added again.
        assertEquals(1, screen.get().supportFragmentManager.fragments.filterIsInstance<BaseFragment>().size)
    }
}
