/*
 * Groups visibility settings for reviews, anime, manga and custom lists, recommendations and
 * favorite characters, each a nullable String marked with ConditionType.
 */
package com.meltavex.android.model.user

import com.meltavex.android.annoations.ConditionType

data class ListVisibilityItems(
    @ConditionType val reviews:String?,
    @ConditionType val anime_list: String?,
    @ConditionType val manga_list: String?,
    @ConditionType val custom_list: String?,
    @ConditionType val manga_custom_list: String?,
    @ConditionType val recommendations: String?,
    @ConditionType val recommendations_manga: String?,
    @ConditionType val favorite_characters: String?,
)
