/*
 * Receives Firebase Cloud Messaging data pushes and token refreshes and turns them into system
 * notifications and server registrations. onMessageReceived routes each payload: a non-empty
 * conversation_id goes to the chat handler; otherwise notification_type picks the social, news,
 * anime or event path. Each path builds its notification on a UI coroutine after getIcon loads an
 * optional image. onNewToken runs on ioScope, which onCreate creates, and sends the token to the
 * server and restores topic subscriptions. job holds the one running registration, so a newer
 * token cancels an older one, and preferences keep the last sent token and when it was sent.
 */
package com.meltavex.android.data.firebase

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.notification.NotificationReceiver
import com.meltavex.android.data.notification.Notifications
import com.meltavex.android.data.notification.getNotificationManager
import com.meltavex.android.data.notification.notificationBuilder
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.BaseNotificationModel
import com.meltavex.android.model.toNotificationModel
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.DeviceUtil
import com.meltavex.android.util.lang.launchUI
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

const val NOTIF_ICON_SIZE = 192

class CloudMessagingService : FirebaseMessagingService() {

    private val prefs: PreferenceHelper by injectLazy()

    private val service : AuthEndpoint by lazy {
        RetroFactory.getInstance(this).createService(AuthEndpoint::class.java)
    }

    private val notificationService : NotificationEndpoint by lazy {
        RetroFactory.getInstance(this).createService(NotificationEndpoint::class.java)
    }

    /**
     * Computed once per service instance and sent with every token registration.
     */
    private val deviceId : String by lazy { DeviceUtil.getDeviceID() }

    /**
     * Assigned in onCreate; onNewToken launches into it, so it relies on onCreate having run
     * first.
     */
    private lateinit var ioScope: CoroutineScope
    /**
     * The current token-registration coroutine, replaced and cancelled on each new token and
     * cancelled on destroy.
     */
    var job: Job? = null

    /**
     * Suspends until Glide finishes. It resumes with null for an empty URL or a failed load and
     * with the bitmap otherwise, so callers can treat null as no large icon.
     */
    internal suspend fun getIcon(iconUrl: String): Bitmap? = suspendCancellableCoroutine { continuation ->
        if (iconUrl.isEmpty()) {
            continuation.resume(null)
        } else {
            Glide.with(this)
                .asBitmap()
                .load(iconUrl)
                .circleCrop()
                .centerCrop()
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        continuation.resume(null)
                        // Returning false lets Glide still hand the failure to the submitted
                        // target; the coroutine has already been resumed.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        continuation.resume(resource)
                        return false
                    }
                })
                .submit(192, 192)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // SupervisorJob keeps one failed registration from cancelling the scope for later ones.
        ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    override fun onDestroy() {
        // Cancels only a pending token registration, not a notification being built.
        job?.cancel()
        super.onDestroy()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        logcat { message.data.toString() }

        val data = message.data
        // An empty payload produces nothing.
        if (data.isNotEmpty()) {
            val chatUrl = message.data["conversation_id"]
            // A non-empty conversation_id wins over notification_type, so a payload carrying both
            // is shown as a chat message.
            if (!chatUrl.isNullOrEmpty()) {

                // conversationBlock reads conversation_id with !! and toLong. The check above
                // guarantees it is present, but a non-numeric id throws. A missing or non-numeric
                // sender_id becomes 0, and the notification id is the conversation id's hash, so
                // new messages in one conversation replace the previous notification.
                launchUI(conversationBlock(message, this))
            } else if (message.data["notification_type"] != null) {

                // Any type other than the four below is ignored.
                when (message.data["notification_type"]) {
                    "social" -> {
                        val imageUrl = message.data["notification_image_url"] ?: ""
                        // These five fields are required: if any is missing or empty, the message
                        // is dropped. The ids use toLong, so a non-numeric value throws instead of
                        // being skipped.
                        val actionId = message.data["notification_action_id"].takeIf { !it.isNullOrEmpty() }?.toLong() ?: return
                        val textId = message.data["notification_text_id"].takeIf { !it.isNullOrEmpty() }?.toLong() ?: return
                        val readStatus = message.data["notification_read_status"].takeIf { !it.isNullOrEmpty() } ?: return
                        val sentBy = message.data["notification_sent_at"].takeIf { !it.isNullOrEmpty() } ?: return
                        val text = message.data["notification_text"].takeIf { !it.isNullOrEmpty() } ?: return

                        // Optional fields stay null when missing or empty, while the image URLs
                        // fall back to an empty string, which getIcon turns into no icon.
                        val reaction = message.data["reaction"].takeIf { !it.isNullOrEmpty() }
                        val userId = message.data["user_id"].takeIf { !it.isNullOrEmpty() }?.toLong()
                        val postId = message.data["post_id"].takeIf { !it.isNullOrEmpty() }?.toLong()
                        val commentId = message.data["comment_id"].takeIf { !it.isNullOrEmpty() }?.toLong()
                        val commentParentId = message.data["comment_parent_id"].takeIf { !it.isNullOrEmpty() }?.toLong()
                        val referenceId = message.data["reference_id"].takeIf { !it.isNullOrEmpty() }?.toLong()
                        val commentType = message.data["comment_type"].takeIf { !it.isNullOrEmpty() }
                        val referenceText = message.data["reference_text"].takeIf { !it.isNullOrEmpty() }
                        val sentByImg = message.data["user_image_url"].takeIf { !it.isNullOrEmpty() } ?: ""

                        val conversationId = message.data["conversation_id"].takeIf { !it.isNullOrEmpty() }?.toLong()
                        val replyTo = message.data["reply_to"].takeIf { !it.isNullOrEmpty() }

                        val socialNotification = BaseNotificationModel(
                            actionId,
                            textId,
                            readStatus,
                            sentBy,
                            text,
                            reaction,
                            userId,
                            postId,
                            commentId,
                            commentParentId,
                            referenceId,
                            commentType,
                            referenceText,
                            sentByImg,
                            conversationId,
                            replyTo
                        )
                        // Action ids 12 to 15 are saved as already read. The status is set before
                        // the model is converted and stored, so both steps see "read".
                        if (socialNotification.notification_action_id == 12L || socialNotification.notification_action_id == 13L ||
                                socialNotification.notification_action_id == 14L ||
                                socialNotification.notification_action_id == 15L) {
                            socialNotification.notification_read_status = "read"
                        }

                        val tempnotification = socialNotification.toNotificationModel()

                        // The database write and the image load run inside the builder's apply
                        // block, on this coroutine, before the notification is posted.
                        launchUI {
                            val builder = notificationBuilder(this@CloudMessagingService, "push_channel").apply {
                                try {
                                    // A failing write is swallowed so the push is still shown.
                                    Injekt.get<AppDatabase>().notification.insertOrUpdate(
                                            socialNotification
                                    )
                                } catch (e: Exception) {
                                    // Storing the notification locally is best effort; it is shown anyway
                                }

                                val iconUrl = imageUrl
                                val icon = getIcon(iconUrl)

                                setContentText(AndroidUtilities.removeTags(text))
                                setSmallIcon(R.drawable.ic_stat_name)
                                if (icon != null) {
                                    setLargeIcon(icon)
                                }
                                setAutoCancel(true)

                                setContentIntent(NotificationReceiver.openNotificationPendingIntent(this@CloudMessagingService, tempnotification))
                            }

                            // The id is the text's hash, so a second push with identical text
                            // replaces the first instead of adding another.
                            val notificationId = text.hashCode()


                            getNotificationManager(this@CloudMessagingService).notify(
                                notificationId,
                                builder.build()
                            )
                        }
                    }
                    "news" -> {
                        launchUI(newsBlock(message, this))
                    }
                    "anime" -> {
                        launchUI(animeBlock(message, this))
                    }
                    "event" -> {
                        // eventBlock opens the app's launch intent, or an empty Intent if there is
                        // none. It always uses request code 0 with FLAG_UPDATE_CURRENT, so every
                        // event push shares one PendingIntent that the latest push updates. Events
                        // with the same title replace each other.
                        launchUI(eventBlock(message, this))
                    }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        logcat { "onNewToken" }

        // Devices that are not signed in do not register tokens.
        if(!prefs.authenticated().get()) return

        // Only the latest token's registration keeps running.
        job?.cancel()

        // Receives any exception that escapes the try block below and logs it at error priority.
        val onNewTokenExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            logcat(LogPriority.ERROR) { throwable.asLog() }
        }

        job = ioScope.launch(onNewTokenExceptionHandler) {
            // Returns at once if the job was cancelled before it started.
            ensureActive()

            try {
                // A changed token is sent and then stored. If saving on the server throws, the
                // stored token stays old, so the next call sends it again.
                if(token != prefs.fcmToken().get()) {
                    service.saveFirebaseToken(token, deviceId)
                    prefs.fcmToken().set(token)
                } else {
                    // An unchanged token is sent again once it is at least 30 days old
                    val tokenDate = prefs.fcmTokenDate().get() + TimeUnit.DAYS.toMillis(30)

                    // Example: if the token was sent on day 0, a call on day 29 returns here
                    // without touching the date or subscriptions. From day 30 on it resends, and
                    // the timestamp below starts a new period.
                    if(Date().time >= tokenDate) {
                        service.saveFirebaseToken(token, deviceId)
                    }
                    else {
                        return@launch
                    }
                }
                // Reached after every successful send, whether the token is new or repeated.
                prefs.fcmTokenDate().set(Date().time)

                val subscriptions = notificationService.getSubscriptionsList()
                // A null or empty list subscribes to nothing.
                subscriptions.data?.takeIf { it.isNotEmpty() }?.let { d ->
                    FireBaseUtil.subscribeToList(d)
                }

                val user = prefs.profileUser().get()
                // Only the exact string "Yes" turns a topic on; a null user_settings skips the
                // event topic.
                if(user.user_news_notification == "Yes") {
                    FireBaseUtil.subscribeToNews()
                }
                user.user_settings?.let {
                    if(it.event_notification == "Yes") {
                        FireBaseUtil.subscribeToMeltavexEvent()
                    }
                }
            }
            catch (e: Exception) { logcat { e.asLog() }; FirebaseCrashlytics.getInstance().recordException(e) }
        }
    }
}

/**
 * Posts one push on the push channel, with the sender's or title's image as large icon when it
 * loads. The id keeps pushes of one conversation or item on one notification.
 */
private suspend fun CloudMessagingService.showPush(id: Int, title: String, text: String, iconUrl: String, intent: PendingIntent) {
    // The image loads before the builder is made, so posting waits for the load; a failed or empty
    // URL just leaves out the large icon.
    val icon = getIcon(iconUrl)
    val builder = notificationBuilder(this, Notifications.CHANNEL_PUSH_NOTIFICATION).apply {
        setContentTitle(title)
        setContentText(AndroidUtilities.removeTags(text))
        setSmallIcon(R.drawable.ic_stat_name)
        if (icon != null) setLargeIcon(icon)
        setAutoCancel(true)
        setContentIntent(intent)
    }
    // Posting with an id already in use replaces that notification.
    getNotificationManager(this).notify(id, builder.build())
}

/** A chat message: opens the conversation with its sender. */
private fun conversationBlock(message: RemoteMessage, service: CloudMessagingService): suspend CoroutineScope.() -> Unit = {
    val data = message.data
    val conversationId = data["conversation_id"]!!.toLong()
    val fullName = data["user_full_name"] ?: ""
    val imageUrl = data["user_image_url"] ?: ""
    val intent = NotificationReceiver.openMessageActivity(
        service, conversationId, data["sender_id"]?.toLongOrNull() ?: 0L, fullName, imageUrl, data["user_handle"] ?: ""
    )
    service.showPush(conversationId.hashCode(), fullName, data["message_text"] ?: "", imageUrl, intent)
}

/** A news item: opens its details. */
private fun newsBlock(message: RemoteMessage, service: CloudMessagingService): suspend CoroutineScope.() -> Unit = {
    val data = message.data
    val newsId = data["news_id"]?.toLongOrNull()
    if (newsId != null) {
        // Reached only when news_id parses as a Long; otherwise the message is dropped without a
        // notification.
        val intent = NotificationReceiver.openNewsDetailsPendingActivity(service, newsId)
        // The id is the Long's hash, for example 42 gives 42, so repeated pushes for one news item
        // replace each other.
        service.showPush(newsId.hashCode(), data["title"] ?: "", data["body"] ?: "", data["image_url"] ?: "", intent)
    }
}

/** A title alert (new episode and the like): opens the anime. */
private fun animeBlock(message: RemoteMessage, service: CloudMessagingService): suspend CoroutineScope.() -> Unit = {
    val data = message.data
    val animeId = data["anime_id"]?.toLongOrNull()
    if (animeId != null) {
        // A missing or non-numeric anime_id drops the message. The title serves as both the
        // intent's title and the notification title.
        val title = data["title"] ?: ""
        val intent = NotificationReceiver.openAnimeDetailsPendingActivity(service, animeId, title)
        // Keyed on the anime id's hash, so alerts for the same title replace each other.
        service.showPush(animeId.hashCode(), title, data["body"] ?: "", data["image_url"] ?: "", intent)
    }
}

/** An app event: opens the app. */
private fun eventBlock(message: RemoteMessage, service: CloudMessagingService): suspend CoroutineScope.() -> Unit = {
    val data = message.data
    val open = service.packageManager.getLaunchIntentForPackage(service.packageName) ?: Intent()
    val intent = PendingIntent.getActivity(
        service, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val title = data["title"] ?: ""
    service.showPush(title.hashCode(), title, data["body"] ?: "", data["image_url"] ?: "", intent)
}
