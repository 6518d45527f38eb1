/*
 * Wraps the app's default SharedPreferences and exposes each setting in one of two ways: as a
 * Kotlin property or plain function that reads and writes the store directly, or as a
 * flow-preferences Preference handle that can be read, set and observed. The FlowSharedPreferences
 * instance is built over the same SharedPreferences, so a value written through one path is seen
 * by the other. Structured values (profile, genres, years, studios, enums, online ids) pass
 * through Serializer objects that turn them into strings, most of them through Gson. logout resets
 * the sign-in keys in a set order and then cancels scheduled poll reminder alarms.
 */
package com.meltavex.android.data.preference

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.content.edit
import androidx.core.content.getSystemService
import androidx.preference.PreferenceManager

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.annoations.OrderType
import com.meltavex.android.model.filter.Genre
import com.meltavex.android.model.filter.Studio
import com.meltavex.android.model.filter.Year
import com.meltavex.android.model.media.attribute.SeriesViewType
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.post.create.PollReminderBroadcast
import com.meltavex.android.util.perfence.minusAssign
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.fredporciuncula.flow.preferences.Preference
import com.fredporciuncula.flow.preferences.Serializer

import java.util.concurrent.TimeUnit

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * Takes a Context both to open the default preferences and to reach AlarmManager in logout.
 */
class PreferenceHelper(val context: Context) {

    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Looked up from Injekt on first use by a serializer, so constructing the helper does not
     * itself need Gson to be resolvable.
     */
    private val gson: Gson by lazy {
        Injekt.get<Gson>()
    }
    /**
     * Built over sharedPreferences itself, so Preference handles and the direct getters below
     * share one store.
     */
    private val flowPrefs: FlowSharedPreferences = FlowSharedPreferences(sharedPreferences)

    fun authenticated() = flowPrefs.getBoolean("_isAuthenticated", false)
    fun defaultPlayer() = flowPrefs.getString("default_player", "2")
    /**
     * Returns a plain Boolean read at call time, unlike its neighbours, which return Preference
     * handles.
     */
    fun defaultDownloader() = sharedPreferences.getBoolean("default_Adm", false)
    fun hideIrrelevantComment() = flowPrefs.getBoolean("hide_irrelevant_comment", true)
    /**
     * Holds the whole web token as a JSON string; logout clears it to "" and acssesToken parses
     * this JSON to read out the access token.
     */
    var authWebTokken: String
        get() = sharedPreferences.getString("authWebToken", "")
        set(json) {
            sharedPreferences.edit().putString("authWebToken", json).apply()
        }
    fun fcmToken() = flowPrefs.getString( "fcm_token", "")
    fun fcmTokenDate() = flowPrefs.getLong("fcm_token_date",0L)
    var authenticatedProvider: String?
        set(value) {
            sharedPreferences.edit().putString("_authenticatedByProvider", value).apply()
        }
        get() {
            return sharedPreferences.getString("_authenticatedByProvider", null)
        }
    var isSociallyAuthenticated: Boolean
        set(value) {
            sharedPreferences.edit().putBoolean("_authenticatedBySocial", value).apply()
        }
        get() {
            return sharedPreferences.getBoolean("_authenticatedBySocial", false)
        }

    /**
     * Inverse of the "_seriesViewType" flag, where true means GRID; with the key absent the flag
     * defaults to true, so isListMode is false.
     */
    val isListMode: Boolean
        get() {
            return !sharedPreferences.getBoolean("_seriesViewType", true)
        }

    /**
     * Replies and top-level comments keep separate keys: a reply reads "_sortByCommentReplyType"
     * (default "earliest_first"), anything else reads commentSortOrder (default "latest_first").
     */
    @OrderType
    fun getCommentSortOrder(isCommentReply: Boolean): String {
        return if (isCommentReply) sharedPreferences.getString("_sortByCommentReplyType", "earliest_first")
        else commentSortOrder
    }
    /**
     * Mirrors getCommentSortOrder, so a value set with isCommentReply=true only changes how
     * replies are ordered.
     */
    fun setCommentSortOrder(@OrderType sortOrder:String, isCommentReply: Boolean){
        if (isCommentReply) sharedPreferences.edit().putString("_sortByCommentReplyType", sortOrder).apply()
        else commentSortOrder = sortOrder
    }
    @OrderType
    var commentSortOrder: String
        get() = sharedPreferences.getString("_sortByCommentType", "latest_first")
        set(@OrderType sortOrder) {
            sharedPreferences.edit().putString("_sortByCommentType", sortOrder).apply()
        }
    /**
     * Stored as a Boolean: GRID writes true and every other value writes false, and reading maps
     * it back the same way; isListMode reads this same key.
     */
    var seriesViewType: SeriesViewType
        get() {
            return if (sharedPreferences.getBoolean("_seriesViewType", true)) SeriesViewType.GRID else SeriesViewType.LIST
        }
        set(value) {
            sharedPreferences.edit().putBoolean("_seriesViewType", value == SeriesViewType.GRID)
                .apply()
        }
    /**
     * With no argument it stores -1, which is the form logout calls.
     */
    fun setAuthenticatedUser(userId: Long = -1) {
        sharedPreferences.edit().putLong("_authenticatedUser", userId).apply()
    }
    fun animeRecommendations() = flowPrefs.getBoolean("anime_recommendation",true)
    fun mangaRecommendations() = flowPrefs.getBoolean("manga_recommendation", true)

    fun isDarkTheme(): Boolean = sharedPreferences.getBoolean("dark_theme", false)
    /**
     * The androidx edit block applies asynchronously unless commit = true is passed, so the value
     * reaches disk later but is visible to readers at once.
     */
    fun setDarkTheme(value: Boolean) = sharedPreferences.edit {
            putBoolean("dark_theme", value)
        }

    var hideAccountPromptDialog: Boolean
        get() = sharedPreferences.getBoolean("hide_account_prompt_dialog", false)
        set(value) = sharedPreferences.edit {
            putBoolean("hide_account_prompt_dialog", value)
        }
    var userListSortBy: String
        get() = sharedPreferences.getString("user_list_sort_by","latest_first")
        set(string) = sharedPreferences.edit {
            putString("user_list_sort_by", string)
        }
    @OrderType
    var sortOrder: String
        get() = sharedPreferences.getString("_order_by","anime_rating_desc")
        set(@OrderType sortOrder) = sharedPreferences.edit {
            putString("_order_by", sortOrder)
        }
    /**
     * Reads "" when the key is absent; setting null makes SharedPreferences drop the key, so the
     * next read gives "" again.
     */
    var appSeasons: String?
        get() = sharedPreferences.getString("app_seasons","")
        set(jsAdd) = sharedPreferences.edit {
            putString("app_seasons", jsAdd)
        }
    fun keepEpisodesFilteredStatus():Boolean {
        return sharedPreferences.getBoolean("pref_keep_episodes_filtered_status", false)
    }
    fun internalMessageNotifications(): Preference<Boolean> = flowPrefs.getBoolean("internal_message_notification", true)
    fun askNotificationsAfter() = flowPrefs.getLong("ask_notifications_after", -1L)
    /**
     * Defaults to one day in milliseconds, 86,400,000.
     */
    fun askNotificationsDuration() = flowPrefs.getLong("ask_notifications_duration", TimeUnit.DAYS.toMillis(1))
    fun freshInstall() = flowPrefs.getBoolean("fresh_install",true)
    fun isUnreadNotification(): Boolean {
        return sharedPreferences.getBoolean("_unreadNotification", false)
    }
    fun setUnreadNotification(value:Boolean){
        sharedPreferences.edit().putBoolean("_unreadNotification", value).apply()
    }
    fun lastStartAdCheck() = flowPrefs.getLong("last_start_ad_check", 0L)
    fun animeCustomListOrder() = flowPrefs.getString("customlist_order","created_at_desc")
    fun mangaCustomListOrder() = flowPrefs.getString("manga_customlist_order","created_at_desc")
    fun mangaSortOrder() = flowPrefs.getString("manga_search_order","manga_id_asc")
    fun mangaPersonalListSortOrder() = flowPrefs.getString("manga_personal_list_sort_order","manga_id_asc")
    /**
     * Stored as Gson JSON through userProfileSerializer, falling back to ProfileData.empty() when
     * nothing is stored.
     */
    fun profileUser() = flowPrefs.getObject("profile_user", userProfileSerializer, ProfileData.empty())
    fun lastUserId() = flowPrefs.getLong("last_user_id", -1L)
    fun reviewSortOrder() = flowPrefs.getString("review_sort_order", "review_likes_count")
    fun appDataLastRequestTime() = flowPrefs.getLong("app_data_last_request",0)
    fun episodeWatchedHistory() = flowPrefs.getBoolean("_episode_watched_history",true)
    fun appGenres() = flowPrefs.getObject("genres", genreSerializer, Genre.defaultGenre())
    fun topCharactersFilter() = flowPrefs.getString("top_characters_filter", "all")
    fun userDriveCookie() = flowPrefs.getString("user_drive_cookie", "")
    fun lastAddAnimeRecommendation() = flowPrefs.getLong("last_add_anime_recommendation", 0L)
    fun lastAddMangaRecommendation() = flowPrefs.getLong("last_add_manga_recommendation", 0L)
    fun appYears() = flowPrefs.getObject("years", yearSerializer, Year.defaultYears())
    fun appStudio() = flowPrefs.getObject("app_studios", studioSerializer, Studio.defaultStudio())
    fun reportProblemDialog() = flowPrefs.getBoolean("report_problem_dialog", true)
    fun notificationCount() = flowPrefs.getInt("notification_count")
    fun notificationBadge() = flowPrefs.getBoolean("notification_badge", false)
    fun messageBadge() = flowPrefs.getBoolean("message_badge", false)
    var applicationNotification: String?
        get() = sharedPreferences.getString("_lastReadApplicationNote", null)
        set(value) {
            sharedPreferences.edit().putString("_lastReadApplicationNote", value).apply()
        }
    val isAutoUpdate: Boolean
        get() = sharedPreferences.getBoolean("auto_update", true)
    fun serversConfig() = flowPrefs.getString("servers_config", "")
    fun tensorflowModelDownloaded() = flowPrefs.getBoolean("tensorflow_model_downloaded", false)
    fun tensorflowDownloadedModelName() = flowPrefs.getString("tensorflow_downloaded_model_name", "")
    val forwardRewardAmount: Int
        get() = sharedPreferences.getInt("default_player_seek_amount",10)
    /**
     * Resets the sign-in state and cancels every stored poll reminder alarm; the store is edited
     * in place, and the method returns nothing.
     */
    fun logout() {
        // Must run before profileUser is reset below; afterwards it would record the id of the
        // empty profile.
        lastUserId().set(profileUser().get().user_id)
        authenticated().set(false)
        authWebTokken = ""
        isSociallyAuthenticated = false
        authenticatedProvider = null
        setAuthenticatedUser()
        profileUser().set(ProfileData.empty())
        notificationBadge().set(false)
        messageBadge().set(false)
        fcmToken().set("")
        fcmTokenDate().set(0L)
        isWorkerEnabled = false
        // Cancel every scheduled poll reminder alarm and forget its id
        pollsNotificationIds().get().forEach {
            try {
                // The PendingIntent is rebuilt with the stored id as request code and the same
                // broadcast target, so AlarmManager matches it to the alarm scheduled earlier; an
                // id that is not numeric throws from toInt and is handled by the catch.
                context.getSystemService<AlarmManager>()!!
                    .cancel(
                        PendingIntent.getBroadcast(
                            context,
                            it.toInt(),
                            Intent(context, PollReminderBroadcast::class.java),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                // Runs only after cancel returned, so an id whose cancel threw stays in the stored
                // set for a later attempt.
                pollsNotificationIds() -= it
            } catch (e: Exception) {
                // Logs and moves on to the next id, so one failing alarm does not stop the others
                // from being cancelled.
                logcat(LogPriority.ERROR) {
                    var message = "failed to stop alarm"
                    if (message.isNotBlank()) message += "\n"
                    message + e.asLog()
                }
            }
        }
    }
    /**
     * Defaults to false and is switched off by logout.
     */
    var isWorkerEnabled: Boolean
        get() = sharedPreferences.getBoolean("_worker_enabled", false)
        set(value) {
            sharedPreferences.edit().putBoolean("_worker_enabled", value).apply()
        }
    fun episodeFlag() = flowPrefs.getInt("episodes_flags")
    var appConfigeration: String
        get() = sharedPreferences.getString("configuration", "")
        set(json) {
            sharedPreferences.edit().putString("configuration", json).apply()
        }
    /**
     * 0 when no version code has been stored yet.
     */
    var lastVersionCode: Int
        get() = sharedPreferences.getInt("last_version_code", 0)
        set(value) {
            sharedPreferences.edit().putInt("last_version_code", value).apply()
        }
    fun episodeCommentOrder() = flowPrefs.getString("episode_comment_order","latest_first")
    /**
     * Stores the enum constant's name; valueOf throws IllegalArgumentException if the stored text
     * names no constant.
     */
    fun finishedDownloadingUpdateState() = flowPrefs.getObject(
        "finish_downloading",
        object : Serializer<PreferenceValues.DownloadState> {
            override fun serialize(value: PreferenceValues.DownloadState) = value.name
            override fun deserialize(serialized: String) = PreferenceValues.DownloadState.valueOf(serialized)
        },
        PreferenceValues.DownloadState.DEFAULT
    )
    fun postCommentOrder() = flowPrefs.getString("post_comment_order","latest_first")

    fun mangaYears() = flowPrefs.getObject("manga_years", yearSerializer, Year.defaultYears())
    fun mangaGenres() = flowPrefs.getObject("manga_genres", genreSerializer, Genre.defaultGenre())
    /**
     * One key per user, e.g. userId 42 gives "msg_background_42"; null when that user has no
     * stored background.
     */
    fun messageBackground(userId: Long) = flowPrefs.getNullableString("msg_background_$userId")

    /**
     * Same name-based enum storage as finishedDownloadingUpdateState, defaulting to SYSTEM.
     */
    fun themeMode() = flowPrefs.getObject("pref_theme_mode_key",
        object : Serializer<PreferenceValues.ThemeMode> {
            override fun serialize(value: PreferenceValues.ThemeMode) = value.name
            override fun deserialize(serialized: String) = PreferenceValues.ThemeMode.valueOf(serialized)
        },
        PreferenceValues.ThemeMode.SYSTEM
    )
    /**
     * Name-based enum storage as above, defaulting to DEFAULT.
     */
    fun themeLight() = flowPrefs.getObject("pref_theme_light_key",
        object : Serializer<PreferenceValues.LightThemeVariant> {
            override fun serialize(value: PreferenceValues.LightThemeVariant) = value.name
            override fun deserialize(serialized: String) = PreferenceValues.LightThemeVariant.valueOf(serialized)
        },
        PreferenceValues.LightThemeVariant.DEFAULT
    )
    /**
     * Name-based enum storage as above, defaulting to GRAY.
     */
    fun themeDark() = flowPrefs.getObject("pref_theme_dark_key",
        object : Serializer<PreferenceValues.DarkThemeVariant> {
            override fun serialize(value: PreferenceValues.DarkThemeVariant) = value.name
            override fun deserialize(serialized: String) = PreferenceValues.DarkThemeVariant.valueOf(serialized)
        },
        PreferenceValues.DarkThemeVariant.GRAY
    )
    fun showReelsWelcomeMessage() = flowPrefs.getBoolean("show_reels_welcome_message", true)

    /**
     * A set of alarm request codes kept as strings; logout parses each back with toInt.
     */
    fun pollsNotificationIds() = flowPrefs.getStringSet("polls_notification_ids", emptySet())

    /**
     * Unread chats from users who have no conversation row yet; the socket raises it.
     */
    fun chatUserCount() = flowPrefs.getInt("chat_user_count", 0)

    fun NotificationsSounds() = flowPrefs.getBoolean("notifications_sounds", true)

    /**
     * The ids the socket last listed as online.
     */
    fun onlineUserList() = flowPrefs.getObject("online_user_list", onlineUsersSerializer, emptyList())

    /**
     * The access token of the stored web token, read under the same key authWebTokken writes; ""
     * when signed out.
     */
    fun acssesToken() = flowPrefs.getObject(PreferenceKeys.authWebToken, accessTokenSerializer, "")

    /**
     * Stores ids comma-joined, e.g. [3, 7] becomes "3,7"; reading drops any piece that is not a
     * number, so "" splits to [""] and gives an empty list.
     */
    private val onlineUsersSerializer = object : Serializer<List<Long>> {
        override fun serialize(value: List<Long>): String = value.joinToString(",")

        override fun deserialize(serialized: String): List<Long> =
            serialized.split(",").mapNotNull { it.toLongOrNull() }
    }
    /**
     * Reads the access_token field from the stored WebToken JSON; when Gson returns null, as for
     * empty input, or the field is null, the result is "".
     */
    private val accessTokenSerializer = object : Serializer<String> {
        override fun deserialize(serialized: String): String =
            gson.fromJson(serialized, WebToken::class.java)?.access_token.orEmpty()

        // Read only: writing goes through authWebTokken with the whole token.
        override fun serialize(value: String): String = throw UnsupportedOperationException()
    }
    /**
     * The serializers below are declared after the accessors that use them; this works because
     * those accessors are functions called after construction, not property initializers.
     */
    private val userProfileSerializer = object : Serializer<ProfileData> {
        // kotson's reified fromJson infers the target type from the declared return type, so no
        // Class argument is needed here.
        override fun deserialize(serialized: String): ProfileData {
            return gson.fromJson(serialized)
        }

        override fun serialize(value: ProfileData): String {
            return gson.toJson(value)
        }
    }
    /**
     * kotson's reified fromJson supplies the full List<Genre> type, so elements come back as Genre
     * objects and not as generic maps.
     */
    private val genreSerializer = object : Serializer<List<Genre>> {
        override fun serialize(value: List<Genre>): String {
            return gson.toJson(value)
        }

        override fun deserialize(serialized: String): List<Genre> {
            return gson.fromJson(serialized)
        }
    }
    /**
     * Same Gson list pattern as genreSerializer, for List<Year>.
     */
    private val yearSerializer = object : Serializer<List<Year>> {
        override fun serialize(value: List<Year>): String {
            return gson.toJson(value)
        }

        override fun deserialize(serialized: String): List<Year> {
            return gson.fromJson(serialized)
        }
    }
    /**
     * Same Gson list pattern as genreSerializer, for List<Studio>.
     */
    private val studioSerializer = object : Serializer<List<Studio>> {
        override fun serialize(value: List<Studio>): String {
            return gson.toJson(value)
        }

        override fun deserialize(serialized: String): List<Studio> {
            return gson.fromJson(serialized)
        }
    }
}
