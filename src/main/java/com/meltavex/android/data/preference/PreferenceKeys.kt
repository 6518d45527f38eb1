/*
 * Holds the string keys under which settings, login state and cached app data are looked up, so
 * every caller shares one literal per key. The stored text does not follow a single naming scheme;
 * some keys start with an underscore and some use a pref_ prefix.
 */
package com.meltavex.android.data.preference

object PreferenceKeys {
    const val authWebToken = "authWebToken"
    const val googleUserLoginWebView = "user_login"
    const val authenticatedUser = "_authenticatedUser"
    const val authenticatedByProvider = "_authenticatedByProvider"
    const val authenticatedBySocial = "_authenticatedBySocial"
    const val sortedEpisode = "_sorted_episode"

    /**
     * These settings keys are matched by their exact literals, so renaming a constant is harmless
     * but editing its string points readers and writers at a different entry.
     */
    const val defaultPlayerSeekAmount = "default_player_seek_amount"
    const val newsNotification = "news_notification"
    const val autoUpdate = "auto_update"
    const val notificationAnimeAll = "_notification_anime_all"
    const val sortByCommentType = "_sortByCommentType"
    const val sortByCommentReplyType = "_sortByCommentReplyType"
    const val seriesViewType = "_seriesViewType"
    const val themeLight = "pref_theme_light_key"

    const val prefKeepEpisodesFilteredStatus = "pref_keep_episodes_filtered_status"
    const val defaultShowRanking = "pref_default_show_ranking"
    const val hideFillerEpisode = "_hide_filler_episode"
    const val hideWatchedEpisode = "_hide_watched_episode"
    const val showMyList = "show_my_list"
    const val userListSortBy = "user_list_sort_by"
    const val lastVersionCode = "last_version_code"
    const val appReadApplicationNote = "_lastReadApplicationNote"
    const val appUnreadNote = "_unreadNotification"
    const val appConfiguration = "configuration"
    const val appSeasons = "app_seasons"
    const val darkTheme = "dark_theme"
    const val hideAccountPromptDialog = "hide_account_prompt_dialog"
    /**
     * The constant name does not describe its literal; callers must use the constant rather than
     * retyping the text.
     */
    const val defaultDownloader = "default_Adm"
    const val workerEnabled = "_worker_enabled"
}
