/*
 * Sets up process-wide state when the application starts and exposes it through static members.
 * onCreate runs in a fixed order: it records the instance that the companion's accessors use,
 * starts the process lifecycle and Firebase, and installs a security provider on older Android. It
 * then builds the dependency scope and reads stored credentials to create the realtime socket. The
 * socket's handlers turn server events into database rows, preference updates, local notifications
 * and items on the companion's channels, which screens read through the matching flows. Process
 * start and stop open and close the socket, and a collector turns poll durations from the post
 * service into wake-up alarms; a nested Gson deserializer builds conversation rows from loosely
 * typed JSON.
 */
package com.meltavex.android

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.startup.AppInitializer
import androidx.work.Configuration
import com.github.salomonbrys.kotson.fromJson
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.internal.client.zzej
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.notification.Notifications
import com.meltavex.android.data.post.CreatePostService
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.StickerData
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.model.user.MessageGifData
import com.meltavex.android.ui.post.create.PollReminderBroadcast
import com.meltavex.android.util.perfence.plusAssign
import io.socket.client.IO
import io.socket.client.Socket
import java.io.File
import java.lang.reflect.Type
import java.security.Provider
import java.security.Security
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logcat.AndroidLogcatLogger
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient
import org.conscrypt.Conscrypt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.json.JSONArray
import org.json.JSONObject
import uy.kohesive.injekt.api.InjektScope
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.Injekt as injekt
import uy.kohesive.injekt.registry.default.DefaultRegistrar

/**
 * Implements Configuration.Provider for WorkManager and observes the process lifecycle; the
 * observer is registered near the end of onCreate.
 */
open class App : MultiDexApplication(), Configuration.Provider, DefaultLifecycleObserver {
    /**
     * Set in onCreate. The three caches below read it when first touched, so reading any of them
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var exoDatabaseProvider: ExoDatabaseProvider

    /**
     * Built on first read in the media subfolder of the cache directory, evicting least recently
     * used entries past 5 * 1024 * 1024 = 5,242,880 bytes. lazy keeps one cache per App object,
     * and SimpleCache locks its folder, so a second cache on the same folder would throw.
     */
    val simpleCache: SimpleCache by lazy {
        val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(5 * 1024 * 1024L)
        val cacheDir = File(cacheDir, "media")
        SimpleCache(cacheDir, leastRecentlyUsedCacheEvictor, exoDatabaseProvider)
    }

    val postVideoCache: SimpleCache by lazy {
        // 30 * 1024 * 1024 = 31,457,280 bytes for post videos, kept in its own folder so it evicts
        // apart from the other caches.
        val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(30 * 1024 * 1024L)
        val cacheDir = File(cacheDir, "post_media")
        SimpleCache(cacheDir, leastRecentlyUsedCacheEvictor, exoDatabaseProvider)
    }

    val reelsCache: SimpleCache by lazy {
        // 1024 * 1024 * 100 = 104,857,600 bytes, the largest of the three limits.
        val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(1024 * 1024 * 100L)
        val cacheDir = cacheDir.resolve("reels")
        SimpleCache(cacheDir, leastRecentlyUsedCacheEvictor, exoDatabaseProvider)
    }

    init {
        try {
            // Makes the default bus silent: nothing is logged for events without subscribers, no
            // NoSubscriberEvent or SubscriberExceptionEvent is posted, and subscriber exceptions
            // are not rethrown.
            EventBus.builder().logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .sendSubscriberExceptionEvent(false)
                .throwSubscriberException(false)
                .installDefaultEventBus()
        } catch (e: EventBusException) {
            // An App made earlier in this process installed it: Robolectric, the tests' host,
            // makes one App per test.
        }
    }


    /**
     * State here is static and outlives any single App object; every accessor that goes through
     * applicationLoaderInstance throws NullPointerException if called before onCreate has run.
     */
    companion object {
        @JvmStatic
        @Volatile
        var appContext: Context? = null

        /**
         * Bound to the main looper in onCreate; the notification handler posts through it and
         * shows nothing while it is still null.
         */
        @JvmStatic
        @Volatile
        var applicationHandler: Handler? = null

        /**
         * Set first thing in onCreate; the delegating functions and provider getters below
         * dereference it with !!.
         */
        private var applicationLoaderInstance: App? = null

        /**
         * Created at most once while null by connectSocketAndCreateIfNeeded, then opened and
         * closed by the process lifecycle callbacks.
         */
        @JvmStatic
        @Volatile
        var socket: Socket? = null

        /**
         * True between the process lifecycle's onStart and onStop.
         */
        @JvmStatic
        @Volatile
        var appInForeground = false

        /**
         * Filled by a background job launched in onCreate; null until it finishes, or for good if
         * the lookup throws.
         */
        @JvmStatic
        @Volatile
        var androidId: String? = null

        @JvmStatic
        @Volatile
        var advertisingId: String? = null

        /**
         * Creates the socket only while none exists, then attaches the event handlers; that second
         * part runs on every call, whether or not the socket was just created. The user id and
         * token travel in the connection query string. With connectNow false the socket stays
         * closed until the process lifecycle's onStart opens it. If creation throws, the error is
         * logged, socket stays null and the call does nothing more.
         */
        @JvmStatic
        fun connectSocketAndCreateIfNeeded(
            userId: Long,
            accessToken: String,
            prefs: PreferenceHelper,
            gson: Gson,
            connectNow: Boolean = false
        ) {
            if (socket == null) {
                try {
                    // One client serves as both the websocket and the HTTP polling factory, set as
                    // the library default and on these options.
                    val okHttpClient = OkHttpClient.Builder()
                        .build()

                    IO.setDefaultOkHttpWebSocketFactory(okHttpClient)
                    IO.setDefaultOkHttpCallFactory(okHttpClient)

                    val options = IO.Options().apply {
                        secure = true
                        callFactory = okHttpClient
                        webSocketFactory = okHttpClient
                        query = "user_id=$userId&token=$accessToken"
                    }

                    socket = IO.socket(Constants.socketUrl, options)
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                }
            }
            socket?.let { socket ->
                socket.on(Socket.EVENT_CONNECT_ERROR) {
                    logcat { "EVENT_CONNECT_ERROR ${it?.joinToString() ?: ""}" }
                }
                socket.on(Socket.EVENT_CONNECT) {
                    logcat { "EVENT_CONNECT ${it?.joinToString() ?: ""}" }
                }
                socket.on(Socket.EVENT_DISCONNECT) {
                    logcat { "EVENT_DISCONNECT ${it?.joinToString() ?: ""}" }
                }

                // Reads the database through the dependency scope, so the scope must be built
                // before this call, as onCreate does.
                val conversationDao = injekt.get<AppDatabase>().conversation
                socket.on("messages", MessagesSocketListener(conversationDao, prefs))
                socket.on("messagesV2") { args ->
                    val idle = args.getOrElse(0) { JSONObject() } as JSONObject
                    logcat { "messagesV2 ${idle.toString(0)}" }
                    val message = injekt.get<Gson>().fromJson<MessageData>(idle.toString())

                    // Messages sent by the signed-in profile go straight to the channel without
                    // touching the count; get()!! throws if no profile is stored.
                    if (message.sender_id == prefs.profileUser().get()!!.user_id) {
                        chatInternalNotificationChannel.trySend(message)
                        return@on
                    }

                    // a message from a user without a conversation raises the chat user count
                    val existConversation = runBlocking { conversationDao.find(message.conversation_id) }
                    if (existConversation == null) {
                        prefs.chatUserCount().set(prefs.chatUserCount().get() + 1)
                    }

                    // trySend never fails for lack of room, because the channel drops its oldest
                    // item: with three unread messages buffered, a fourth pushes out the first.
                    chatInternalNotificationChannel.trySend(message)
                }

                val notificationDao = injekt.get<AppDatabase>().notification
                socket.on("notifications") { args ->
                    val idle = args.getOrElse(0) { JSONObject() } as JSONObject
                    // The catch covers only parsing and launching; a failure inside the launched
                    // coroutine does not reach it.
                    try {
                        val notificationData =
                            gson.fromJson(idle.toString(), NewNotification::class.java)

                        // Runs on the main thread and moves only the database insert onto the IO
                        // dispatcher.
                        CoroutineScope(Dispatchers.Main).launch {
                            val dashboardNotification =
                                DashboardNotificationResponse.DashboardNotifications(
                                    notificationData.actionUser?.dOBMonth,
                                    notificationData.dOBDay,
                                    notificationData.actionUser?.full_name,
                                    notificationData.actionUser?.image_url,
                                    notificationData.actionUser?.profileName,
                                    notificationData.group,
                                    notificationData.profileType,
                                    notificationData.header,
                                    notificationData.id,
                                    notificationData.content,
                                    notificationData.commentId,
                                    notificationData.createdAt,
                                    notificationData.actionUserId,
                                    notificationData.imageUrl,
                                    if (notificationData.resourceGroup == "video") {
                                        // For video items the user name comes from the acting user
                                        // rather than from the notification itself.
                                        notificationData.actionUser?.userName
                                    } else {
                                        notificationData.userName
                                    },
                                    notificationData.location,
                                    notificationData.mapUrl,
                                    notificationData.originUserId,
                                    notificationData.originUserName,
                                    notificationData.postId,
                                    if (notificationData.resourceGroup == "video" && notificationData.resourceId != 0L) {
                                        // Example: group "video" with resourceId 42 passes 42
                                        // here; any other group, or an id of 0, passes 0.
                                        notificationData.resourceId
                                    } else 0L,
                                    notificationData.profileImage,
                                    notificationData.resourceGroup,
                                    notificationData.resourceId,
                                    notificationData.seenAt,
                                    notificationData.seenBy,
                                    notificationData.action,
                                    userEntity = notificationData.actionUser?.run {
                                        // Built only when the notification carries an acting user;
                                        // a missing full name or image URL becomes an empty
                                        // string.
                                        UserEntity(
                                            id = this.user_id,
                                            full_name = this.full_name
                                                ?: "",
                                            user_name = this.userName,
                                            image_url = this.image_url
                                                ?: ""
                                        )
                                    }
                                )
                            // add notification to db
                            withContext(Dispatchers.IO) {
                                notificationDao.insert(dashboardNotification)
                            }

                            val userName = if (dashboardNotification.resourceGroup == "video") {
                                dashboardNotification.actionUser?.userName
                            } else {
                                dashboardNotification.userName
                            }

                            var image = ""
                            // If userName is null the image stays empty. A non-blank userName
                            // takes the acting user's image. A blank one falls back to the
                            // notification's own userName and, when that is non-blank, uses
                            // imageUrl. Example: userName "x" with actor image "a.png" gives
                            // "a.png".
                            userName?.isNotBlank()?.let {
                                if (userName.isNotBlank()) {
                                    image = dashboardNotification.actionUser?.image_url ?: ""
                                } else {
                                    dashboardNotification.userName?.isNotBlank()?.let {
                                        if (dashboardNotification.userName.isNotBlank()) {
                                            image = dashboardNotification.imageUrl ?: ""
                                        }
                                    }
                                }
                            }

                            // A local notification is shown only while the sounds preference is
                            // on; the row is stored either way.
                            if (prefs.NotificationsSounds().get()) {
                                val action =
                                    NotificationModel(
                                        actionType = dashboardNotification.action ?: "",
                                        uri = "https://app.example/notifications",
                                        gname = image,
                                        id = 0.toLong(),
                                        text = dashboardNotification.toBaseNotificationModel().notification_text
                                    )
                                val notification: NotificationModel = action
                                // Posting goes through the main-looper handler, and appContext!!
                                // throws if the context was never set.
                                App.applicationHandler?.post {
                                    // Each event builds a fresh one-item list, so only this
                                    // notification is passed on.
                                    val list = NotificationModelList()
                                    list.notifications.add(0, notification)
                                    InternalPushNotifications.notifyForChat(
                                        App.appContext!!,
                                        "New Notification",
                                        list
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                socket.on("refreshToken") { args ->
                    val idle = args.getOrElse(0) { JSONObject() } as JSONObject
                    // Only tkl and access_token are copied from the pushed token; the other fields
                    // of the stored token are kept. Nothing is written when no token string is
                    // stored. A stored string that Gson parses to null, such as an empty one, is
                    // replaced by an empty string.
                    val newTokken = gson.fromJson(idle.toString(), WebToken::class.java)
                    prefs.authWebTokken?.let {

                        val tokken = gson.fromJson(
                            it,
                            WebToken::class.java
                        )

                        if (tokken != null) {
                            tokken.tkl = newTokken.tkl
                            tokken.access_token = newTokken.access_token
                            prefs.authWebTokken = gson.toJson(tokken).toString()
                        } else {
                            prefs.authWebTokken = ""
                        }
                    }
                }

                socket.on("userConnected") {
                    // The first argument is turned into text and read as a Long; a missing or
                    // non-numeric value ends the handler without sending.
                    val connectedUserId = it.getOrNull(0)?.toString()?.toLongOrNull() ?: return@on
                    logcat { "userConnected $connectedUserId" }
                    userConnectedChannel.trySend(connectedUserId)
                }
                socket.on("userDisconnected") {
                    val disconnectedUserId = it.getOrNull(0)?.toString()?.toLongOrNull() ?: return@on
                    logcat { "userDisconnected $disconnectedUserId" }
                    userDisconnectedChannel.trySend(disconnectedUserId)
                }
                socket.on("onlineUsers_List") {
                    // Replaces the stored online list with the array's ids in their order; a first
                    // argument that is not a JSON array is ignored.
                    val users = it.getOrNull(0) as? JSONArray ?: return@on
                    logcat { "onlineUsers_List $users" }
                    injekt.get<PreferenceHelper>().onlineUserList()
                        .set((0 until users.length()).map { index -> users.getLong(index) })
                }
            }
            // connectNow lets callers connect at once instead of waiting for the process to come
            // to the foreground.
            if (socket != null) {
                if (connectNow)
                    socket?.open()
            }
        }

        private var messagingProviderField: MessagingController.IMessagingSubscriptionProvider? = null
        /**
         * Created from the App instance on first read and reused afterwards.
         */
        val messagingProvider: MessagingController.IMessagingSubscriptionProvider
            get() {
                if (messagingProviderField == null) {
                    messagingProviderField = applicationLoaderInstance!!.onCreateMessagingProvider()
                }
                return messagingProviderField!!
            }

        /**
         * Delegates to the instance method, which is not open and returns false.
         */
        fun isHuaweiStoreBuild(): Boolean {
            return applicationLoaderInstance!!.isHuaweiBuild()
        }

        fun minSdkOfBuilt(): Int {
            // Returns 19 unless a subclass overrides getMinSdkOfBuild.
            return applicationLoaderInstance!!.getMinSdkOfBuild();
        }

        fun reelsCache(): SimpleCache {
            // Gives static callers the instance's lazily built reels cache, creating it on first
            // call.
            return applicationLoaderInstance!!.reelsCache
        }

        private var pushProviderField: PushListenerController.IPushListenerServiceProvider? = null
        val pushProvider: PushListenerController.IPushListenerServiceProvider
            get() {
                if (pushProviderField == null) {
                    pushProviderField = applicationLoaderInstance!!.onCreatePushProvider()
                }
                return pushProviderField!!
            }

        /**
         * Buffers up to three messages for the messagesV2 handler, which sends from the socket
         * thread without suspending.
         */
        internal val chatInternalNotificationChannel =
            Channel<MessageData>(3, BufferOverflow.DROP_OLDEST)

        /**
         * receiveAsFlow hands each message to one collector only, so two collectors split the
         * messages rather than both seeing every one.
         */
        val chatInternalNotificationFlow = chatInternalNotificationChannel.receiveAsFlow()
            .distinctUntilChanged() // drops consecutive duplicates

        internal val userConnectedChannel =
            Channel<Long>(0, BufferOverflow.DROP_OLDEST)

        val userConnectedFlow = userConnectedChannel.receiveAsFlow()

        internal val userDisconnectedChannel =
            Channel<Long>(0, BufferOverflow.DROP_OLDEST)

        val userDisconnectedFlow = userDisconnectedChannel.receiveAsFlow()

        /**
         * Forwards to the instance method so a subclass can supply classification; the base
         * version reports not flagged at once.
         */
        fun tensorFlowClassification(
            appConfig: NewAppConfig,
            preferences: PreferenceHelper,
            images: List<Bitmap>,
            modelName: String,
            onSuccess: (isFlagged: Boolean) -> Unit,
            onError: () -> Unit
        ) {
            applicationLoaderInstance!!.tensorFlowClassification(
                appConfig,
                preferences,
                images,
                modelName,
                onSuccess,
                onError
            )
        }
    }


    /**
     * Open so a subclass can turn off vector loading from resources; onCreate reads it once.
     */
    open fun shouldEnableVectorResourcesOnPre21(): Boolean {
        return true
    }

    final override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs right after the base context is attached, so classes in secondary dex files can
        // load before onCreate.
        MultiDex.install(this)
    }

    final override fun getWorkManagerConfiguration(): Configuration {
        // Builds a configuration with every setting left at its default.
        return Configuration.Builder().build()
    }


    /**
     * The order of the steps matters: the instance and context come first for the static
     * accessors, the dependency scope must exist before any injekt.get, and exoDatabaseProvider
     * and the handler are set before the socket handlers can need them.
     */
    final override fun onCreate() {
        // Set before anything else so the companion's delegating accessors work during the rest of
        // startup.
        applicationLoaderInstance = this
        try {
            appContext = applicationContext
        } catch (e: Throwable) {
        }
        super<MultiDexApplication>.onCreate()

        // The library manifests' initialisers are not merged into this app's manifest, so the
        // process lifecycle and the default FirebaseApp are started here.
        AppInitializer.getInstance(this).initializeComponent(ProcessLifecycleInitializer::class.java)
        FirebaseApp.initializeApp(this)

        // Fills the context again if the earlier read threw.
        if (appContext == null) {
            appContext = applicationContext
        }

        // Install Conscrypt as the first security provider below Android 10.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            var conscrypt: Provider? = null
            try {
                conscrypt = Conscrypt.newProvider()
            } catch (e: Exception) {

            }
            if (conscrypt != null) {
                try {
                    // Position 1 puts Conscrypt ahead of the platform providers; if creating or
                    // inserting it throws, the platform providers stay as they were.
                    Security.insertProviderAt(conscrypt, 1)
                } catch (e: Exception) {

                }
            }
        }

        if (shouldEnableVectorResourcesOnPre21()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        // Replaces the global scope with a fresh one and then registers the bindings from
        // AppModule; every later injekt.get in this file needs this done first.
        injekt = InjektScope(DefaultRegistrar())
        injekt.importModule(AppModule(this))

        // Runs on a background thread. Each id falls back to null on any
        // failure.
        CoroutineScope(Dispatchers.IO).launch {
            advertisingId = try {
                AdvertisingIdClient.getAdvertisingIdInfo(this@App).id
            } catch (e: Exception) {
                null
            }
            androidId = try {
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                null
            }
            // Missing ids are logged as empty text.
            logcat { "advertisingId: ${advertisingId ?: ""}" }
            logcat { "androidId: ${androidId ?: ""}" }
        }

        // Must come before any read of the three caches, which pass this provider to SimpleCache.
        exoDatabaseProvider = ExoDatabaseProvider(this)

        Notifications.createChannels(this)

        AndroidLogcatLogger.installOnDebuggableApp(this, minPriority = LogPriority.VERBOSE)

        // Used by the notification handler to show notifications on the main thread.
        applicationHandler = Handler(applicationContext.mainLooper)

        MediaController.getInstance()



        val preferenceHelper = injekt.get<PreferenceHelper>()
        // profileUser().get()!! and authenticated().get()!! throw if either preference returns
        // null.
        var user_id = preferenceHelper.profileUser().get()!!.user_id
        // The socket is created only for a signed-in user with a stored token; it is not opened
        // here but in onStart.
        if (preferenceHelper.authenticated().get()!!) {
            val authWebTokken = preferenceHelper.authWebTokken
            if (!authWebTokken.isNullOrEmpty()) {
                val websocketgson = injekt.get<Gson>()
                val webToken = websocketgson.fromJson<WebToken>(authWebTokken)
                connectSocketAndCreateIfNeeded(
                    user_id,
                    webToken.access_token,
                    preferenceHelper,
                    websocketgson
                )
            }
        }

        // Delivers onStart and onStop to this object for the whole process; the first onStart
        // opens the socket created above.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Each update carries a poll duration and a poll id; a null duration schedules nothing.
        CreatePostService.updatePostState
            .onEach { (millis, pollID) ->
                if (millis != null) {
                    // The duration is space-separated days, hours and minutes. Example: "2 3 15"
                    // gives 172,800,000 + 10,800,000 + 900,000 = 184,500,000 ms after now. Fewer
                    // than three parts, or a part that is not a number, throws, and the catch
                    // below then ends the collection.
                    val timerString = millis.split(" ")

                    if (timerString != null) {

                        val days = timerString[0].toLong()
                        val hours = timerString[1].toLong()
                        val minutes = timerString[2].toLong()

                        val pollEndDateTime =
                            System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days) + TimeUnit.HOURS.toMillis(
                                hours
                            ) + TimeUnit.MINUTES.toMillis(minutes)

                        // Get the AlarmManager service.
                        val systemService: AlarmManager? = ContextCompat.getSystemService(
                            this@App,
                            AlarmManager::class.java
                        )
                        val intent =
                            Intent(this@App, PollReminderBroadcast::class.java)
                        intent.putExtra("id", pollID)
                        // The request code is the poll id cut to Int, so each poll keeps its own
                        // pending intent; scheduling the same poll again replaces its earlier
                        // alarm.
                        val pendingIntent = PendingIntent.getBroadcast(
                            this@App,
                            pollID.toInt(),
                            intent,
                            PendingIntent.FLAG_IMMUTABLE
                        )

                        // RTC_WAKEUP uses wall-clock time and wakes the device; set lets the
                        // system deliver the alarm slightly late. Nothing is scheduled if the
                        // service is unavailable, yet the id is still recorded below.
                        systemService?.set(
                            AlarmManager.RTC_WAKEUP,
                            pollEndDateTime,
                            pendingIntent
                        )
                        preferenceHelper.pollsNotificationIds().plusAssign(pollID.toString())
                    }
                }


            }
            .catch { }
            .launchIn(ProcessLifecycleOwner.get().lifecycleScope)

        // isHuaweiBuild is not open and returns false, so this call runs for every instance of
        // this class.
        if (!isHuaweiBuild()) {
            zzej.zzf().zzm(this) { }
        }

        // The base version does nothing; it runs last so an override can use the finished scope
        // and preferences.
        initTensorFlowModel(preferenceHelper, injekt.get<Gson>())
    }

    open fun getMinSdkOfBuild(): Int {
        return 19
    }

    open fun initTensorFlowModel(preferences: PreferenceHelper, gson: Gson) {}

    /**
     * Not open, so subclasses cannot change this answer.
     */
    fun isHuaweiBuild() = false

    /**
     * Each call returns the same shared INSTANCE; the companion getter calls it only once and
     * keeps the result.
     */
    fun onCreateMessagingProvider(): MessagingController.IMessagingSubscriptionProvider {
        return MessagingController.GoogleMessagingServiceProvider.INSTANCE
    }

    open fun tensorFlowClassification(
        appConfig: NewAppConfig,
        preferences: PreferenceHelper,
        images: List<Bitmap>,
        modelName: String,
        onSuccess: (isFlagged: Boolean) -> Unit,
        onError: () -> Unit
    ) {
        // Reports the images as not flagged without looking at them, and never calls onError.
        onSuccess.invoke(false)
    }

    /**
     * Returns the shared INSTANCE; the companion's pushProvider keeps the first result.
     */
    fun onCreatePushProvider(): PushListenerController.IPushListenerServiceProvider {
        return PushListenerController.GooglePushListenerServiceProvider.INSTANCE
    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    final override fun onStart(owner: LifecycleOwner) {
        // Final so the flag and the socket always follow the process: open() reconnects the same
        // socket object each time the process comes back to the foreground.
        appInForeground = true
        socket?.open()
    }

    final override fun onStop(owner: LifecycleOwner) {
        // Closing here means socket events are not received while the whole process is in the
        // background.
        appInForeground = false
        socket?.close()
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }

    /**
     * Builds ConversationData by hand from the object's keys; the four nested objects are parsed
     * one by one, and each is left null when its parsing fails.
     */
    class QuoteMessageDeserializer : JsonDeserializer<ConversationData> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): ConversationData {
            val jsonObject = json.asJsonObject
            // Nested parsing uses the shared Gson from the dependency scope rather than the passed
            // context.
            val gson = injekt.get<Gson>()


            var quoteMessage: MessageData? = null
            try {
                // quoteMessage holds JSON text inside a string, so it is read with asString and
                // parsed again; an object value fails asString and leaves quoteMessage null.
                quoteMessage =
                    gson.fromJson<MessageData>(jsonObject!!["quoteMessage"]!!.asString)
            } catch (e: Exception) {
            }

            var gif: MessageGifData? = null
            try {
                gif = gson.fromJson<MessageGifData>(jsonObject!!["gif"])
            } catch (e: Exception) {
            }
            var sticker: StickerData? = null
            try {
                sticker = gson.fromJson<StickerData>(jsonObject!!["sticker"])
            } catch (e: Exception) {
            }
            var image: ImageData? = null
            try {
                image = gson.fromJson<ImageData>(jsonObject!!["image"])
            } catch (e: Exception) {
            }

            // An absent required key (conversation_id, created_at, sender_id, recipient_id,
            // is_deleted, message_text) throws NullPointerException. An explicit JSON null on any
            // field read with as... throws, except user_id, image_id, gif_id, sticker_id,
            // quote_message_id and message_type.
            return ConversationData(
                conversation_id = jsonObject["conversation_id"]!!.asLong,
                user_id = jsonObject["user_id"]?.takeUnless { it.isJsonNull }?.asLong ?: jsonObject["sender_id"]!!.asLong,
                created_at = jsonObject["created_at"]!!.asString,
                message_id = jsonObject["message_id"]?.asLong,
                sender_id = jsonObject["sender_id"]!!.asLong,
                recipient_id = jsonObject["recipient_id"]!!.asLong,
                is_deleted = jsonObject["is_deleted"]!!.asInt,
                message_text = jsonObject["message_text"]!!.asString,
                image_id = jsonObject["image_id"]?.takeUnless { it.isJsonNull }?.asLong,
                gif_id = jsonObject["gif_id"]?.takeUnless { it.isJsonNull }?.asLong,
                sticker_id = jsonObject["sticker_id"]?.takeUnless { it.isJsonNull }?.asLong,
                message_type = jsonObject["message_type"]?.takeUnless { it.isJsonNull }?.asInt,
                is_read = jsonObject["is_read"]?.asInt ?: 0,
                user = null,
                userOnline = false,
                gif = gif,
                sticker = sticker,
                image = image,
                quote_message_id = jsonObject["quote_message_id"]?.takeUnless { it.isJsonNull }?.asLong,
                quote_message_text = jsonObject["quote_message_text"]?.asString,
                quoteMessage = quoteMessage,
                user_full_name = jsonObject["user_full_name"]?.asString,
                user_image_url = jsonObject["user_image_url"]?.asString,
            )
        }
    }

}
