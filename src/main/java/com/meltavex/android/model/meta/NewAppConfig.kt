package com.meltavex.android.model.meta

import com.meltavex.android.BuildVars

/**
 * A flag is on only for the exact, case-sensitive value "Enable"; null or any other text means
 * off. Huawei store builds read their own anime-details ads flag, and all other builds read the v2
 * one.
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
