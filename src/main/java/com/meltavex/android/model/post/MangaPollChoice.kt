package com.meltavex.android.model.post

/**
 * Unlike PollChoice, this is not Parcelable and manga_id has no -1 default.
 */
data class MangaPollChoice(
        var choice_text: String,
        /**
         * The unique ID of the Manga record.
         */
        var manga_id: Long,
)
