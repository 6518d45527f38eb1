package com.meltavex.android.ui.news

import android.content.Intent
import com.meltavex.android.R
import com.meltavex.android.ui.home.signIn
import com.meltavex.android.ui.home.texts
import com.meltavex.android.ui.home.waitUntil
import com.meltavex.android.ui.home.withText
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {

    /** The news list shows; a tap opens the news, whose author shows and whose link shares. */
    @Test
    fun aNewsOfTheListOpensAndReads() {
        signIn()
        val activity = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { "Quiet Forest wins an award" in root.texts() && "Sky Pirates gets a second season" in root.texts() }
        (root.withText("Sky Pirates gets a second season")!!.parent as android.view.View).let { row ->
            generateSequence(row) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
        }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailsActivity::class.java.name, intent.component?.className)

        val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, intent).setup().get()
        waitUntil { "Sakura Haruno" in details.window.decorView.texts() }
        details.onOptionsItemSelected(RoboMenuItem(R.id.action_share))
        val chooser = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://news-app.example/news/1", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
