/*
 * Starts with the thumbnail and progress view visible, then swaps them for the YouTube player once
 * it reports ready. Both the video id and the thumbnail URL arrive as extras set by newIntent.
 */
package com.meltavex.android.ui.anime.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.FullscreenVideoActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/**
 * Plays one YouTube video (a trailer or a post's video) full screen; the thumbnail shows until the
 * player is ready.
 */
class FullscreenVideoActivity : BaseActivity<FullscreenVideoActivityBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FullscreenVideoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(binding.toolbar)
        setTitle("")

        // The thumbnail loads before the id check, so it is requested even when the activity then
        // finishes.
        GlideApp.with(this).load(intent.getStringExtra("thumbnail_url")).into(binding.thumbnail)
        // Without a video id the activity closes at once; finish returns Unit, which is what
        // onCreate returns.
        val videoId = intent.getStringExtra("video_id") ?: return finish()
        // The player view observes the activity lifecycle, so the library can pause and release
        // the player with the activity.
        lifecycle.addObserver(binding.youtubePlayerView)
        binding.youtubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            // Runs once the player is usable; only then is the video loaded, from 0 seconds.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                binding.progress.isVisible = false
                binding.thumbnail.isVisible = false
                youTubePlayer.loadVideo(videoId, 0f)
            }
        })
    }

    companion object {
        /**
         * videoId may be null, in which case the started activity finishes immediately.
         */
        fun newIntent(context: Context, videoId: String?, thumbnailUrl: String): Intent =
            Intent(context, FullscreenVideoActivity::class.java)
                .putExtra("video_id", videoId)
                .putExtra("thumbnail_url", thumbnailUrl)
    }
}
