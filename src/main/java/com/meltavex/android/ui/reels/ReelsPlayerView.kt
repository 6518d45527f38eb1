/*
 * Runs one full-screen reel card: a FrameLayout that inflates the card layout, owns an ExoPlayer
 * that loops one media source at a time, and shows the poster's name, avatar, caption, reaction
 * count and comment count. setDate binds a FeedModelItem. Every click handler does nothing until
 * feed is set. Reaction changes from a tap or from the reaction popup edit the counters on the
 * item's postItem in place, refresh the icon and count, and only then notify the delegate. As a
 * lifecycle observer the card plays, pauses and releases the player and its media session along
 * with the host's lifecycle.
 */
package com.meltavex.android.ui.reels

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.webkit.URLUtil
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.PatternsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.pgreze.reactions.ReactionPopup
import com.github.pgreze.reactions.ReactionsConfig
import com.github.pgreze.reactions.dsl.reactionConfig
import com.github.pgreze.reactions.dsl.reactions
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ReelCardBinding
import com.meltavex.android.model.isVerified
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.hasReaction
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.post.feed.PostEntity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.widget.read_more.ReadMoreTextViewXml

import io.wax911.support.getColorFromAttr

import logcat.logcat

import uy.kohesive.injekt.injectLazy

/**
 * All player parts are lazy and built on first use of player. The init block reads player, and
 * popup::onTouch evaluates popup, so the player, popup and reaction config are all built while the
 * card is being constructed.
 */
@Suppress("DEPRECATION")
class ReelsPlayerView(context: Context) : FrameLayout(context), DefaultLifecycleObserver {

    /**
     * load control for [player]
     */
    private val loadControl: DefaultLoadControl by lazy {
        // Passes the library's default value for each of the four buffer thresholds, so buffering
        // behaves as it would with an unconfigured DefaultLoadControl.
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            )
            .build()
    }

    private val trackSelector: TrackSelector by lazy {
        DefaultTrackSelector(context)
    }

    private val audioAttributes: AudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .build()
    }

    /**
     * [SimpleExoPlayer] for [playerview]
     */
    val player: SimpleExoPlayer by lazy {
        // The true passed with the audio attributes makes the player handle audio focus itself.
        // The track selector and load control are the lazy instances above, so they belong to this
        // one player.
        SimpleExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setAudioAttributes(audioAttributes, true)
            .build()
    }

    /**
     * Delegate receiving the click events of this card
     */
    var delegate: NewPlayerViewDelegate? = null

    /**
     * Feed item shown in this card
     */
    internal var feed: FeedModelItem? = null

    private val prefs: PreferenceHelper by injectLazy()
    /**
     * Read on first use, which the reaction handlers and caption links reach. A stored profile
     * that is null or of another type makes the cast throw.
     */
    private val loggedUser: ProfileData by lazy { prefs.profileUser().get() as ProfileData }

    /**
     * The position of each drawable is the index the popup callback and getNewReactionAt map to
     * like, love, care, haha, wow, sad and angry. Reordering the drawables here changes which
     * counter a pick updates.
     */
    val config: ReactionsConfig by lazy {
        reactionConfig(context) {
            reactions {
                resId { R.drawable.ic_reaction_like }
                resId { R.drawable.ic_reaction_love }
                resId { R.drawable.ic_reaction_care }
                resId { R.drawable.ic_reaction_laughing }
                resId { R.drawable.ic_reaction_wow }
                resId { R.drawable.ic_reaction_crying }
                resId { R.drawable.ic_reaction_angry }
            }
            // Labels come from R.array.reactions, one per drawable in the same order.
            withReactionTexts(R.array.reactions)
            popupColor = context.getColorFromAttr(R.attr.colorSurface)
            popupAlpha = 255
            // The rounded background sits behind each reaction label, with a 90 dp corner radius
            // converted to pixels.
            withTextBackground(Theme.createRoundRectDrawable(90.dpToPx, Color.parseColor("#8A000000"), Color.WHITE))
            textSize = 15f
        }
    }

    /**
     * Picking index i applies a change to the counters. With no current reaction, the counter for
     * i and the total each go up by one. Picking the current reaction again removes it, lowering
     * its counter and the total. Picking a different one moves a count from the old counter to the
     * new one and leaves the total alone.
     */
    val popup: ReactionPopup by lazy {
        ReactionPopup(context, config, { i: Int ->
            if (i != -1) {
                feed?.also { feed ->
                    if (feed.postItem.user_id != loggedUser.user_id) {
                        val reaction = when {
                            // For example, with "love" set and i = 4, love_count drops by one,
                            // getNewReactionAt raises wow_count and returns "wow", and
                            // post_reactions_count is unchanged. With i = 1 the result is "none"
                            // and both love_count and the total drop by one.
                            feed.hasReaction() -> {
                                // A stored reaction outside the seven known names yields "", and
                                // no counter is touched.
                                when (feed.reaction!!) {
                                    "like" -> {
                                        when (i) {
                                            0 -> {
                                                --feed.postItem.post_like_count
                                                --feed.postItem.post_reactions_count
                                                "none"
                                            }
                                            else -> {
                                                --feed.postItem.post_like_count
                                                getNewReactionAt(feed, i)
                                            }
                                        }
                                    }
                                    "love" -> {
                                        when (i) {
                                            1 -> {
                                                --feed.postItem.post_love_count
                                                --feed.postItem.post_reactions_count
                                                "none"
                                            }
                                            else -> {
                                                --feed.postItem.post_love_count
                                                getNewReactionAt(feed, i)
                                            }
                                        }
                                    }
                                    "care" -> {
                                        when (i) {
                                            2 -> {
                                                --feed.postItem.post_care_count
                                                --feed.postItem.post_reactions_count
                                                "none"
                                            }
                                            else -> {
                                                --feed.postItem.post_care_count
                                                getNewReactionAt(feed, i)
                                            }
                                        }
                                    }
                                    "haha" -> {
                                        when (i) {
                                            3 -> {
                                                --feed.postItem.post_haha_count
                                                --feed.postItem.post_reactions_count
                                                "none"
                                            }
                                            else -> {
                                                --feed.postItem.post_haha_count
                                                getNewReactionAt(feed, i)
                                            }
                                        }
                                    }
                                    "wow" -> {
                                        when (i) {
                                            4 -> {
                                                --feed.postItem.post_wow_count
                                                --feed.postItem.post_reactions_count
                                                "none"
                                            }
                                            else -> {
                                                --feed.postItem.post_wow_count
                                                getNewReactionAt(feed, i)
                                            }
                                        }
                                    }
                                    "sad" -> {
                                        when (i) {
                                            5 -> {
                                                --feed.postItem.post_sad_count
                                                --feed.postItem.post_reactions_count
                                                "none"
                                            }
                                            else -> {
                                                --feed.postItem.post_sad_count
                                                getNewReactionAt(feed, i)
                                            }
                                        }
                                    }
                                    "angry" -> {
                                        when (i) {
                                            6 -> {
                                                --feed.postItem.post_angry_count
                                                --feed.postItem.post_reactions_count
                                                "none"
                                            }
                                            else -> {
                                                --feed.postItem.post_angry_count
                                                getNewReactionAt(feed, i)
                                            }
                                        }
                                    }
                                    else -> ""
                                }
                            }
                            else -> {
                                // For example, i = 2 with no reaction raises care_count by one,
                                // returns "care", and the also block then raises the total.
                                when (i) {
                                    0 -> {
                                        ++feed.postItem.post_like_count
                                        "like"
                                    }
                                    1 -> {
                                        ++feed.postItem.post_love_count
                                        "love"
                                    }
                                    2 -> {
                                        ++feed.postItem.post_care_count
                                        "care"
                                    }
                                    3 -> {
                                        ++feed.postItem.post_haha_count
                                        "haha"
                                    }
                                    4 -> {
                                        ++feed.postItem.post_wow_count
                                        "wow"
                                    }
                                    5 -> {
                                        ++feed.postItem.post_sad_count
                                        "sad"
                                    }
                                    6 -> {
                                        ++feed.postItem.post_angry_count
                                        "angry"
                                    }
                                    else -> ""
                                }.also {
                                    // Runs after whichever branch was taken, including the ""
                                    // branch for an index outside 0..6.
                                    ++feed.postItem.post_reactions_count
                                }
                            }
                        }
                        // The new reaction is stored before the icon and count refresh, which read
                        // it. The delegate is called last, so it receives the updated counts.
                        feed.reaction = reaction
                        setLikeButtonStatus(feed)
                        setReactionCount(feed)
                        delegate?.didPressLike(this@ReelsPlayerView, feed)
                    }
                }
            }
            true
        }, lambda@ { isShowing ->
            delegate?.onReactionPopupStateChangeListener(this@ReelsPlayerView, isShowing)
        })
    }

    /**
     * Attached to this FrameLayout while the card is constructed. The findViewById fields below
     * are initialized in declaration order and depend on this view tree, so this binding must stay
     * above them.
     */
    val binding = ReelCardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * [com.google.android.exoplayer2.ui.PlayerView] from layout
     */
    val playerview = binding.playerView

    /**
     * Like button, use for showing kind of reaction based on user
     * It is implemented onClick Listener
     * @see likeClick
     */
    private val likeIcon: AppCompatImageView = findViewById(R.id.like)

    /**
     * Total likes, which is shown in Player Card
     */
    private val likeCount: AppCompatTextView = findViewById(R.id.likeCount)

    /**
     * Comment Icon, its click is passed to [NewPlayerViewDelegate.didPressComment]
     */
    private val comments: AppCompatImageView = findViewById(R.id.comments)

    /**
     * Total number of comments, which is shown in Player Card
     */
    private val commentsCount: AppCompatTextView = findViewById(R.id.commentsCount)

    /**
     * Using for Mute & unMute
     * @see soundClick
     */
    private val soundIcon: AppCompatImageView = findViewById(R.id.soundIcon)

    /**
     * User profile photo, which is shown in Card
     * It is implemented with onClick Listener
     * @see avatarClick
     */
    private var avatar: AppCompatImageView = findViewById(R.id.avatar)

    /**
     * To show a post contentText like Caption
     */
    private val contentText: ReadMoreTextViewXml = findViewById(R.id.description)

    /**
     * Shows the poster's full name, with the verified badge as a right-side compound drawable.
     */
    private val name: AppCompatTextView = findViewById(R.id.name)

    /**
     * Built in init and released in onDestroy. The connector is assigned in the same step and is
     * only used while this is non-null.
     */
    private var mediaSession: MediaSessionCompat? = null
    private lateinit var mediaSessionConnector: MediaSessionConnector

    /**
     * Built once and reused for every verified user, at 11 dp square.
     */
    private val verifyDrawable: CombinedDrawable by lazy {
        CombinedDrawable(
            Theme.dialogs_verifiedDrawable,
            Theme.dialogs_verifiedCheckDrawable
        ).apply {
            setCustomSize(11f.dp, 11f.dp)
        }
    }

    init {
        // Needed for the mention and URL spans set in setPostTextAndEdit to respond to taps.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        likeIcon.setOnClickListener { likeClick(this) }
        // Touch events are also passed to the reaction popup, while the click listener above still
        // handles plain taps.
        likeIcon.setOnTouchListener(popup::onTouch)
        comments.setOnClickListener {
            feed?.let { feed ->
                delegate?.didPressComment(feed)
            }
        }
        val menu = findViewById<AppCompatImageView>(R.id.menu)
        menu.setOnClickListener { menuClick(this) }
        avatar.setOnClickListener { avatarClick(this) }
        soundIcon.setOnClickListener { soundClick(this) }

        // Each of the three playback changes below recomputes whether the screen stays on.
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                updateKeepScreenOn()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                updateKeepScreenOn()
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                updateKeepScreenOn()
            }

            // Only HTTP data source failures are handled. They are logged, and prepare() retries
            // the current media source. Other errors get no handling here.
            override fun onPlayerError(error: PlaybackException) {
                when (val cause = error.cause) {
                    is HttpDataSource.HttpDataSourceException -> {
                        logcat { "HTTP error occurred ${cause.message ?: ""}" }
                        player.prepare()
                    }
                }
            }
        })
        playerview.player = player
        // REPEAT_MODE_ALL makes the single reel loop. playWhenReady starts playback as soon as a
        // source has been prepared.
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ALL

        if (mediaSession == null) {
            // Activating the session and setting the player on the connector lets system media
            // controls drive this player.
            mediaSession = MediaSessionCompat(context, "ReelsActivity").apply {
                isActive = true
            }
            mediaSessionConnector = MediaSessionConnector(mediaSession!!)
            mediaSessionConnector.setPlayer(player)
        }
    }

    /**
     * The screen stays on while playing, and also while buffering with playWhenReady set. For
     * example, a buffering stall after play() keeps the screen on, but a paused player lets it
     * turn off.
     */
    private fun updateKeepScreenOn() {
        playerview.keepScreenOn = player.isPlaying ||
            (player.playWhenReady && player.playbackState == Player.STATE_BUFFERING)
    }

    /**
     * Using for show like tag in page card
     * @see likeIcon
     */
    fun setLikeButtonStatus(item: FeedModelItem) {
        // Both "none" and null show the plain thumb icon. "" or any other string matches no
        // branch, so the icon keeps its previous image.
        when (item.reaction) {
            "like" -> {
                likeIcon.setImageResource(R.drawable.ic_reaction_like)
            }
            "love" -> {
                likeIcon.setImageResource(R.drawable.ic_reaction_love)
            }
            "care" -> {
                likeIcon.setImageResource(R.drawable.ic_reaction_care)
            }
            "haha" -> {
                likeIcon.setImageResource(R.drawable.ic_reaction_laughing)
            }
            "wow" -> {
                likeIcon.setImageResource(R.drawable.ic_reaction_wow)
            }
            "sad" -> {
                likeIcon.setImageResource(R.drawable.ic_reaction_crying)
            }
            "angry" -> {
                likeIcon.setImageResource(R.drawable.ic_reaction_angry)
            }
            "none" -> {
                likeIcon.setImageResource(R.drawable.thumb_up)
            }
            null -> {
                likeIcon.setImageResource(R.drawable.thumb_up)
            }
        }
    }

    /**
     * The player is released first. The session is released and the connector then detached only
     * when a session exists.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        release()
        mediaSession?.let {
            it.release()
            mediaSessionConnector.setPlayer(null)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Below API 24, playback follows pause and resume. From API 24 up, onStart and onStop
        // drive it instead, so a paused screen that is still started keeps playing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pause()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            play()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            play()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pause()
        }
    }

    /**
     * Pausing the player
     */
    fun pause() {
        // Only clears playWhenReady. The source and position stay loaded, so play() resumes where
        // playback stopped.
        player.playWhenReady = false
    }

    /**
     * Resuming the player
     */
    fun play() {
        player.playWhenReady = true
    }

    /**
     * To show the Video of [mediaSource] in Player, this function is called
     */
    fun playVideo(mediaSource: BaseMediaSource) {
        // Each new video starts unmuted at full volume, whatever the mute state of the previous
        // one, and the icon is reset to match.
        player.volume = 1f
        soundIcon.setImageResource(R.drawable.volume_high)
        // Replaces any current source. prepare() must follow before anything plays.
        player.setMediaSource(mediaSource)
        player.prepare()
        player.playWhenReady = true
    }

    fun release() {
        player?.release()
    }

    /**
     * Using for Set Comment Count in Player Card
     * @see commentsCount
     */
    fun setCommentCount(item: FeedModelItem) {
        // The comment count is shown in FormatUtil's short number form.
        commentsCount.text = FormatUtil.formatShortNumber(item.postItem.post_comments_count)
    }

    /**
     * Using for setting up the card with the data of [feed]
     */
    fun setDate(feed: FeedModelItem) {
        // Stored first because the click handlers and the reaction popup read feed. A recycled
        // card then acts on the new item.
        this.feed = feed
        // Collapses any caption expanded for the previously bound item.
        contentText.setExpanded(false)

        name.text = feed.user.user_full_name

        if (feed.user.isVerified) {
            name.setCompoundDrawablesWithIntrinsicBounds(null,null,verifyDrawable,null)
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        }

        // Each refresh below reads from the same FeedModelItem that was just stored.
        setReactionCount(feed)
        setPostCommentsStatus(feed.postItem.post_has_no_comments)
        setCommentCount(feed)
        setPostTextAndEdit(feed)
        setLikeButtonStatus(feed)

        // Clearing cancels any avatar load still running from the previous binding, so it cannot
        // land over the new avatar. The placeholder then shows until the new image is ready.
        GlideApp.with(this).clear(avatar)
        GlideApp.with(this)
            .load(feed.user.user_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(avatar)
    }

    /**
     * Using for Comment Icon after disable coments
     * @see comments
     * @see commentsCount
     */
    fun setPostCommentsStatus(post_has_no_comments: String) {
        // Only the exact string "Yes" hides the icon and count. Any other value, including an
        // empty one, shows them.
        comments.isVisible = post_has_no_comments != "Yes"
        commentsCount.isVisible = post_has_no_comments != "Yes"
    }

    /**
     * Using for setting up Post text with mention and url links
     */
    fun setPostTextAndEdit(item: FeedModelItem) {
        var postText = item.postItem.post_text
        // Runs of line breaks collapse to one, for example "a\n\n\nb" becomes "a\nb". This happens
        // before matching, so every offset recorded below refers to the collapsed text.
        postText = postText.replace("\n+".toRegex(), "\n")

        // Group 1 is the mention type, group 2 its id and group 3 the displayed name. The full
        // match, markup included, is what gets replaced.
        val codeMatcher = AndroidUtilities.mentionRegex.matcher(postText)
        val entityArrayList = ArrayList<PostEntity>()

        var start: Int
        var name: String
        var type: String
        var id: String
        while (codeMatcher.find()) {
            start = codeMatcher.start()
            val fullMatch: String = codeMatcher.group(0)
            type = codeMatcher.group(1)
            id = codeMatcher.group(2)
            name = codeMatcher.group(3)
            // Leading '<', '^' and '~' characters are stripped, so only the trimmed name appears
            // in the caption.
            name = name.trimStart('<','^','~')
            entityArrayList.add(PostEntity(id, name, type, start, fullMatch.length))
        }

        // Matches that URLUtil does not accept as network URLs are dropped. Kept URLs carry the
        // logged user's handle as their id and "url" as their type.
        val codeUrlMatcher = PatternsCompat.WEB_URL.matcher(postText)
        while (codeUrlMatcher.find()) {
            start = codeUrlMatcher.start()
            name = codeUrlMatcher.group(0)
            if (URLUtil.isNetworkUrl(name)) {
                id = loggedUser.user_handle
                type = "url"
                // A URL's length equals its own text, so replacing it with itself keeps every
                // offset in the text intact.
                entityArrayList.add(PostEntity(id, name, type, start, name.length))
            }
        }

        val builder = SpannableStringBuilder(postText)

        // Entities are applied from the end of the list: the URLs first, which keep their length,
        // then the mentions from last to first. Each mention that shrinks only shifts text after
        // it, so the offsets of mentions still waiting to be applied stay valid.
        for (entity in entityArrayList.asReversed()) {

            var name = entity.name
            val user = SpannableString(name)

            // The span carries "type.id.name", for example "url.<handle>.<link>" for a link, while
            // the visible text is just the name.
            name = "${entity.type}.${entity.id}.${entity.name}"
            val span = URLSpanUserMention(name)
            user.setSpan(span, 0, user.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            builder.replace(entity.start, entity.start + entity.length, user)
        }
        contentText.text = builder
    }

    /**
     * Using for Reaction Count in Player Card
     * @see likeCount
     */
    fun setReactionCount(item: FeedModelItem) {
        // Shows only the total of all reactions, not the count of each kind.
        likeCount.text = FormatUtil.formatShortNumber(item.postItem.post_reactions_count)
    }

    fun stop() {
        // Unlike release, this leaves the player usable, and it can play again after a new source
        // is prepared.
        player.stop()
    }

    companion object {

        /**
         * Used only when switching from one reaction to another. It raises only the counter for
         * index i, and the caller has already lowered the old counter. An index outside 0..6
         * returns "" and changes nothing.
         */
        private fun getNewReactionAt(item: FeedModelItem, i: Int): String {
            return when (i) {
                0 -> {
                    ++item.postItem.post_like_count
                    "like"
                }
                1 -> {
                    ++item.postItem.post_love_count
                    "love"
                }
                2 -> {
                    ++item.postItem.post_care_count
                    "care"
                }
                3 -> {
                    ++item.postItem.post_haha_count
                    "haha"
                }
                4 -> {
                    ++item.postItem.post_wow_count
                    "wow"
                }
                5 -> {
                    ++item.postItem.post_sad_count
                    "sad"
                }
                6 -> {
                    ++item.postItem.post_angry_count
                    "angry"
                }
                else -> ""
            }
        }

        /**
         * A plain tap toggles the reaction. Any current reaction is removed, lowering the total
         * and that kind's counter, and the reaction becomes "none". With no reaction, the tap adds
         * a like.
         */
        @JvmStatic
        private fun likeClick(view: ReelsPlayerView) {
            view.feed?.also { feed ->
                if (feed.postItem.user_id != view.loggedUser.user_id) {
                    var reaction = ""
                    // For example, with "haha" set, a tap lowers both the total and haha_count by
                    // one. Tapping again adds "like", raising like_count and the total.
                    when(feed.hasReaction()) {
                        true -> {
                            --feed.postItem.post_reactions_count
                            // An unknown reaction string lowers only the total before becoming
                            // "none".
                            when (feed.reaction!!) {
                                "like" -> --feed.postItem.post_like_count
                                "love" -> --feed.postItem.post_love_count
                                "care" -> --feed.postItem.post_care_count
                                "haha" -> --feed.postItem.post_haha_count
                                "wow" -> --feed.postItem.post_wow_count
                                "sad" -> --feed.postItem.post_sad_count
                                "angry" -> --feed.postItem.post_angry_count
                            }
                            reaction = "none"
                        }
                        else -> {
                            ++feed.postItem.post_reactions_count
                            ++feed.postItem.post_like_count
                            reaction = "like"
                        }
                    }
                    feed.reaction = reaction
                    view.setLikeButtonStatus(feed)
                    view.setReactionCount(feed)
                    view.delegate?.didPressLike(view, feed)
                }
            }
        }

        /**
         * Forwards the tap only when an item is bound.
         */
        @JvmStatic
        private fun menuClick(view: ReelsPlayerView) {
            view.feed?.also { feed ->
                view.delegate?.didPressMenu(feed)
            }
        }

        @JvmStatic
        private fun soundClick(view: ReelsPlayerView) {
            // Volume toggles between exactly 0 and 1. Any value other than 1 is treated as muted,
            // so a tap restores full volume.
            if (view.player.volume == 1f) {
                view.player.volume = 0f
                view.soundIcon.setImageResource(R.drawable.volume_off)
            } else {
                view.player.volume = 1f
                view.soundIcon.setImageResource(R.drawable.volume_high)
            }
        }

        /**
         * Forwards the tap only when an item is bound.
         */
        @JvmStatic
        private fun avatarClick(view: ReelsPlayerView) {
            view.feed?.also { feed ->
                view.delegate?.didPressAvatar(feed)
            }
        }
    }

    /**
     * Receives the card's events like
     * [didPressComment], [didPressMenu], [didPressAvatar]
     */
    public interface NewPlayerViewDelegate {
        /**
         * triggered on like press in page card,
         * FeedModelItem gives like post or not
         */
        public fun didPressLike(cell: ReelsPlayerView, feed: FeedModelItem)

        /**
         * triggered on comments press in page card
         */
        public fun didPressComment(feed: FeedModelItem)

        /**
         * triggered on menu press in page card
         */
        public fun didPressMenu(feed: FeedModelItem)

        /**
         * triggered on avatar press in page card
         */
        public fun didPressAvatar(feed: FeedModelItem)

        /**
         * Called from the reaction popup each time it shows or hides, with the card that owns it.
         */
        public fun onReactionPopupStateChangeListener(cell: ReelsPlayerView, isShowing: Boolean)
    }
}
