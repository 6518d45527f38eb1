/*
 * Hosts the sign-in entry screen: it builds the whole layout in code, plays a looping cached
 * background video, and offers Apple, Google and email sign-in. Apple results arrive through
 * Firebase tasks and Google results through onActivityResult, and both hand a token to
 * WelcomeViewModel. The view model's loginAppleAction and loginGoogleAction events drive a shared
 * loading dialog and end in onLoginSucceed, which reconnects the socket and replaces the task with
 * the intro or main screen. The video player is created and released from lifecycle callbacks, and
 * its position is kept in fields so playback resumes where it stopped.
 */
package com.meltavex.android.ui.authintication

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.App
import com.meltavex.android.BuildVars
import com.meltavex.android.PushListenerController
import com.meltavex.android.R
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.base.activity.BaseActivityBareBone
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.util.URLSpanNoUnderline
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.getMetaValue
import com.meltavex.android.util.system.openInBrowser
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.Constraint
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.LoadingDialog
import dev.chrisbanes.insetter.applyInsetter
import io.wax911.support.getCompatColor
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import retrofit2.HttpException
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * Builds every view in onCreate without an XML root layout, and keeps only the player, sign-in
 * client and loading dialog as state across callbacks.
 */
class WelcomeActivity : BaseActivityBareBone() {
    /**
     * Assigned only inside the Apple/Google branch of onCreate, so it stays null when that branch
     * is skipped and the Google button does not exist.
     */
    private var signInClient: GoogleSignInClient? = null
    private var playerView: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Written by releasePlayer and read by initializePlayerCache's seekTo, so a recreated player
     * continues at the same offset; it starts at 0 for the first player.
     */
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    /**
     * Streamed through CacheDataSource in initializePlayerCache, so later plays can be served from
     * the app's shared cache.
     */
    val videoUrl: String = "https://media.example/anime/social/background1/final.mp4"

    /**
     * Holds at most one dialog, because showLoadingDialog dismisses any existing one before
     * creating a new one.
     */
    private var loadingDialog: LoadingDialog? = null
    private val viewModel by viewModels<WelcomeViewModel>()

    companion object {
        // Request code passed to startActivityForResult by the Google button and matched in
        // onActivityResult.
        const val RC_SIGN_IN: Int = 1500
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so content draws behind the status and navigation bars; the
        // insets are then applied by the applyInsetter blocks further down.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        val parentView = ConstraintLayout(this)
        parentView.setBackgroundColor(getCompatColor(R.color.colorDarkBluePrimary))
        setContentView(parentView)

        window.statusBarColor = getCompatColor(android.R.color.transparent)
        window.navigationBarColor = getCompatColor(android.R.color.transparent)
        // Asks for dark navigation-bar icons, since that bar is now transparent over the content.
        WindowInsetsControllerCompat(window, parentView).isAppearanceLightNavigationBars = true

        // Inflation failure is caught, so the screen still works without video: playerView stays
        // null and both initializePlayerCache and releasePlayer then do nothing.
        try {
            playerView =
                layoutInflater.inflate(R.layout.welcome_player_view, null) as PlayerView
            parentView.addView(playerView, LayoutHelper.createConstraint(MATCH_PARENT, MATCH_PARENT))
        } catch (error: Exception) {
            logcat(LogPriority.ERROR) { error.asLog() }
            // Crashlytics reporting is skipped on isHuaweiStoreApp builds here and in every other
            // Crashlytics call in this class.
            if (!BuildVars.isHuaweiStoreApp()) {
                FirebaseCrashlytics.getInstance().log("playerview error inflating: $error")
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        }

        val logoCircleView = ShapeableImageView(this).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.drawable.dark_white_circle)
            val model = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL).build()
            shapeAppearanceModel = model
        }
        parentView.addView(logoCircleView, LayoutHelper.createConstraint(52, 52))

        val logoTextView = AppCompatTextView(this).apply {
            id = View.generateViewId()
            text = "Sample App - تطبيق"
            setTextColor(getCompatColor(R.color.md_white_1000))
            typeface = ResourcesCompat.getFont(this@WelcomeActivity, R.font.roboto_medium)
            includeFontPadding = false
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 18f
            setPadding(0, 8.dpToPx, 0, 0)
        }
        // A width of 0 inside a ConstraintLayout means match constraints, so the text spans
        // between the start and end parent connections set below.
        parentView.addView(logoTextView, LayoutHelper.createConstraint(0, WRAP_CONTENT))

        val contentLayout = FrameLayout(this).apply { id = View.generateViewId() }
        parentView.addView(contentLayout, LayoutHelper.createConstraint(MATCH_PARENT, 0))

        val buttonsLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        contentLayout.addView(buttonsLayout, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT))

        val termTextView = AppCompatTextView(this).apply {
            gravity = Gravity.CENTER
            setTextColor(getCompatColor(R.color.md_white_1000))
            setPadding(8.dpToPx, 0, 8.dpToPx, 24.dpToPx)
            textSize = 12f
            // The newline-to-br replacement is needed because HTML parsing collapses plain
            // newlines, which would merge the string's lines.
            val spanned =
                Html.fromHtml(context.getString(R.string.sign_up_terms_default).replace("\n", "<br>"))

            val modifiedSpanned = SpannableString(spanned)
            // Each URLSpan is replaced by a URLSpanNoUnderline that opens the same URL in the
            // browser. Start and end are read before removeSpan, because a removed span no longer
            // reports a position.
            modifiedSpanned.getSpans(0, modifiedSpanned.length, URLSpan::class.java).let { spans ->
                if (spans.isNullOrEmpty())
                    return@let
                for (span in spans) {
                    val start = modifiedSpanned.getSpanStart(span)
                    val end = modifiedSpanned.getSpanEnd(span)
                    modifiedSpanned.removeSpan(span)
                    modifiedSpanned.setSpan(object : URLSpanNoUnderline(span.url) {
                        override fun onClick(widget: View) {
                            this@WelcomeActivity.openInBrowser(span.url)
                        }
                    }, start, end, 0)
                }
            }
            text = modifiedSpanned
            // Without LinkMovementMethod, taps on the text would not reach the clickable spans.
            movementMethod = LinkMovementMethod.getInstance()
        }
        buttonsLayout.addView(termTextView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 16F, 0F, 16F, 0F))

        // Equivalent to !isHuaweiStoreApp() || hasServices(): the Apple and Google buttons appear
        // unless this is an isHuaweiStoreApp build without Google services. The email button below
        // is added in every case.
        if (!BuildVars.isHuaweiStoreApp() || (BuildVars.isHuaweiStoreApp() && PushListenerController.GooglePushListenerServiceProvider.INSTANCE.hasServices())) {
            val appleButton = layoutInflater.inflate(R.layout.welcome_apple_button, null) as MaterialButton
            buttonsLayout.addView(appleButton, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 16F, 6F, 16F, 6F))
            // The builder is kept and pro.build() is called on each click, so every attempt uses
            // the same scopes and locale.
            val pro = OAuthProvider.newBuilder("apple.com")

            pro.setScopes(listOf("email", "name"))
            // Localize the Apple authentication screen.
            pro.addCustomParameter("locale", "ar")
            // Firebase exposes a non-null pending result when a provider sign-in started earlier
            // is still completing, for example after the activity was recreated. Handling it here
            // keeps that result from being lost.
            val pending = Firebase.auth.pendingAuthResult
            if (pending != null) {
                pending.addOnSuccessListener { authResult ->
                    logcat(LogPriority.DEBUG) { "activitySignIn:onSuccess:${authResult.user}" }
                    val userDisplayName = authResult.user?.displayName
                    // getIdToken(false) returns the Firebase user's ID token, refreshing it only
                    // if it has expired. That token, not the provider's own credential, is what
                    // loginByApple receives.
                    authResult.user?.getIdToken(false)
                        ?.addOnCompleteListener(appleOnSuccessfulListener@{ task ->
                            if (task.isSuccessful) {
                                try {
                                    // Identity provider credential
                                    val tokenId = task.result.token
                                    // A successful task with a null token is logged and dropped
                                    // without a toast, so the user sees no feedback in that case.
                                    if (tokenId == null) {
                                        if (!BuildVars.isHuaweiStoreApp())
                                            FirebaseCrashlytics.getInstance().log(
                                                "apple_sign_in the task was successful but tokenId was null"
                                            )
                                        return@appleOnSuccessfulListener
                                    }
                                    viewModel.loginByApple(userDisplayName, tokenId)
                                } catch (error: Exception) {
                                    if (!BuildVars.isHuaweiStoreApp())
                                        FirebaseCrashlytics.getInstance().log("WelcomeActivity.appleOnSuccessfulListener task.result was null: ${error.asLog()}")
                                }
                            } else {
                                toast(R.string.text_request_error)
                            }
                        })?.addOnFailureListener { e ->
                            // Handle failure.
                            if (!BuildVars.isHuaweiStoreApp())
                                FirebaseCrashlytics.getInstance().log("GetTokenResult: ${e.asLog()}")
                            toast(R.string.text_request_error)
                        }
                }.addOnFailureListener { e ->
                    // Handle failure.
                    logcat(LogPriority.DEBUG) { e.asLog() }
                    // When the pending sign-in itself fails, the user gets the generic error
                    // toast.
                    toast(R.string.text_request_error)
                }
            } else {
                logcat(LogPriority.DEBUG) { "pending: null" }
            }
            appleButton.setOnClickListener {
                // Signing out of Firebase first clears any earlier user, so the new provider
                // flow's result stands alone.
                Firebase.auth.signOut()
                // Success follows the same token path as the pending-result handler above. A
                // failure of the provider flow itself, such as the user cancelling, is only logged
                // with no toast.
                Firebase.auth.startActivityForSignInWithProvider(this, pro.build())
                    .addOnSuccessListener { authResult ->
                        logcat(LogPriority.DEBUG) { "activitySignIn:onSuccess:${authResult.user}" }
                        val userDisplayName = authResult.user?.displayName
                        authResult.user?.getIdToken(false)
                            ?.addOnCompleteListener(appleOnSuccessfulListener@{ task ->
                                if (task.isSuccessful) {
                                    try {
                                        // Identity provider credential
                                        val tokenId = task.result.token
                                        if (tokenId == null) {
                                            if (!BuildVars.isHuaweiStoreApp())
                                                FirebaseCrashlytics.getInstance().log(
                                                    "apple_sign_in the task was successful but tokenId was null"
                                                )
                                            return@appleOnSuccessfulListener
                                        }
                                        viewModel.loginByApple(userDisplayName, tokenId)
                                    } catch (error: Exception) {
                                        if (!BuildVars.isHuaweiStoreApp())
                                            FirebaseCrashlytics.getInstance().log("WelcomeActivity.appleOnSuccessfulListener task.result was null: ${error.asLog()}")
                                    }
                                } else {
                                    toast(R.string.text_request_error)
                                }
                            })?.addOnFailureListener { e ->
                                // Handle failure.
                                if (!BuildVars.isHuaweiStoreApp())
                                    FirebaseCrashlytics.getInstance().log("GetTokenResult: ${e.asLog()}")
                                toast(R.string.text_request_error)
                            }
                    }
                    .addOnFailureListener { e ->
                        // Handle failure.
                        logcat(LogPriority.DEBUG) { e.asLog() }
                    }
            }

            val googleButton = layoutInflater.inflate(R.layout.welcome_google_button, null) as MaterialButton
            buttonsLayout.addView(googleButton, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 16F, 6F, 16F, 6F))

            // The !! makes a missing googleWebClientId meta value crash onCreate, so that value
            // must be present in any build that shows the Google button.
            val serverClientId = getMetaValue(R.string.googleWebClientId)!!

            // requestIdToken is what makes account.idToken non-null in onActivityResult; without
            // it the !! there would throw, and the catch would show the error toast.
            val options = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverClientId).build()
            signInClient = GoogleSignIn.getClient(this, options)
            googleButton.setOnClickListener {
                // Signing out first makes the account chooser appear on each tap instead of
                // silently reusing the last account.
                signInClient?.signOut()
                signInClient?.let { client ->
                    startActivityForResult(client.signInIntent, RC_SIGN_IN)
                }
            }
        }

        val emailButton = layoutInflater.inflate(R.layout.welcome_email_button, null) as MaterialButton
        buttonsLayout.addView(emailButton, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 16F, 6F, 16F, 6F))

        emailButton.setOnClickListener {
            // The welcome screen is not finished, so back from LoginActivity returns here.
            startActivity(Intent(this, LoginActivity::class.java))
        }

        val questionTextView = AppCompatTextView(this)
        questionTextView.setPadding(8.dpToPx, 8.dpToPx, 8.dpToPx, 8.dpToPx)
        questionTextView.setText(R.string.login_question)
        questionTextView.setTextColor(getCompatColor(R.color.md_white_1000))
        questionTextView.textSize = 12f

        val spanned =
            Html.fromHtml(getString(R.string.login_question).replace("\n", "<br>"))
        val modifiedSpanned = SpannableString(spanned)
        // Every link in this text is rewired to open LoginActivity; the URL inside the string
        // resource is ignored.
        modifiedSpanned.getSpans(0, modifiedSpanned.length, URLSpan::class.java).let { spans ->
            if (spans.isNullOrEmpty())
                return@let
            for (span in spans) {
                val start = modifiedSpanned.getSpanStart(span)
                val end = modifiedSpanned.getSpanEnd(span)
                modifiedSpanned.removeSpan(span)
                modifiedSpanned.setSpan(object : URLSpanNoUnderline(span.url) {
                    override fun onClick(widget: View) {
                        startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                    }
                }, start, end, 0)
            }
        }
        questionTextView.text = modifiedSpanned
        questionTextView.movementMethod = LinkMovementMethod.getInstance()
        // Placed under the email button with 20 above and 12 below as the vertical spacing values.
        buttonsLayout.addView(questionTextView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 0F, 20F, 0F, 12F))

        // The logo circle is centred horizontally with a top offset of 76 dp, the title sits
        // directly under it, and the content block is pinned to the parent bottom.
        Constraint(parentView).also { set ->
            set.connect(logoCircleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            set.connect(logoCircleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            set.connect(logoCircleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 76.dpToPx)

            set.connect(logoTextView.id, ConstraintSet.TOP, logoCircleView.id, ConstraintSet.BOTTOM, 0)
            set.connect(logoTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            set.connect(logoTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)

            set.connect(contentLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            set.applyTo(parentView)
        }

        logoCircleView.applyInsetter {
            type(statusBars = true) {
                margin(true, false)
            }
        }

        // Navigation-bar insets become vertical margins, lifting the buttons above the gesture or
        // navigation bar that the transparent window draws under.
        contentLayout.applyInsetter {
            type(navigationBars = true) {
                margin(false, true)
            }
        }

        // Loading shows the blocking dialog, and both Error and Success dismiss it. On Error, an
        // HTTP error body such as {"message":"Bad token"} produces a long toast reading "Bad
        // token". A non-HTTP exception leaves errorBody null, so the !! throws, and that case
        // lands in the generic toast just like a body that is not JSON or has no message field.
        viewModel.loginAppleAction.observe(this@WelcomeActivity, EventObserver { citizenResult ->
            when (citizenResult) {
                is Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    val errorBody = (citizenResult.exception as? HttpException)?.response()?.errorBody()?.string()
                    try {
                        val jsonObject = viewModel.gson.fromJson<JsonObject>(errorBody!!)
                        toast(jsonObject["message"].string, Toast.LENGTH_LONG)
                    } catch (error: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    onLoginSucceed(citizenResult.data)
                }
            }
        })

        // Handles the Google login result exactly like the Apple observer above, including the
        // same fallback to the generic toast.
        viewModel.loginGoogleAction.observe(this@WelcomeActivity, EventObserver { citizenResult ->
            when (citizenResult) {
                is Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    val errorBody = (citizenResult.exception as? HttpException)?.response()?.errorBody()?.string()
                    try {
                        val jsonObject = viewModel.gson.fromJson<JsonObject>(errorBody!!)
                        toast(jsonObject["message"].string, Toast.LENGTH_LONG)
                    } catch (error: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    onLoginSucceed(citizenResult.data)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google sign-in request is handled. A failed task, including a user cancel, is
        // logged with no toast. A null idToken makes the !! throw, and that exception is caught
        // and shown as the generic error toast.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignIn.getSignedInAccountFromIntent(data).let { task ->
                    if (task.isSuccessful) {
                        val account = task.result
                        viewModel.loginByGoogle(account.idToken!!)
                    } else {
                        logcat(LogPriority.DEBUG) { task.exception?.asLog() ?: "" }
                    }
                }
            } catch (error: Exception) {
                logcat(LogPriority.DEBUG) { error.asLog() }
                toast(R.string.text_request_error)
            }
        }
    }

    private fun onLoginSucceed(data: ProfileData) {
        // The stored token is parsed as a WebToken JSON string, and its access_token is used with
        // the profile's user_id to connect the socket. A parse or connect failure is only logged,
        // and navigation below still happens.
        val authWebTokken = preferences.authWebTokken
        try {
            // Reconnect the socket with the freshly stored access token.
            if (!authWebTokken.isNullOrEmpty()) {
                val gson = Injekt.get<Gson>()
                val webToken = gson.fromJson<WebToken>(authWebTokken)
                App.connectSocketAndCreateIfNeeded(data.user_id, webToken.access_token, preferences, gson, true)
            }
        } catch (error: Exception) {
            logcat(LogPriority.DEBUG) { error.asLog() }
        }
        // A null user_last_login sends the user to IntroActivity, otherwise to MainActivity.
        // NEW_TASK with CLEAR_TASK removes this screen and any LoginActivity from the back stack,
        // so back cannot return to sign-in.
        if (data.user_last_login == null) {
            startActivity(Intent(this, IntroActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        } else {
            startActivity(Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }
    }

    /**
     * Builds a new player each time it runs. The HTTP source is wrapped in a CacheDataSource over
     * App.simpleCache, so repeat loops and later launches can read from cache. The view is hidden
     * whenever playback is not running, so the background colour shows while the video buffers or
     * fails. Seeking before setMediaSource restores the saved position, which is (0, 0) on the
     * first run.
     */
    private fun initializePlayerCache() {
        playerView?.let { playerView ->
            val mediaItem = MediaItem.fromUri(videoUrl)
            // Produces DataSource instances through which media data is loaded.
            val dataSourceFactory: DataSource.Factory =
                DefaultHttpDataSource.Factory().apply { setUserAgent("Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36"
                ) }
            val cacheDataSourceFactory = CacheDataSource.Factory().apply {
                setCache((application as App).simpleCache)
                setUpstreamDataSourceFactory(dataSourceFactory)
            }
            val mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem)
            player = SimpleExoPlayer.Builder(this@WelcomeActivity).build().also { exoPlayer ->
                exoPlayer.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        playerView.visibility = if (isPlaying) View.VISIBLE else View.GONE
                    }
                })
                // CLOSEST_SYNC lets the restored seek snap to the nearest sync frame instead of
                // decoding to the exact position.
                exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC)
                // REPEAT_MODE_ALL loops the single video without end.
                exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
                exoPlayer.playWhenReady = true
                playerView.player = exoPlayer
                exoPlayer.seekTo(currentWindow, playbackPosition)
                exoPlayer.setMediaSource(mediaSource)
                exoPlayer.prepare()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Below API 24 the player lives from onResume to onPause. From 24 on it lives from onStart
        // to onStop, so it keeps playing while the activity is visible but not focused, as in
        // multi-window mode.
        if ((player != null) && (Build.VERSION.SDK_INT < 24))
            releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT < 24)
            initializePlayerCache()
    }

    override fun onStart() {
        super.onStart()
        // Starts the player here from API 24 on, pairing with the release in onStop.
        if (Build.VERSION.SDK_INT >= 24)
            initializePlayerCache()
    }

    override fun onStop() {
        super.onStop()
        // Releases the player here from API 24 on, pairing with the creation in onStart.
        if ((player != null) && (Build.VERSION.SDK_INT >= 24))
            releasePlayer()
    }

    /**
     * Does nothing when playerView is null. Otherwise it saves the position and media index for
     * the next initializePlayerCache, then detaches the player from the view before releasing it.
     */
    private fun releasePlayer() {
        playerView?.let { playerView ->
            player?.let { player ->
                player.playWhenReady
                playbackPosition = player.currentPosition
                currentWindow = player.currentMediaItemIndex
                playerView.player = null
                player.release()
            }
        }
    }

    /**
     * Dismisses any current dialog first, so repeated Loading events never stack dialogs.
     * Non-cancelable is the default.
     */
    private fun showLoadingDialog(cancelable: Boolean = false) {
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(this, cancelable, 0.6f)
        loadingDialog?.show()
    }

    /**
     * Any exception from dismiss is swallowed, and the field is cleared either way, so a later
     * show starts from a clean state.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (error: Exception) {
            }
            loadingDialog = null
        }
    }
}
