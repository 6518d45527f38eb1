/*
 * Robolectric test that VideoPlayerActivity, started with intentLink, attaches its player to the
 * layout's PlayerView, loads the given link as the current media item and is set to play. The main
 * looper is idled before the checks so that work posted during setup has run.
 */
package com.meltavex.android.ui.video

import android.net.Uri
import android.os.Looper
import com.meltavex.android.backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    @Test
    fun playsThePostsVideoFromItsLink() {
        val link = Backend.forApp.baseUrl + "uploads/videos/clip.mp4"
        val intent = VideoPlayerActivity.intentLink(RuntimeEnvironment.getApplication(), link, link.replace(".mp4", ".jpg"))
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(activity.player, activity.binding.playerView.player)
        // localConfiguration is set only on a media item built with a URI, so the !! fails if the
        // link was not passed to the player.
        assertEquals(Uri.parse(link), activity.player.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(activity.player.playWhenReady)
    }
}
