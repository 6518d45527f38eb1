/*
 * Shows a full-screen video from either a local content URI or a remote URL with a cover image,
 * and the caller picks the source through the two companion intent builders. onCreate reads the
 * extras, checks them, loads the cover and wires the toolbar and mute button. Each lifecycle start
 * (onStart on API 24+, onResume below) builds a fresh ExoPlayer through initializePlayerCache and
 * attaches a media session. The matching stop or pause calls releasePlayer, which saves the media
 * item index and position so the next player resumes where the last one stopped.
 */
package com.meltavex.android.ui.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.gowtham.library.utils.LogMessage
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.databinding.VideoPlayerActivityBinding
import com.meltavex.android.util.DecorUtils
import io.wax911.support.getCompatDrawable
import logcat.logcat

/**
 * Plays a video from a remote URL (with a cover image) or from a local URI.
 */
class VideoPlayerActivity : AppCompatActivity() {

  /**
   * Source chosen in onCreate; when both are set, initializePlayerCache uses the local uri and
   * ignores url.
   */
  private var url: String? = null
  private var uri: Uri? = null

  /**
   * The playback position of the player saved when it is released.
   */
  private var playbackPosition: Long = 0


  /**
   * The player that plays the video.
   */
  lateinit var player: SimpleExoPlayer

  /**
   * Index of the media item saved when the player is released.
   */
  private var currentWindow = 0

  private lateinit var mediaSession: MediaSessionCompat
  private lateinit var mediaSessionConnector: MediaSessionConnector

  // buffering indicator shown while retrying after an HTTP error
  private lateinit var exoBuffering:ProgressBar

  /**
   * View binding
   */
  lateinit var binding: VideoPlayerActivityBinding



  /**
   * Built on first use and reused by every new player instance across lifecycle restarts.
   */
  private val audioAttributes by lazy {
    AudioAttributes.Builder()
      .setUsage(C.USAGE_MEDIA)
      // movie content type
      .setContentType(3)
      .build()
  }

  /**
   * Builds the media source for the current url or uri, creates a new player, applies the saved
   * position and starts preparing; it needs binding and exoBuffering from onCreate to already be
   * set.
   */
  private fun initializePlayerCache() {
    val localUri = uri
    val finalUrl = url
    val mediaSource = when {
      // local file
      localUri != null -> {
        val mediaItem =  MediaItem.fromUri(localUri)
        // The "Exoplayer-local" string is the user agent passed to the factory, which reads local
        // file or content URIs.
        val dataSourceFactory = DefaultDataSourceFactory(this, "Exoplayer-local")
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        videoSource
      }
      // remote video, cached
      finalUrl != null -> {
        val mediaItem = MediaItem.fromUri(finalUrl)
        val dataSourceFactory = DefaultHttpDataSource.Factory()
        val cacheFactory = CacheDataSource.Factory()
        // Reads go through the application's shared postVideoCache first and fall back to plain
        // HTTP on a miss.
        cacheFactory.setCache((application as App).postVideoCache)
        cacheFactory.setUpstreamDataSourceFactory(dataSourceFactory)

        // Any URL containing ".m3u8" anywhere is treated as HLS, so ".../index.m3u8?sig=x" goes to
        // HlsMediaSource while ".../clip.mp4" goes to ProgressiveMediaSource.
        val videoSource =
          if (finalUrl.contains(".m3u8")) {
            HlsMediaSource.Factory(cacheFactory).createMediaSource(mediaItem)
          } else {
            ProgressiveMediaSource.Factory(cacheFactory).createMediaSource(mediaItem)
          }
        videoSource
      }
      else -> throw IllegalStateException("url or uri should not be null")
    }


    // A new player is built on every call, replacing the one released by releasePlayer.
    player = SimpleExoPlayer.Builder(this).build()

    binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)

    player.addListener(object : Player.Listener {

      override fun onPlaybackStateChanged(playbackState: Int) {
        // Recomputes keep-screen-on, because entering or leaving buffering changes the result even
        // when isPlaying itself does not change.
        onIsPlayingChanged(player.isPlaying)
        when (playbackState) {
          Player.STATE_BUFFERING -> LogMessage.v("onPlayerStateChanged: STATE_BUFFERING.")
          Player.STATE_ENDED -> {
            LogMessage.v("onPlayerStateChanged: Video ended.")
            isVideoEnded = true
          }
          Player.STATE_IDLE -> LogMessage.v("onPlayerStateChanged: STATE_IDLE.")
          // The first READY swaps the cover image and spinner for the video surface.
          Player.STATE_READY -> {
            binding.progressCircular.visibility = View.GONE
            binding.thumbnail.visibility = View.GONE
            binding.playerView.visibility = View.VISIBLE
            isVideoEnded = false
            LogMessage.v("onPlayerStateChanged: Ready to play.")
          }
        }
      }

      // Only HTTP data source failures are handled here: the buffering indicator is shown and
      // prepare() is called again to retry on the same player.
      override fun onPlayerError(error: PlaybackException) {
        when(val cause = error.cause) {
          is HttpDataSource.HttpDataSourceException ->  {
            logcat {"HTTP error occurred ${cause.message ?: "" }"}
            exoBuffering.isVisible = true
            player.prepare()
          }
        }
      }

      override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
          // Active playback.
          binding.playerView.keepScreenOn = true
        } else {
          // Not playing because playback is paused, ended, suppressed, or the player
          // is buffering, stopped or failed. Keep the screen on only while buffering to play.
          if (!player.playWhenReady || player.playbackState != Player.STATE_BUFFERING)   {
            binding.playerView.keepScreenOn = false
          }

        }
      }

      override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = onIsPlayingChanged(player.isPlaying)
    })


    // Passing true lets the player handle audio focus itself.
    player.setAudioAttributes(audioAttributes, true)
    player.setHandleAudioBecomingNoisy(true)
    player.setSeekParameters(SeekParameters.DEFAULT)
    // With a single media item, REPEAT_MODE_ALL makes the video loop.
    player.repeatMode = Player.REPEAT_MODE_ALL
    player.playWhenReady = true
    binding.playerView.player = player


    // Restore the player state
    player.seekTo(currentWindow, playbackPosition)

    // resetPosition is false, so the seekTo above is kept instead of starting from zero.
    player.setMediaSource(mediaSource, false)
    player.prepare()

    player.playWhenReady = true

  }

  /**
   * Must run after initializePlayerCache, because it binds the connector to the player just built.
   */
  private fun registerMediaSession() {
    mediaSession = MediaSessionCompat(this, "VideoPlayerActivity")
    mediaSession.isActive = true
    mediaSessionConnector = MediaSessionConnector(mediaSession)
    mediaSessionConnector.setPlayer(player)
  }

  /**
   * Saves the current window and playback position,
   * then releases the player and the media session.
   */
  private fun releasePlayer() {
    // Stores the current position in milliseconds, which is what the let block returns.
    playbackPosition = player.playWhenReady.let { player.currentPosition }
    currentWindow = player.currentMediaItemIndex
    binding.playerView.player = null
    player.release()
    // The session is recreated by registerMediaSession on the next start, so it is released
    // together with the player.
    mediaSession.release()
    mediaSessionConnector.setPlayer(null)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so that the views inflated below use it.
    setTheme(R.style.Theme_VideoViewer)
    super.onCreate(savedInstanceState)
    binding = VideoPlayerActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    binding.toolbar.overflowIcon = getCompatDrawable(R.drawable.ic_menu_overflow_white)
    binding.toolbar.setNavigationOnClickListener { _ -> finish() }
    DecorUtils.padding(binding.toolbar, 48)
    title = ""

    // get from intent
    val intentUrl = intent.getStringExtra(KEY_URL)
    val intentUri = intent.getParcelableExtra<Uri>(KEY_URI)

    // With neither a URL nor a URI there is nothing to play, so the activity closes before any
    // player setup.
    if (intentUrl == null && intentUri == null) {
      finish()
      return
    }

    url = intentUrl
    uri = intentUri

    val coverUrl = intent.getStringExtra(KEY_COVER_URL)
    // A remote URL must come with a cover URL, as intentLink always provides; local URIs are
    // exempt.
    if (coverUrl == null && intentUrl != null) {
      finish()
      return
    }

    // This view comes from the player view's layout and is only shown by the HTTP error retry.
    exoBuffering = findViewById(R.id.exo_buffering)

    // For a remote video the cover stays visible until the player reaches READY.
    if (coverUrl != null) {
      // load cover url for the remote video
      Glide
        .with(binding.thumbnail)
        .load(coverUrl)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .into(binding.thumbnail)
    } else if (intentUri != null){
      // local file: no cover to show
      binding.progressCircular.visibility = View.GONE
      // A local video has no cover, so the spinner and thumbnail are hidden at once and the player
      // view is left to show.
      binding.thumbnail.visibility = View.GONE
    }

    // toolbar follows the controller's visibility
    binding.playerView.setControllerVisibilityListener(
      PlayerControlView.VisibilityListener { visibility -> binding.toolbar.visibility = visibility }
    )


    // Mute toggle
    val soundContainer = findViewById<FrameLayout>(R.id.soundContainer)
    val soundIcon = findViewById<ImageView>(R.id.soundIcon)


    // Clips the button's content to its background outline shape.
    soundContainer.clipToOutline = true

    soundContainer.setOnClickListener {
      // Clicks can arrive before the first player is built or after onCreate returned early, so
      // the toggle does nothing until the player exists.
      if (::player.isInitialized) {
        // Only a volume of exactly 1f counts as unmuted; any other value is reset to 1f.
        if (player.volume == 1f) {
          player.volume = 0f
          soundIcon.setImageResource(R.drawable.volume_off)
        } else {
          player.volume = 1f
          soundIcon.setImageResource(R.drawable.volume_high)
        }
      }
    }
  }

  override fun onPause() {
    super.onPause()
    // Below API 24 the player lives from onResume to onPause; the check skips the release when no
    // player was ever built.
    if (::player.isInitialized && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      releasePlayer()
    }
  }

  override fun onResume() {
    super.onResume()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      initializePlayerCache()
      registerMediaSession()
    }
  }

  override fun onStart() {
    super.onStart()
    // On API 24 and above the player lives from onStart to onStop, so playback can keep going
    // while the activity is visible but not in the foreground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      initializePlayerCache()
      registerMediaSession()
    }
  }

  override fun onStop() {
    super.onStop()
    if (::player.isInitialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      releasePlayer()
    }
  }


  companion object {
  private const val KEY_URL ="url"
  private const val KEY_COVER_URL ="cover_url"
  private const val KEY_URI = "uri"
    /**
     * Builds the remote-video intent; both extras are needed to pass the checks in onCreate.
     */
    fun intentLink(context: Context, url: String, coverUrl: String): Intent {
      return Intent(context, VideoPlayerActivity::class.java).apply {
        putExtra(KEY_URL, url)
        putExtra(KEY_COVER_URL, coverUrl)
      }
    }

    /**
     * Builds the local-video intent, which needs no cover.
     */
    fun intentUri(context: Context, uri: Uri): Intent {
      return Intent(context, VideoPlayerActivity::class.java).apply {
        putExtra(KEY_URI, uri)
      }
    }
  }

  /**
   * Set to true when playback reaches STATE_ENDED and back to false when it becomes READY.
   */
  var isVideoEnded = false
}
