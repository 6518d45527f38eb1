package com.meltavex.android.ui.misc

import com.meltavex.android.ui.home.signIn
import com.meltavex.android.ui.home.texts
import com.meltavex.android.ui.home.waitUntil
import com.meltavex.android.ui.home.withText
import com.meltavex.android.ui.webview.GeneralWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MiscActivityTest {

    /** The mini-games list shows; a game opens in the web view with the user's token. */
    @Test
    fun aMiniGameOpensInTheWebView() {
        signIn()
        val activity = Robolectric.buildActivity(MiscActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { "Guess the opening" in root.texts() }
        generateSequence(root.withText("Guess the opening")) { it.parent as? android.view.View }
            .first { it.hasOnClickListeners() }.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GeneralWebViewActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getStringExtra("url")!!.startsWith("https://games.app.example/openings?&t="))
    }
}
