/*
 * Holds configuration switches and limits, and turns them into typed values through getters and
 * extension functions. Most switches are strings that count as on only when they equal "Enable"
 * exactly, so any other value, including null, means off. nsfwDetection, nsfwModelName,
 * versionCode and isAnimeDetailsAdsEnabled read a huawei_ field instead of its android_
 * counterpart when BuildVars.isHuaweiStoreApp() returns true. The nullable counts fall back to 0
 * when absent.
 */
package com.meltavex.android.model.meta

import com.meltavex.android.BuildVars

data class NewAppConfig(
    val android_ads_anime_details: String,
    val android_ads_anime_details_v2: String,
    val android_app_anime_add_baseUrl: String,
    val android_app_manga_add_baseUrl: String,
    val android_app_edit_anime_info: String,
    val android_app_control_panel_anime: String,
    val android_app_episode_emoji_floating: String,
    val android_app_realtime_messages: String,
    val android_app_analytics: String?,
    val android_app_version_code: Int?,
    val android_app_nsfw_detection: String,
    val android_app_nsfw_model_name: String,
    val huawei_app_version_code: Int?,
    val huawei_app_nsfw_detection: String,
    val huawei_app_nsfw_model_name: String,
    val huawei_ads_anime_details: String?,
    val android_app_nsfw_model_confidence_percent: Int,
    val android_app_screencaps: String,
    val android_enable_character_edit: String?,
    val android_url_character_edit: String?,
    val android_post_details_stars_button: String?,
    val android_gift_button: String?,
    val android_feed_ads_count_in_a_page_v2: Int?,
    val android_feed_ads_every_n_items_in_a_page_v2: Int?,
    val android_show_ads_for_posts_v2: String?,
    val android_show_ads_in_profile_posts_v2: String?,
    val android_show_ads_in_explore_posts_v2: String?,
    val android_show_reels: String?,
    val android_show_ads_in_reels: String?,
    val android_reels_ads_every_n_items_in_a_page: Int?,
    val android_k_events_state: String?
) {
    /**
     * Caps the per-page ad count at 5 and treats a missing value as 0. For example, 8 gives 5, 3
     * stays 3 and null gives 0. A negative value passes through unchanged.
     */
    val feedAdsCount: Int
        get() {
            val count = android_feed_ads_count_in_a_page_v2 ?: 0
            return if (count > 5) 5 else count
        }

    val feedAdsEveryNItems: Int
        get() = android_feed_ads_every_n_items_in_a_page_v2 ?: 0

    /**
     * Returns the huawei_ setting on Huawei store builds and the android_ one otherwise.
     * isNsfwDetectionEnabled compares this result with "Enable".
     */
    val nsfwDetection: String
        get() = if (BuildVars.isHuaweiStoreApp()) huawei_app_nsfw_detection
        else android_app_nsfw_detection

    val nsfwModelName: String
        get() = if (BuildVars.isHuaweiStoreApp()) huawei_app_nsfw_model_name
        else android_app_nsfw_model_name

    /**
     * The comparison is case-sensitive, so "enable" and null both give false.
     */
    val reelsEnabled: Boolean
        get() = android_show_reels == "Enable"

    val reelAdsEnabled: Boolean
        get() = android_show_ads_in_reels == "Enable"


    val reelsAdsEveryNItems: Int
        get() = android_reels_ads_every_n_items_in_a_page ?: 0


    /**
     * Stays null when the chosen field is missing, unlike the counts above, which default to 0.
     */
    val versionCode: Int?
        get() = if (BuildVars.isHuaweiStoreApp()) huawei_app_version_code
        else android_app_version_code
}


/**
 * On Huawei store builds only huawei_ads_anime_details is checked. Otherwise the _v2 field
 * decides, and android_ads_anime_details is not read here.
 */
fun NewAppConfig.isAnimeDetailsAdsEnabled() = if (BuildVars.isHuaweiStoreApp()) {
    this.huawei_ads_anime_details == "Enable"
} else {
    android_ads_anime_details_v2 == "Enable"
}

fun NewAppConfig.isAppRealtimeMessagesEnabled() = android_app_realtime_messages == "Enable"

fun NewAppConfig.isSendStarToPostEnabled() = android_post_details_stars_button == "Enable"

fun NewAppConfig.isNsfwDetectionEnabled() = nsfwDetection == "Enable"

fun NewAppConfig.isControlPanelAnimeEnabled() = android_app_control_panel_anime == "Enable"

fun NewAppConfig.isAppEpisodeEmojiFloatingEnabled() = android_app_episode_emoji_floating == "Enable"

fun NewAppConfig.isAppEditAnimeInfoEnabled() = android_app_edit_anime_info == "Enable"

fun NewAppConfig.isScreenCapsEnabled() = android_app_screencaps == "Enable"

fun NewAppConfig.isCharacterEditEnabled() = android_enable_character_edit == "Enable"

fun NewAppConfig.isHomeGiftEnabled() = android_gift_button == "Enable"

fun NewAppConfig.isWatchCounterEnabled() = android_k_events_state == "Enable"
