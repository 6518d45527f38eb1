package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Fields are var, so a choice can be edited in place after creation; an unset cover URL stays
 * null.
 */
@Parcelize
data class PollChoice(
    var choice_text: String,
    /**
     * The unique ID of the Anime record, or -1 if none.
     */
    var anime_id: Long = -1,
    /**
     * The unique ID of the Character record, or -1 if none.
     */
    var character_id: Long = -1,
    /**
     * The unique ID of the Manga record, or -1 if none.
     */
    var manga_id: Long = -1,
    var anime_cover_url: String? = null,
    var character_cover_url: String? = null,
    var manga_cover_url: String? = null
): Parcelable
