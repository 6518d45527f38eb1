package com.meltavex.android.model

/**
 * Carries the returned episode feeling items; the list may be null.
 */
data class AddEpisodeFeelingResult(
        val data: List<EpisodeFeelingItem>?
)
