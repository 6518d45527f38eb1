/*
 * Hosts the signed-in home screen. It sends signed-out users to the welcome flow, applies the
 * chosen light or dark theme, and switches four tab fragments from a bottom navigation bar whose
 * third item is a create-post button. On each creation it reloads server configuration,
 * notifications, conversations, trending hashtags and series filters into preferences and the
 * local database, and it keeps the More tab badge in step with the notification and message badge
 * preferences. Deep links and notification taps go through handleIntent, which onCreate calls on a
 * fresh start and onNewIntent calls afterwards. Global NotificationCenter events for forced logout
 * and account removal are observed from onCreate until onDestroy, and onResume restarts the
 * activity when the theme in effect no longer matches the preferences.
 */
package com.meltavex.android.ui.main

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.meltavex.android.App
import com.meltavex.android.BuildVars
import com.meltavex.android.Migrations
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.ConfigurationEndpoint
import com.meltavex.android.api.endpoint.MessageEndPoint
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.ConversationDao
import com.meltavex.android.data.database.HashtagTrendingDao
import com.meltavex.android.data.database.NotificationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues.DarkThemeVariant
import com.meltavex.android.data.preference.PreferenceValues.ThemeMode
import com.meltavex.android.databinding.ActivityMainBinding
import com.meltavex.android.model.AccountDye
import com.meltavex.android.model.BaseNotificationModel
import com.meltavex.android.model.Character
import com.meltavex.android.model.CommentOnPost
import com.meltavex.android.model.Episode
import com.meltavex.android.model.MentionOnCharacterReply
import com.meltavex.android.model.MentionOnEpisodeReply
import com.meltavex.android.model.MentionOnNewsReply
import com.meltavex.android.model.MentionOnPost
import com.meltavex.android.model.MentionOnPostComment
import com.meltavex.android.model.MentionOnPostReply
import com.meltavex.android.model.News
import com.meltavex.android.model.PermanentBan
import com.meltavex.android.model.Post
import com.meltavex.android.model.ReactionOnCharacterComment
import com.meltavex.android.model.ReactionOnCharacterReply
import com.meltavex.android.model.ReactionOnEpisodeComment
import com.meltavex.android.model.ReactionOnEpisodeReply
import com.meltavex.android.model.ReactionOnNewsComment
import com.meltavex.android.model.ReactionOnNewsReply
import com.meltavex.android.model.ReactionOnPost
import com.meltavex.android.model.ReactionOnPostComment
import com.meltavex.android.model.ReactionOnPostReply
import com.meltavex.android.model.Reply
import com.meltavex.android.model.ReplyOnCharacterComment
import com.meltavex.android.model.ReplyOnEpisodeComment
import com.meltavex.android.model.ReplyOnNewsComment
import com.meltavex.android.model.ReplyOnPostComment
import com.meltavex.android.model.SomeoneYouFollowCreatedPost
import com.meltavex.android.model.TemporaryBan
import com.meltavex.android.model.User
import com.meltavex.android.model.database.ConversationEntity
import com.meltavex.android.model.toConversationModels
import com.meltavex.android.model.toNotificationModel
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.ui.comment.ReplyPostActivity
import com.meltavex.android.ui.home.MainFragment
import com.meltavex.android.ui.message.ChatActivity
import com.meltavex.android.ui.more.MoreFragment
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.notification.NotificationActivity
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.ui.records.RecordContainerFragment
import com.meltavex.android.ui.season.SeasonsFragment
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.launchIO
import com.meltavex.android.util.lang.launchUI
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.LoadingDialog
import io.wax911.support.getCompatColor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import org.aviran.cookiebar2.CookieBar
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

/**
 * Registers as a NotificationCenter delegate, so didReceivedNotification is called for the two
 * event ids subscribed in onCreate until onDestroy removes them.
 */
class MainActivity : AppCompatActivity(), NotificationCenter.NotificationCenterDelegate {

    val preferences: PreferenceHelper by injectLazy()
    /**
     * Resolves the dark style once, on first read, and records the chosen variant in currentTheme:
     * GRAY gives 1, AMOLED gives 2 and any other value gives 3. The lazy body first runs in
     * onCreate, after the field initializers, so the `currentTheme = 0` initializer below does not
     * overwrite it.
     */
    private val darkTheme by lazy {
        when (preferences.themeDark().get()) {
            DarkThemeVariant.GRAY -> {
                currentTheme = 1
                R.style.Theme_Anime_DarkGray
            }
            DarkThemeVariant.AMOLED -> {
                currentTheme = 2
                R.style.Theme_Anime_Amoled
            }
            else -> {
                currentTheme = 3
                R.style.Theme_Anime_DarkBlue
            }
        }
    }

    /**
     * Picking the light style sets currentTheme to 0 as a side effect, in the same way as
     * darkTheme. onCreate reads only one of the two lazies, so currentTheme names the style that
     * was actually applied.
     */
    private val lightTheme by lazy {
        currentTheme = 0
        R.style.Theme_Anime_Light
    }

    val viewModel: MainActivityViewModel by viewModels()

    /**
     * Index of the applied theme: 0 light, 1 gray, 2 amoled, 3 blue dark.
     * shouldRestartActivityToApplyUpdatedTheme compares it with the current preferences.
     */
    var currentTheme = 0
    /**
     * String resource id of the selected tab's title. It is saved under "key_navigation_title" and
     * restored in onRestoreInstanceState.
     */
    private var selectedTitle: Int = 0
    /**
     * Tab index from 0 to 3 (main, records, seasons, more). It is saved across recreation so
     * onCreate can find the visible fragment and check its menu item again.
     */
    private var selectedFragment: Int = 0

    /**
     * Holds at most one dialog. showLoadingDialog replaces it and dismissLoadingDialog clears it.
     */
    private var loadingDialog: LoadingDialog? = null

    val userService: UserEndpoint by lazy {
        RetroFactory.getInstance(this)
                .createService(UserEndpoint::class.java)
    }

    private val gson: Gson by injectLazy()
    val db: AppDatabase by injectLazy()
    /**
     * Each DAO is taken from the injected database the first time it is used and then reused by
     * the refresh in onCreate.
     */
    val notificationDao: NotificationDao by lazy { db.notification }
    val conversationDao: ConversationDao by lazy { db.conversation }
    val hashtagTrendingDao: HashtagTrendingDao by lazy { db.hashtagTrending }

    private val notificationService: NotificationEndpoint by lazy {
        RetroFactory.getInstance(this)
                .createService(NotificationEndpoint::class.java)
    }

    /**
     * Read once on first use, so a later change to the stored profile user is not seen by this
     * activity instance. handleIntent uses it to tell the user's own profile from other people's.
     */
    private val profileUserId: Long by lazy {
        preferences.profileUser().get().user_id
    }

    /**
     * Exposes lifecycleScope to code that holds this activity; coroutines started there are
     * cancelled when the activity is destroyed.
     */
    val scope: LifecycleCoroutineScope
        get() = lifecycleScope

    /**
     * Handles only the two ids subscribed in onCreate; the account index and the extra args are
     * ignored. A forced logout starts the welcome screen in a cleared new task, which also removes
     * this activity.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.byebyeNotification -> {
                showByeByeNotification()
            }
            NotificationCenter.forceLogout -> {
                logcat { "NotificationCenter.forceLogout" }
                val i = Intent(this, WelcomeActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
            }
        }
    }

    private fun showByeByeNotification() {
        // Launched in lifecycleScope, so the start happens on the main thread and is dropped if
        // the activity is already destroyed. The suspended account is signed out and its local
        // data wiped first.
        lifecycleScope.launch {
            showByeByeNotificationBody(this@MainActivity)
            // Starts only after showByeByeNotificationBody returns, so the welcome screen replaces
            // the task once that call has completed.
            val intent = Intent(this@MainActivity, WelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * Any dialog still showing is dismissed first, so repeated calls never stack dialogs and the
     * field always refers to the visible one.
     */
    private fun showLoadingDialog() {
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(this, false, 0.6F)
        loadingDialog!!.show()
    }

    /**
     * Dismissal errors are swallowed and the field is cleared anyway. This lets success paths,
     * failure paths and onDestroy all call it without their own checks.
     */
    internal fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * Builds the reply screen intent. Callers pass the model's comment_id as the second argument
     * and, for replies, the model's comment_parent_id as commentId. A null replyTo becomes an
     * empty string.
     */
    private fun openCommentNotification(
        reference_id: Long,
        comment_parent_id: Long,
        reference_text: String,
        comment_type: String,
        commentId: Long? = null,
        replyTo: String? = ""
    ) {
        startActivity(
            ReplyPostActivity.intentNotification(
            this,
            reference_id,
            comment_parent_id,
            reference_text,
            comment_type,
            commentId,
            replyTo.orEmpty()
        )
        )
    }

    /**
     * Returns true when the intent led to a navigation, and false when it carried nothing usable.
     * Deep link paths are matched by prefix first. When a path matches but its id segment is
     * missing or not numeric, handling falls through to the extras. For example, "/anime/42" has
     * pathSegments ["anime", "42"], so segment 1 parses to 42 and the anime screen opens, while
     * "/anime/abc" continues below. A path of just "/" is skipped by the length check.
     */
    fun handleIntent(intent: Intent?): Boolean {
        // Handle deep links
        intent?.data?.let { uri ->
            uri.path?.takeIf { it.length > 1 }?.let {
                if (it.startsWith("/anime")) {
                    uri.pathSegments.getOrNull(1)?.toLongOrNull()?.let {
                        startActivity(SeriesActivity.animeIntent(this, it, ""))
                        return true
                    }
                } else if (it.startsWith("/post")) {
                    uri.pathSegments.getOrNull(1)?.toLongOrNull()?.let {
                        startActivity(PostDetailsActivity.intentFullLoad(this, it, null))
                        return true
                    }
                } else if (it.startsWith("/news")) {
                    uri.pathSegments.getOrNull(1)?.toLongOrNull()?.let {
                        startActivity(NewsDetailsActivity.newIntent(this, it))
                        return true
                    }
                } else if (it.startsWith("/character")) {
                    uri.pathSegments.getOrNull(1)?.toLongOrNull()?.let {
                        startActivity(CharacterDetailsActivity.newIntent(this, it, ""))
                        return true
                    }
                } else if (it.startsWith("/profile")) {
                    // A handle equal to the signed-in user's own handle opens the self profile
                    // with no request. Any other handle is resolved to a user id over the network.
                    // An empty handle falls through to the extras.
                    uri.pathSegments.getOrNull(1)?.let { handle ->
                        if (handle.isNotEmpty()) {
                            if (preferences.profileUser().get().user_handle == handle) {
                                startActivity(ProfileActivity.newIntent(this))
                            } else {
                                // Loading user
                                val userService = RetroFactory.getInstance(this).createService(UserEndpoint::class.java)
                                showLoadingDialog()

                                // The lookup runs in lifecycleScope behind the loading dialog. A
                                // null response fails the non-null assertion and, like a network
                                // error, ends in the error toast. The dialog is dismissed in every
                                // case, and the method has already returned true before the lookup
                                // finishes.
                                lifecycleScope.launch {
                                    try {
                                        val userId = userService.getUserIdByUsername(handle).response!!.user_id
                                        startActivity(PeopleProfileActivity.newIntent(this@MainActivity, userId))
                                    } catch (e: Exception) {
                                        toast(R.string.text_request_error)
                                    } finally {
                                        dismissLoadingDialog()
                                    }
                                }
                            }
                            return true
                        }
                    }
                } else if (it.startsWith("/notifications")) {
                    // Unlike the other paths, this one needs no id segment.
                    startActivity(Intent(this, NotificationActivity::class.java))
                    return true
                } else if (it.startsWith("/manga")) {
                    uri.pathSegments.getOrNull(1)?.toLongOrNull()?.let {
                        startActivity(SeriesActivity.mangaIntent(this, it, ""))
                        return true
                    }
                }
            }
        }

        // Without extras there is no notification payload to read. A deep link that was not
        // handled above ends here with false.
        if (intent == null || intent.extras == null) {
            return false
        }

        // A conversation id opens the chat directly
        if (!intent.getStringExtra("conversation_id").isNullOrEmpty()) {
            // All four chat extras are required. If any is missing or an id is not numeric, the
            // method returns false without opening anything.
            val conversationId = intent.getStringExtra("conversation_id")?.toLongOrNull() ?: return false
            val userId = intent.getStringExtra("user_id")?.toLongOrNull() ?: return false
            val userName = intent.getStringExtra("user_full_name") ?: return false
            val userImageUrl = intent.getStringExtra("user_image_url") ?: return false
            startActivity(ChatActivity.newIntent(
                this,
                conversationId,
                userId,
                userName,
                userImageUrl,
                false,
                ""
            ))
            return true
        }

        // Only the "anime", "news" and "social" types can open a screen; any other type returns
        // false.
        val type = intent.getStringExtra("notification_type") ?: return false

        when (type) {
            "anime" -> {
                // A missing anime_id returns false. The text extra is optional and is passed as an
                // empty string when absent.
                val id = intent.getStringExtra("anime_id")?.toLong() ?: return false
                val text = intent.getStringExtra("notification_text").orEmpty()
                startActivity(SeriesActivity.animeIntent(this, id, text))
            }
            "news" -> {
                val id = intent.getStringExtra("news_id")?.toLong() ?: return false
                startActivity(NewsDetailsActivity.newIntent(this, id))
            }
            "social" -> {
                // Social interaction
                val notification_action_id =
                    intent.getStringExtra("notification_action_id").takeIf { !it.isNullOrEmpty() }?.toLong()
                        ?: return false
                // Together with notification_action_id above, this value and the next three are
                // required: an empty or missing one returns false. The remaining values are
                // optional and become null, except user_image_url, which defaults to an empty
                // string.
                val notification_text_id =
                    intent.getStringExtra("notification_text_id").takeIf { !it.isNullOrEmpty() }?.toLong()
                        ?: return false
                val notification_read_status =
                    intent.getStringExtra("notification_read_status").takeIf { !it.isNullOrEmpty() } ?: return false
                val notification_sent_at =
                    intent.getStringExtra("notification_sent_at").takeIf { !it.isNullOrEmpty() } ?: return false
                val notification_text =
                    intent.getStringExtra("notification_text").takeIf { !it.isNullOrEmpty() } ?: return false
                val reaction = intent.getStringExtra("reaction").takeIf { !it.isNullOrEmpty() }
                val user_id = intent.getStringExtra("user_id").takeIf { !it.isNullOrEmpty() }?.toLong()
                val post_id = intent.getStringExtra("post_id").takeIf { !it.isNullOrEmpty() }?.toLong()
                val comment_id = intent.getStringExtra("comment_id").takeIf { !it.isNullOrEmpty() }?.toLong()
                val comment_parent_id =
                    intent.getStringExtra("comment_parent_id").takeIf { !it.isNullOrEmpty() }?.toLong()

                val reference_id = intent.getStringExtra("reference_id").takeIf { !it.isNullOrEmpty() }?.toLong()
                val comment_type = intent.getStringExtra("comment_type").takeIf { !it.isNullOrEmpty() }
                val reference_text = intent.getStringExtra("reference_text").takeIf { !it.isNullOrEmpty() }
                val user_image_url = intent.getStringExtra("user_image_url").takeIf { !it.isNullOrEmpty() } ?: ""
                val conversation_id =
                    intent.getStringExtra("conversation_id").takeIf { !it.isNullOrEmpty() }?.toLong()
                val reply_to = intent.getStringExtra("reply_to").takeIf { !it.isNullOrEmpty() }
                // The extras are rebuilt into a BaseNotificationModel. The same record is then
                // stored locally and converted by toNotificationModel below.
                val notify = BaseNotificationModel(
                    notification_action_id = notification_action_id,
                    notification_text_id = notification_text_id,
                    notification_read_status = notification_read_status,
                    notification_sent_at = notification_sent_at,
                    notification_text = notification_text,
                    reaction = reaction,
                    user_id = user_id,
                    post_id = post_id,
                    comment_id = comment_id,
                    comment_parent_id = comment_parent_id,
                    reference_id = reference_id,
                    comment_type = comment_type,
                    reference_text = reference_text,
                    user_image_url = user_image_url,
                    conversation_id = conversation_id,
                    reply_to = reply_to
                )
                // Marked read before the insert below, so the local copy is stored as already read
                // even if the server update fails.
                notify.notification_read_status = "read"
                // Saving viewed notifications
                launchIO { Injekt.get<AppDatabase>().notification.insert(notify) }

                // The server request and the local status update share one try block. A failed
                // request skips the local update and only logs the error, while the insert above
                // still holds the read status.
                launchIO {
                    try {
                        // Updating status when read
                        val notificationService =
                            RetroFactory.getInstance(this@MainActivity)
                                .createService(NotificationEndpoint::class.java)
                        notificationService.updateReadStatus(notify.notification_text_id, "read")
                        // Updating local database
                        db.notification.updateReadStatus(notify.notification_text_id, "read")
                    } catch (e: Exception) {
                        logcat(LogPriority.ERROR) { e.asLog() }
                    }
                }

                // toNotificationModel picks the subclass from the payload. Each branch below
                // chooses the screen from the kind of target (post, character, episode, news or
                // user) and the kind of action on it.
                val model = notify.toNotificationModel()
                when (model) {
                    is Post -> {
                        when (model) {
                            is MentionOnPost,
                            is ReactionOnPost -> {
                                // Mentions of and reactions to the post itself open the post
                                // without a comment id. The two comment cases below also pass the
                                // comment id and true.
                                startActivity(
                                    PostDetailsActivity.intentFullLoad(
                                        this, model.post_id, null
                                    )
                                )
                            }
                            is MentionOnPostComment -> {
                                startActivity(
                                    PostDetailsActivity.intentFullLoad(
                                        this,
                                        model.post_id,
                                        model.comment_id,
                                        true
                                    )
                                )
                            }
                            is CommentOnPost -> {
                                startActivity(
                                    PostDetailsActivity.intentFullLoad(
                                        this,
                                        model.post_id,
                                        model.comment_id,
                                        true
                                    )
                                )
                            }
                            is ReactionOnPostComment -> {
                                // Reactions to a top-level comment open the reply screen for that
                                // comment with no parent id and an empty reply-to value.
                                openCommentNotification(
                                    model.post_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type
                                )
                            }
                            is MentionOnPostReply -> {
                                // Mentions inside replies also pass the parent comment id and the
                                // reply-to text, which becomes an empty string when the model has
                                // none.
                                openCommentNotification(model.post_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type,
                                    model.comment_parent_id,
                                    model.reply_to ?: ""
                                    )
                            }
                            is ReplyOnPostComment,
                            is ReactionOnPostReply -> {
                                // The type check smart-casts to Reply so comment_parent_id can be
                                // read. These cases pass no reply-to text, so
                                // openCommentNotification uses its empty default.
                                if (model is Reply) {
                                    openCommentNotification(
                                        model.post_id,
                                        model.comment_id,
                                        model.reference_text,
                                        model.comment_type,
                                        model.comment_parent_id
                                    )
                                }
                            }
                        }
                    }
                    is Character -> {
                        // The character, episode and news groups follow the same three-way split
                        // as posts: reactions to a comment, mentions in a reply, and reply events
                        // guarded by the Reply check. Only the reference id field differs.
                        when (model) {
                            is ReactionOnCharacterComment -> {
                                openCommentNotification(
                                    model.character_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type
                                )

                            }
                            is MentionOnCharacterReply -> {
                                openCommentNotification(
                                    model.character_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type,
                                    model.comment_parent_id,
                                    model.reply_to ?: ""
                                )
                            }
                            is ReactionOnCharacterReply,
                            is ReplyOnCharacterComment -> {
                                if (model is Reply) {
                                    openCommentNotification(
                                        model.character_id,
                                        model.comment_id,
                                        model.reference_text,
                                        model.comment_type,
                                        model.comment_parent_id
                                    )
                                }
                            }
                        }
                    }
                    is Episode -> {
                        when (model) {
                            is ReactionOnEpisodeComment -> {
                                openCommentNotification(
                                    model.episode_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type
                                )
                            }
                            is MentionOnEpisodeReply -> {
                                openCommentNotification(
                                    model.episode_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type,
                                    model.comment_parent_id,
                                    model.reply_to ?: ""
                                )
                            }
                            is ReactionOnEpisodeReply,
                            is ReplyOnEpisodeComment -> {
                                if (model is Reply) {
                                    openCommentNotification(
                                        model.episode_id,
                                        model.comment_id,
                                        model.reference_text,
                                        model.comment_type,
                                        model.comment_parent_id
                                    )
                                }
                            }
                        }
                    }
                    is News -> {
                        when (model) {
                            is ReactionOnNewsComment -> {
                                openCommentNotification(
                                    model.news_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type
                                )
                            }
                            is MentionOnNewsReply -> {
                                openCommentNotification(
                                    model.news_id,
                                    model.comment_id,
                                    model.reference_text,
                                    model.comment_type,
                                    model.comment_parent_id,
                                    model.reply_to ?: ""
                                )
                            }
                            is ReactionOnNewsReply,
                            is ReplyOnNewsComment -> {
                                if (model is Reply) {
                                    openCommentNotification(
                                        model.news_id,
                                        model.comment_id,
                                        model.reference_text,
                                        model.comment_type,
                                        model.comment_parent_id
                                    )
                                }
                            }
                        }
                    }

                    is User -> {
                        // Compared with the lazily read profile user id, so the user's own id
                        // opens the self profile screen instead of the people profile.
                        if (profileUserId == model.user_id) {
                            startActivity(ProfileActivity.newIntent(this))
                        } else {
                            startActivity(
                                PeopleProfileActivity.newIntent(
                                    this,
                                    model.user_id
                                )
                            )
                        }
                    }
                    is AccountDye -> {
                        // Posts the event this activity observes, so didReceivedNotification runs
                        // showByeByeNotification. Returning false means this intent opened no
                        // screen itself.
                        NotificationCenter.getGlobalInstance()
                            .postNotificationName(NotificationCenter.byebyeNotification, "")
                        return false
                    }
                    is com.meltavex.android.model.System,
                    is PermanentBan,
                    is TemporaryBan -> return false
                    is SomeoneYouFollowCreatedPost -> {
                        startActivity(PostDetailsActivity.intentFullLoad(
                                this,
                                model.post_id,
                                null
                        ))
                    }
                }
            }
            else -> return false
        }

        // Reached after the anime, news and social branches. The social cases for account, system
        // and ban notifications return false before this point.
        return true
    }

    /**
     * SYSTEM follows the device night-mode bit: uiMode masked with UI_MODE_NIGHT_MASK must equal
     * UI_MODE_NIGHT_YES. Any value other than DARK or SYSTEM counts as light.
     */
    fun isDarkMode(): Boolean {
        return when (preferences.themeMode().get()) {
            ThemeMode.DARK -> true
            ThemeMode.SYSTEM -> {
                resources.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES
            }
            else -> false
        }
    }

    /**
     * Assigned in onCreate only after the sign-in check. On the signed-out path it is never set.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * The order of steps matters: the theme is set before super.onCreate, the task-root check runs
     * before the content view, and handleIntent runs last. The network refreshes are launched in
     * lifecycleScope and return immediately, so the UI setup that follows is not held up by them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // A signed-out user gets the welcome screen in a cleared new task. super.onCreate is still
        // called before finish, and returning early skips the theme, layout, observers and
        // refreshes.
        if (!preferences.authenticated().get()) {
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            super.onCreate(savedInstanceState)
            startActivity(intent)
            finish()
            return
        }

        // The theme is set before super.onCreate()
        setTheme(
            if (isDarkMode()) darkTheme else lightTheme
        )

        // Stores the resolved mode, so SYSTEM is recorded as the actual light or dark value at
        // this start.
        preferences.setDarkTheme(isDarkMode())

        super.onCreate(savedInstanceState)
        Theme.createConversationResources(this)
        binding = ActivityMainBinding.inflate(layoutInflater)


        // When this activity is not the root of its task, it finishes before setting the content
        // view, subscribing to events or starting any refresh.
        if (!isTaskRoot) {
            finish()
            return
        }

        setContentView(binding.root)

        BuildVars.isHuaweiStoreApp()

        // These subscriptions pair with the removals in onDestroy. They are not made on either
        // early-return path above.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.forceLogout)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.byebyeNotification)

        // Migrations run only on a fresh start, not when the activity is recreated from saved
        // state.
        savedInstanceState ?: run { Migrations.upgrade(preferences, this) }

        // One sequential refresh: configuration first, then notifications, conversations and
        // trending hashtags. Any exception stops the remaining steps and is only logged. Each
        // table is cleared before its request, so a failed request leaves that table empty.
        lifecycleScope.launch {
            try {
                val configRequest = RetroFactory.getInstance(this@MainActivity)
                    .createService(ConfigurationEndpoint::class.java)
                val configs = configRequest.getApplicationConfiguration().data

                // The whole configuration is kept in preferences as JSON text.
                preferences.appConfigeration = gson.toJson(configs)
                configs.versionCode?.let {
                    // A server versionCode above the built-in one forces an update. With 120 from
                    // the server and 118 built in, ForceUpdateActivity replaces the task and the
                    // rest of the refresh is skipped. A null or equal code lets the refresh
                    // continue.
                    if (BuildVars.VERSION_CODE < it) {
                        val intent = Intent(this@MainActivity, ForceUpdateActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

                        startActivity(intent)
                        finish()

                        return@launch
                    }
                }

                // Clear all notifications
                notificationDao.clearAll()
                // Only page 1 of the "general" notifications is fetched. The badge is turned on
                // when any of them is "unread".
                val notificationRequest = notificationService.getNotification(1, "general")
                val notifications = notificationRequest.data.data
                preferences.notificationBadge().set(notifications.any { it.notification_read_status == "unread" })
                // Post the bye-bye notification once for the first action id 12
                for (notification in notifications) {
                    if (notification.notification_action_id == 12L) {
                        NotificationCenter.getGlobalInstance()
                            .postNotificationName(NotificationCenter.byebyeNotification, "")
                        break
                    }
                }
                notificationDao.insert(notifications)
                // Clear all conversation
                conversationDao.clearAll()
                val conversationRequest = RetroFactory.getInstance(this@MainActivity)
                    .createService(MessageEndPoint::class.java).getConversations(1)
                // The message badge is turned on when any conversation on the first page has
                // is_read equal to 0. Each conversation is wrapped in a ConversationEntity with
                // its id, its creation time and the full model, and inserted one by one.
                conversationRequest.toConversationModels().also { messages ->
                    preferences.messageBadge().set(messages.any { it.is_read == 0 })
                    messages.forEach {
                        val model = ConversationEntity(
                            it.conversation_id,
                            it.created_at,
                            it
                        )
                        conversationDao.insert(model)
                    }
                }
                // Clear all hashtags
                hashtagTrendingDao.clearAll()
                val popularHashtags = RetroFactory.getInstance(this@MainActivity)
                .createService(PostEndPoint::class.java).getPopularHashtags().data.data
                hashtagTrendingDao.insert(popularHashtags)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }

        // Series filter options are cached in a separate coroutine, so a failure here and a
        // failure in the refresh above do not stop each other. A null response fails the non-null
        // assertion and is logged. A category whose data is null keeps its previously stored
        // value.
        lifecycleScope.launchIO {
            val seriesApi = RetroFactory.getInstance(this@MainActivity)
                    .createService(SeriesEndpoint::class.java)
            try {
                val container = seriesApi.seriesFilters()
                val filters = container.response!!

                filters.anime_genres.data?.let { preferences.appGenres().set(it) }
                filters.anime_release_years.data?.let { preferences.appYears().set(it) }
                filters.anime_studio_ids.data?.let { preferences.appStudio().set(it) }
                filters.seasons?.let { preferences.appSeasons = gson.toJson(it) }
                filters.manga_genres.data?.let { preferences.mangaGenres().set(it) }
                filters.manga_release_years.data?.let { preferences.mangaYears().set(it) }
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
        // Runs in its own coroutine, independent of both refreshes above.
        lifecycleScope.launch { updatePointsAndCoins() }

        savedInstanceState?.getBoolean("adShowed")
        savedInstanceState?.getInt("originalOrdinance")
        // Only the tab index is read from the bundle here; the title is restored later in
        // onRestoreInstanceState.
        savedInstanceState?.getInt("selectedFragment")?.let {
            selectedFragment = it
        }

        // The menu view is the bottom bar's first child, and its third item (index 2) gets a
        // rounded accent button with a white plus icon centered over it. Tapping the button calls
        // viewModel.checkPost, as the nav_create branch does.
        val menuView = binding.bottomNav.getChildAt(0) as BottomNavigationMenuView
        val newContentView = menuView.getChildAt(2) as BottomNavigationItemView

        newContentView.addView(FrameLayout(this).apply {
            addView(ImageButton(this@MainActivity).apply {
                background = Theme.createRoundRectDrawable(
                    20.dpToPx,
                    this@MainActivity.getCompatColor(R.color.colorAccentLight),
                    Color.WHITE
                )
                setImageResource(R.drawable.ic_baseline_add_24)
                ImageViewCompat.setImageTintList(
                    this,
                    ColorStateList.valueOf(this@MainActivity.getCompatColor(R.color.md_white_1000))
                )
                setOnClickListener {
                    viewModel.checkPost()
                }
            }, LayoutHelper.createFrame(40, 40, Gravity.CENTER))
        })

        // After recreation the FragmentManager has already restored the tab fragments under their
        // tags, so the saved index finds the visible one. On a fresh start the index is 0 and no
        // fragment exists yet, so this is null until the first selection.
        var activeFragment: Fragment? = when (selectedFragment) {
            0 -> supportFragmentManager.findFragmentByTag("mainFragment")
            1 -> supportFragmentManager.findFragmentByTag("recordFragment")
            2 -> supportFragmentManager.findFragmentByTag("seasonsFragment")
            3 -> supportFragmentManager.findFragmentByTag("moreFragment")
            else -> null
        }

        // Each tab shows its own fragment and hides the previous one instead of replacing it, so
        // every tab keeps its state after being left. A fragment is created and added under its
        // tag only the first time its tab is selected. Every branch updates the captured
        // activeFragment, so the next selection knows what to hide.
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_main -> {
                    selectedTitle = R.string.label_main
                    supportFragmentManager.beginTransaction().run {
                        var fragment = supportFragmentManager.findFragmentByTag("mainFragment")
                        // if the fragment does not exist, add it to fragment manager.
                        if (fragment == null) {
                            fragment = MainFragment()
                            add(R.id.fragment_container_view, fragment, "mainFragment")
                            show(fragment)
                            activeFragment?.let { active -> hide(active) }
                        } else {
                            activeFragment?.let { active -> hide(active) }
                            show(fragment)
                        }
                        activeFragment = fragment
                        commit()
                    }

                    // selectedFragment still holds the previous tab here, so this is true only
                    // when Main is selected while already showing, and the current feed page then
                    // scrolls to the top. No reselection listener is set, so the navigation view
                    // sends reselections to this listener.
                    if (selectedFragment == 0) {
                        (activeFragment as? MainFragment)?.adapter?.currentFragment?.let {
                            (it as? FeedFragment)?.scrollToTop()
                        }
                    }
                    selectedFragment = 0

                    return@setOnItemSelectedListener true
                }
                R.id.nav_records -> {
                    selectedTitle = R.string.action_records
                    supportFragmentManager.beginTransaction().run {
                        var fragment =
                            supportFragmentManager.findFragmentByTag("recordFragment")
                        // if the fragment does not exist, add it to fragment manager.
                        if (fragment == null) {
                            fragment = RecordContainerFragment()
                            add(R.id.fragment_container_view, fragment, "recordFragment")
                            show(fragment)
                            activeFragment?.let { hide(it) }
                        } else {
                            activeFragment?.let { hide(it) }
                            show(fragment)
                        }
                        activeFragment = fragment
                        commit()
                    }
                    selectedFragment = 1
                    return@setOnItemSelectedListener true
                }
                R.id.nav_seasons -> {
                    selectedTitle = R.string.nav_season_title
                    supportFragmentManager.beginTransaction().run {
                        var fragment =
                            supportFragmentManager.findFragmentByTag("seasonsFragment")
                        // if the fragment does not exist, add it to fragment manager.
                        if (fragment == null) {
                            fragment = SeasonsFragment()
                            add(R.id.fragment_container_view, fragment, "seasonsFragment")
                            show(fragment)
                            activeFragment?.let { hide(it) }
                        } else {
                            activeFragment?.let { hide(it) }
                            show(fragment)
                        }
                        activeFragment = fragment
                        commit()
                    }
                    selectedFragment = 2
                    return@setOnItemSelectedListener true
                }
                R.id.nav_more -> {
                    selectedTitle = R.string.label_more
                    supportFragmentManager.beginTransaction().run {
                        var fragment =
                            supportFragmentManager.findFragmentByTag("moreFragment")
                        // if the fragment does not exist, add it to fragment manager.
                        if (fragment == null) {
                            fragment = MoreFragment()
                            add(R.id.fragment_container_view, fragment, "moreFragment")
                            show(fragment)
                            activeFragment?.let { hide(it) }
                        } else {
                            activeFragment?.let { hide(it) }
                            show(fragment)
                        }
                        activeFragment = fragment
                        commit()
                    }
                    selectedFragment = 3
                    // The badge is refreshed from both badge preferences whenever the More tab
                    // opens, in addition to the flow below.
                    launchUI {
                        binding.bottomNav.getOrCreateBadge(R.id.nav_more).isVisible =
                            preferences.notificationBadge().get() || preferences.messageBadge().get()
                    }
                    return@setOnItemSelectedListener true
                }
                // The create item only starts the post check. The listener then returns false, so
                // the item is never selected and the current tab stays visible.
                R.id.nav_create -> {
                    viewModel.checkPost()
                }
            }

            false
        }

        // On a fresh start, setting selectedItemId runs the listener above, which creates and
        // shows MainFragment. After recreation the listener is not called: the restored fragments
        // stay as they are, and only the menu check mark is restored below.
        if (!isFinishing) {
            if (savedInstanceState == null) {
                binding.bottomNav.selectedItemId = R.id.nav_main
            }
        }

        savedInstanceState?.let {
            val itemId = when (selectedFragment) {
                0 -> R.id.nav_main
                1 -> R.id.nav_records
                2 -> R.id.nav_seasons
                3 -> R.id.nav_more
                else -> null
            }
            itemId?.let {
                binding.bottomNav.menu.findItem(it).isChecked = true
            }
        }

        // A stored application announcement is shown in a scrollable dialog. Only the OK button
        // clears the flag, so closing the dialog by touching outside brings it back on the next
        // creation.
        if (preferences.isUnreadNotification()) {
            MaterialDialog(this).show {
                title(R.string.action_notification)
                cancelOnTouchOutside(true)
                customView(R.layout.widget_html_text, scrollable = true)
                positiveButton(R.string.text_ok) {
                    preferences.setUnreadNotification(false)
                }
                val customView = getCustomView()
                customView.findViewById<TextView>(R.id.widgetHtmlText).text = preferences.applicationNotification
            }
        }

        // The More badge is visible when either preference is true. distinctUntilChanged skips
        // repeated values, and the empty catch ends collection quietly on an error.
        preferences.notificationBadge()
        .asFlow()
        .combine(preferences.messageBadge().asFlow()) { notification, message -> notification || message }
        .distinctUntilChanged()
        .onEach {
            binding.bottomNav.getOrCreateBadge(R.id.nav_more).isVisible = it
        }
        .catch { }
        .launchIn(lifecycleScope)

        // Checked once at creation, so a change to this preference takes effect only on the next
        // onCreate. flowWithLifecycle collects only while the activity is at least started, and
        // each non-null chat event opens that conversation.
        if (preferences.internalMessageNotifications().get()) {
            lifecycleScope.launch {
                try {
                    App.chatInternalNotificationFlow
                            .flowWithLifecycle(lifecycle)
                            .filterNotNull()
                            .collect {
                                val parsedUri = it
                                startActivity(ChatActivity.newIntent(
                                    this@MainActivity,
                                    parsedUri.conversation_id,
                                    parsedUri.sender_id,
                                    parsedUri.user_full_name.orEmpty(),
                                    parsedUri.user_image_url.orEmpty(),
                                    false,
                                    ""))
                            }
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    // Cancellation is rethrown after logging, so the lifecycle scope can still
                    // cancel this coroutine normally. Any other error ends the collection.
                    if (e is CancellationException) {
                        throw e
                    }
                }
            }
        }

        // Receives the results of viewModel.checkPost, started by the overlay button or the create
        // item. Loading shows the dialog, and both outcomes dismiss it.
        viewModel.checkPost.observe(this, EventObserver { state ->
            when (state) {
                Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    toast(R.string.text_request_error)
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    // A success whose notify.status is "error" still blocks posting: its message
                    // appears in a dialog that touching outside cannot close. Any other status
                    // opens CreatePostActivity with the returned data under "info_post".
                    state.data.takeIf {
                        it.notify.status == "error"
                    }?.let {
                        MaterialAlertDialogBuilder(this)
                            .setMessage(it.notify.message)
                            .setPositiveButton(R.string.text_ok, null)
                            .create()
                            .apply {
                                setCanceledOnTouchOutside(false)
                            }.show()
                    } ?: run {
                        val intent = Intent(this, CreatePostActivity::class.java)
                        intent.putExtra("info_post", state.data)
                        startActivity(intent)
                        overridePendingTransition(R.anim.modal_activity_open_enter, R.anim.modal_activity_open_exit)
                    }
                }
            }
        })
        // This is called last, so deep links and notification taps are handled only after the
        // navigation, badges and observers are in place, and only on a fresh start: a recreated
        // activity has handled its intent already.
        if (savedInstanceState == null && handleIntent(intent)) {
            logcat { "handleIntent from onCreate()" }
        }
    }

    /**
     * Undoes the setup from onCreate: both NotificationCenter subscriptions are removed and any
     * loading dialog is dismissed. CookieBar.dismiss also closes any cookie bar shown on this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        CookieBar.dismiss(this)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.byebyeNotification)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.forceLogout)
        dismissLoadingDialog()
    }

    /**
     * Intents delivered to the running activity go through the same handler. There is no
     * saved-state check here, so every new intent is handled.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (handleIntent(intent)) {
            logcat { "handleIntent from onNewIntent()" }
        }
    }

    /**
     * Runs after onCreate. Only the title is restored here, because selectedFragment was already
     * read in onCreate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        selectedTitle = savedInstanceState.getInt("key_navigation_title")
    }

    /**
     * The restarted activity receives a plain intent, so the link or notification this one has
     * handled is not opened again.
     */
    override fun onResume() {
        super.onResume()
        if (shouldRestartActivityToApplyUpdatedTheme()) {
            val intent = Intent(this, MainActivity::class.java)
            // The new instance picks the theme from the current preferences in onCreate and sets
            // currentTheme again through the theme lazies.
            finish()
            startActivity(intent)
        }
    }

    /**
     * The keys match the reads in onCreate and onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("key_navigation_title", selectedTitle)
        outState.putInt("selectedFragment", selectedFragment)
        super.onSaveInstanceState(outState)
    }

    /**
     * Recomputes the index the theme lazies would pick now and compares it with currentTheme. With
     * GRAY stored and dark mode on, both indexes are 1, so a gray activity stays. Switching the
     * app to light mode makes newIndex 0, which differs from 1, so onResume restarts. Changing
     * from GRAY to AMOLED while dark gives 2 against 1 and also restarts.
     */
    fun shouldRestartActivityToApplyUpdatedTheme(): Boolean {
        val oldIndex = when (preferences.themeDark().get()) {
            DarkThemeVariant.GRAY -> 1
            DarkThemeVariant.AMOLED -> 2
            else -> 3
        }

        // In light mode the dark variant is ignored and the index is always 0.
        val newIndex = when {
            isDarkMode() -> oldIndex
            else -> 0
        }
        return newIndex != currentTheme
    }
}
