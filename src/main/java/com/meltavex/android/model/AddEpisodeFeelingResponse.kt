package com.meltavex.android.model

/**
 * Top-level reply for adding an episode feeling, holding the notify wrapper.
 */
data class AddEpisodeFeelingResponse(
        val response: AddEpisodeFeelingNotify
)
