/*
 * Shows a full-screen update screen that loops a background video and sends the user to an app
 * store page when the update button is pressed. initializePlayerCache builds the player and
 * releasePlayer tears it down. From API level 24 that pair runs in onStart and onStop, and below
 * it in onResume and onPause, so each creation has a matching release in the same version branch.
 * releasePlayer saves the item index and position into currentWindow and playbackPosition, and the
 * next initializePlayerCache seeks back to them. The video is read through the application's
 * simpleCache, and HTTP is used for data not yet cached.
 */
package com.meltavex.android.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.meltavex.android.App
import com.meltavex.android.BuildVars
import com.meltavex.android.databinding.ForceUpdateActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity
import dev.chrisbanes.insetter.applyInsetter
import io.wax911.support.getCompatColor

class ForceUpdateActivity : BaseActivity<ForceUpdateActivityBinding>() {

    val videoUrl = "https://img.example/anime/social/background1/final.mp4"
    private lateinit var player: SimpleExoPlayer
    /**
     * Together with playbackPosition, this is written by releasePlayer and read on the next
     * initializePlayerCache. Both start at 0, so the first launch plays from the start of the
     * first item.
     */
    private var currentWindow = 0
    private var playbackPosition = 0L

    /**
     * Lazy because it reads binding.root, which exists only after onCreate inflates the binding.
     * It is first touched after setContentView.
     */
    private val windowInsetsController by lazy {
        WindowInsetsControllerCompat(window, binding.root)
    }

    private fun initializePlayerCache() {

        val mediaItem: MediaItem = MediaItem.fromUri(videoUrl)

        val mediaSource: ProgressiveMediaSource

        val httpDataSourceFactory = DefaultHttpDataSource.Factory().apply {
            setUserAgent("Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36")
        }

        // Reads from the shared cache first and asks the HTTP factory only for data the cache
        // lacks, so later loops and restarts can be served from disk.
        val cacheDataSourceFactory = CacheDataSource.Factory().apply {
            setCache((application as App).simpleCache)
            setUpstreamDataSourceFactory(httpDataSourceFactory)
        }

        mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem)

        player = SimpleExoPlayer.Builder(this)
            .build()
            .also {
                it.addListener(object : Player.Listener {
                    override fun onIsLoadingChanged(isLoading: Boolean) {
                    }

                    override fun onLoadingChanged(isLoading: Boolean) {
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                    }

                    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {

                    }

                    override fun onRepeatModeChanged(repeatMode: Int) {

                    }

                    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                    }

                    override fun onPlayerError(error: PlaybackException) {
                    }

                    override fun onPositionDiscontinuity(reason: Int) {
                    }

                    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                    }

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        // Hides the view whenever playback is not running, for example while
                        // buffering or after an error, so the layout behind it shows instead of an
                        // empty player.
                        binding.playerView.visibility = if (isPlaying) View.VISIBLE else View.GONE
                    }

                })

                // Seeks snap to the nearest sync frame, trading exactness for speed when restoring
                // playbackPosition.
                it.setSeekParameters(SeekParameters.CLOSEST_SYNC)
                // Loops the single item endlessly.
                it.repeatMode = Player.REPEAT_MODE_ALL

                it.playWhenReady = true

                binding.playerView.player = it
                // Restores the saved spot before the source is set, and passing false to
                // setMediaSource keeps that seek instead of resetting it. Example: a release at
                // 12000 ms stores 12000, and the next start seeks item 0 to 12000 ms.
                it.seekTo(currentWindow, playbackPosition)
                it.setMediaSource(mediaSource, false)
                it.prepare()
            }
    }


    /**
     * Needs player to be set already, so callers check isInitialized first. The view is detached
     * before release so it no longer holds the released player.
     */
    private fun releasePlayer() {
        val pl = player
        pl.playWhenReady
        playbackPosition = pl.currentPosition
        currentWindow = pl.currentMediaItemIndex
        binding.playerView.player = null
        pl.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so content is laid out edge to edge behind the transparent
        // bars set below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        binding = ForceUpdateActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)


        window.statusBarColor = getCompatColor(android.R.color.transparent)
        window.navigationBarColor =
            getCompatColor(android.R.color.transparent)

        // Uses dark navigation bar icons, since the bar is transparent over the layout.
        windowInsetsController.isAppearanceLightNavigationBars = true

        // Adds the status and navigation bar top inset as the logo's top margin so it is not drawn
        // under the status bar.
        binding.launchLogo.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                margin(top = true, horizontal = false)
            }
        }

        // First tries the store URI for this build's store. If no app handles it, a second URI is
        // tried, and if that also fails, or anything else throws, the click does nothing.
        binding.updateButton.setOnClickListener {
            try {
                val anIntent = Intent(Intent.ACTION_VIEW)
                if (BuildVars.isHuaweiStoreApp()) {
                    anIntent.data = Uri.parse("appmarket://details?id=$packageName")
                } else {
                    anIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                }
                startActivity(anIntent)
            } catch (anfe: android.content.ActivityNotFoundException) {
                val anIntent = Intent(Intent.ACTION_VIEW)
                anIntent.data = if (BuildVars.isHuaweiStoreApp()) {
                    Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/APPGALLERY_APP_ID")
                } else {
                    Uri.parse("market://details?id=$packageName")
                }
                try { startActivity(anIntent) } catch (e: android.content.ActivityNotFoundException) { return@setOnClickListener }
            } catch (e: Exception) {
                return@setOnClickListener
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume: below API level 24 the player lives from resume to pause.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (this::player.isInitialized) releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) initializePlayerCache()
    }

    /**
     * From API level 24 the player lives from start to stop, so it keeps running while the
     * activity is visible but not focused.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) initializePlayerCache()
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this::player.isInitialized) releasePlayer()
        }
    }
    
}
