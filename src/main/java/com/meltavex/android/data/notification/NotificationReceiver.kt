/*
 * Turns notification data into the PendingIntents attached to posted notifications, and handles
 * the one broadcast that dismisses them. openNotificationPendingIntent sorts a NotificationModel
 * first by what it belongs to (post, character, episode, news, user, account or system) and then
 * by kind. It then picks the post details screen, the reply screen through
 * commentNotificationIntent, a profile, or a bare or main-screen intent. The other open* helpers
 * each wrap a single screen's intent for direct use. dismissNotificationPendingBroadcast packs a
 * notification id into a broadcast aimed at this receiver under a private action, and onReceive
 * reads it back and cancels that notification. Every PendingIntent here is immutable, uses
 * FLAG_UPDATE_CURRENT, and takes its request code from an id or from the item.
 */
package com.meltavex.android.data.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.meltavex.android.App
import com.meltavex.android.BuildVars
import com.meltavex.android.model.AccountDye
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
import com.meltavex.android.model.NotificationModel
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
import com.meltavex.android.model.ReplyOnCharacterComment
import com.meltavex.android.model.ReplyOnEpisodeComment
import com.meltavex.android.model.ReplyOnNewsComment
import com.meltavex.android.model.ReplyOnPostComment
import com.meltavex.android.model.SomeoneYouFollowCreatedPost
import com.meltavex.android.model.System
import com.meltavex.android.model.TemporaryBan
import com.meltavex.android.model.User
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.comment.ReplyPostActivity
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.message.ChatActivity
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity

/**
 * Holds no state of its own: onReceive acts only on the dismiss action and ignores any other
 * broadcast that reaches it.
 */
class NotificationReceiver : BroadcastReceiver() {

    /**
     * The builders sit in the companion so notification code can call them without an instance of
     * the receiver.
     */
    companion object {
        /**
         * Both keys carry the application id as a prefix so they cannot clash with another app's
         * action or extra names.
         */
        // Read on first use: the host may load this class before the Application has started,
        // and BuildVars asks the Application which build it is.
        private val ACTION_DISMISS_NOTIFICATION by lazy {
            "${BuildVars.APPLICATION_ID}.NotificationReceiver.ACTION_DISMISS_NOTIFICATION" }
        /**
         * dismissNotificationPendingBroadcast writes this key and onReceive reads it, so both
         * sides share one property and cannot drift apart.
         */
        private val EXTRA_NOTIFICATION_ID by lazy { "${BuildVars.APPLICATION_ID}.NotificationReceiver.NOTIFICATION_ID" }

        /**
         * The notification id is the request code, so each notification gets its own
         * PendingIntent, and FLAG_UPDATE_CURRENT only rewrites the one posted under that same
         * id. FLAG_IMMUTABLE stops receivers of the
         * PendingIntent from filling in or changing extras, and Android 12+ requires a mutability
         * flag to be stated.
         */
        internal fun dismissNotificationPendingBroadcast(context: Context, notificationId: Int): PendingIntent {
            // Naming NotificationReceiver as the component makes the broadcast explicit, so it
            // goes to this class alone, and the action set here is what onReceive checks before
            // cancelling.
            return PendingIntent.getBroadcast(
                context,
                notificationId,
                Intent(context, NotificationReceiver::class.java)
                    .setAction(ACTION_DISMISS_NOTIFICATION)
                    .putExtra(EXTRA_NOTIFICATION_ID, notificationId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }

        /**
         * Shared builder for every comment-level notification, which all open ReplyPostActivity.
         * parentCommentId stays null for a top-level comment, and replyTo stays empty unless the
         * caller is a mention inside a reply. It returns a plain Intent, and
         * openNotificationPendingIntent wraps it in the PendingIntent.
         */
        private fun commentNotificationIntent(
            context: Context,
            contentId: Long,
            commentId: Long,
            referenceText: String,
            commentType: String,
            parentCommentId: Long? = null,
            replyTo: String = "",
            notificationTextId: Long,
        ): Intent {
            val intent = ReplyPostActivity.intentNotification(
                context, contentId,
                commentId, referenceText, commentType, parentCommentId, replyTo, notificationTextId
            )
            // Assigning flags replaces any flags intentNotification set rather than adding to
            // them. Only CLEAR_TOP is left, which closes the activities sitting above an existing
            // ReplyPostActivity in the task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

        /**
         * Opens a news item directly, with a request code taken from its id and the same update
         * rules as the other activity PendingIntents.
         */
        fun openNewsDetailsPendingActivity(
            context: Context,
            newsId: Long,
        ): PendingIntent {
            // Builds the same news screen that the notification path never reaches, because News
            // items there go to comments rather than to the article.
            val detailsIntent = NewsDetailsActivity.newIntent(
                context,
                newsId,
            )
            detailsIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Long.hashCode folds the high 32 bits into the low ones. Id 5 gives 5, while
            // 4294967297 (2^32 + 1) gives 1 xor 1 = 0, the same code as id 0, so two such ids
            // would share one PendingIntent.
            return PendingIntent.getActivity(
                context,
                newsId.hashCode(),
                detailsIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * verified and online are always passed as false here, whatever the real state of the
         * user. A conversation reopened from a later notification gets its name, image and handle
         * refreshed through FLAG_UPDATE_CURRENT.
         */
        fun openMessageActivity(
            context: Context,
            conversation_id: Long,
            userId: Long,
            userFullName: String,
            imageUrl: String,
            userHandle: String,
        ): PendingIntent {
            // The named arguments match ChatActivity.newIntent's parameters by name, so reordering
            // that signature does not silently swap the strings userFullName, imageUrl and
            // userHandle.
            val intent = ChatActivity.newIntent(
                context = context,
                conversation_id = conversation_id,
                userId = userId,
                userFullName = userFullName,
                imageUrl = imageUrl,
                verified = false,
                userHandle = userHandle,
                online = false,
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Request codes only need to be unique per target class. A chat and a news item with
            // the same numeric id still get separate PendingIntents, because the component differs
            // and Intent matching compares it.
            return PendingIntent.getActivity(
                context,
                conversation_id.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Opens the series screen by id and title. The request code follows the same Long.hashCode
         * folding as the news and chat builders.
         */
        fun openAnimeDetailsPendingActivity(
            context: Context,
            animeId: Long,
            title: String,
        ): PendingIntent {
            val detailsIntent = SeriesActivity.animeIntent(
                context,
                animeId,
                title
            )
            detailsIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Because of FLAG_UPDATE_CURRENT, a second notification for the same anime id replaces
            // the title extra in the first one's PendingIntent.
            return PendingIntent.getActivity(
                context,
                animeId.hashCode(),
                detailsIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Maps one NotificationModel to the screen a tap should open. It chooses by the outer
         * group first and then by the exact kind, since each group reads its content id from a
         * different field (post_id, character_id, episode_id, news_id). notification_text_id goes
         * along on every branch that opens a screen.
         */
        fun openNotificationPendingIntent(
            context: Context,
            item: NotificationModel,
        ): PendingIntent {
            // Because this val is read after the when with no else, the compiler accepts it only
            // when every branch, inner ones included, assigns it. A new subtype needs its own
            // branch here before the code compiles again.
            val activityIntent: Intent
            when (item) {
                is Post -> {
                    // Within the Post group, comments and mentions on the post or on its comments
                    // open post details. Mentions in replies, and reactions or replies on
                    // comments, open the reply screen.
                    when (item) {
                        is CommentOnPost -> {
                            // Comments on a post, and mentions in one, open the post itself with
                            // the comment in focus through its comment_id. Replies and reactions on
                            // comments go to the reply screen instead.
                            activityIntent = PostDetailsActivity.intentFullLoad(
                                context,
                                postId = item.post_id,
                                commentId = item.comment_id,
                                notificationId = item.notification_text_id,
                            )
                                .apply {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                }
                        }
                        is MentionOnPost,
                        is ReactionOnPost,
                        -> {
                            // A mention in the post itself or a reaction to it has no comment to
                            // focus, so commentId is null and the post opens at the top.
                            activityIntent = PostDetailsActivity.intentFullLoad(
                                context,
                                postId = item.post_id,
                                commentId = null,
                                notificationId = item.notification_text_id,
                            )
                                .apply {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                }
                        }
                        is MentionOnPostComment -> {
                            // A mention inside a top-level comment is handled like CommentOnPost:
                            // post details, with that comment_id in focus.
                            activityIntent = PostDetailsActivity.intentFullLoad(
                                context,
                                postId = item.post_id,
                                commentId = item.comment_id,
                                notificationId = item.notification_text_id,
                            )
                                .apply {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                }
                        }
                        is MentionOnPostReply -> {
                            // Mentions in replies are the only kinds that pass replyTo. A null
                            // reply_to becomes an empty string, which matches the builder's
                            // default for the other kinds.
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.post_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                replyTo = item.reply_to ?: "",
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReactionOnPostComment -> {
                            // A reaction on a top-level comment has no parent, so parentCommentId
                            // keeps its null default.
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.post_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReactionOnPostReply -> {
                            // A reaction on a reply passes comment_parent_id so the reply screen
                            // can tell which thread the reply belongs to.
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.post_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReplyOnPostComment -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.post_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                    }
                }
                is Character -> {
                    // Characters have no post-style screen, so all four kinds go to the reply
                    // screen with character_id as contentId. The item's comment_type is passed
                    // through unchanged, as in the other groups.
                    when (item) {
                        is ReactionOnCharacterComment -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.character_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is MentionOnCharacterReply -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.character_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                replyTo = item.reply_to ?: "",
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReactionOnCharacterReply -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.character_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReplyOnCharacterComment -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.character_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                    }
                }
                is Episode -> {
                    // Episodes follow the same four-way split as characters, using episode_id as
                    // the content id.
                    when (item) {
                        is ReactionOnEpisodeComment -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.episode_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is MentionOnEpisodeReply -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.episode_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                replyTo = item.reply_to ?: "",
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReactionOnEpisodeReply -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.episode_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReplyOnEpisodeComment -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.episode_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                    }
                }
                is News -> {
                    // News follows the same split. A news notification opens the comment thread,
                    // not the article that openNewsDetailsPendingActivity builds.
                    when (item) {
                        is ReactionOnNewsComment -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.news_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is MentionOnNewsReply -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.news_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                replyTo = item.reply_to ?: "",
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReactionOnNewsReply -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.news_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                        is ReplyOnNewsComment -> {
                            activityIntent = commentNotificationIntent(
                                context,
                                contentId = item.news_id,
                                commentId = item.comment_id,
                                referenceText = item.reference_text,
                                commentType = item.comment_type,
                                parentCommentId = item.comment_parent_id,
                                notificationTextId = item.notification_text_id
                            )
                        }
                    }
                }
                is User -> {
                    // Opens the profile of user_id and passes the notification text id along.
                    // CLEAR_TOP replaces any flags the factory set.
                    activityIntent = PeopleProfileActivity.newIntent(
                        context,
                        item.user_id,
                        item.notification_text_id
                    ).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
                is AccountDye,
                is PermanentBan,
                is TemporaryBan,
                is System,
                -> {
                    // Account, ban and system notices have no content to open. Only Huawei store
                    // builds do anything further, and then only when the app is in the background.
                    if (BuildVars.isHuaweiStoreApp()) {
                        // App.appInForeground is read at the moment the PendingIntent is built,
                        // not when it is tapped.
                        activityIntent = if (App.appInForeground) {
                            // An Intent with no component or action gives the PendingIntent no
                            // screen of its own to start.
                            Intent()
                        }
                        else {
                            Intent(context, MainActivity::class.java).apply {
                                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                                // NEW_TASK. Here the pair clears the app's existing task and
                                // starts MainActivity as its new root.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            }
                        }
                    }
                    else {
                        // Non-Huawei builds always get the bare Intent for these notices, whether
                        // the app is in the foreground or not.
                        activityIntent = Intent()
                    }


                }
                is SomeoneYouFollowCreatedPost -> {
                    // A new post by a followed user opens the whole post with no comment in focus,
                    // the same as MentionOnPost.
                    activityIntent = PostDetailsActivity.intentFullLoad(
                        context,
                        postId = item.post_id,
                        commentId = null,
                        notificationId = item.notification_text_id,
                    )
                        .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
                }
            }
            // The request code comes from the item, so two intents for the same target that
            // differ only in extras get separate PendingIntents, and FLAG_UPDATE_CURRENT only
            // overwrites the extras of one built for an equal item.
            return PendingIntent.getActivity(
                context,
                item.hashCode(),
                activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /**
     * Runs when the PendingIntent from dismissNotificationPendingBroadcast fires, for example from
     * a notification action.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_DISMISS_NOTIFICATION) {
            // An intent without the extra yields -1, and that value is passed to cancel as is.
            val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
            // The id read back is the one packed in by dismissNotificationPendingBroadcast, so it
            // matches the id the notification was posted under.
            getNotificationManager(context).cancel(notificationId)
        }
    }
}
