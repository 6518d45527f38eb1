package com.meltavex.android.model

/**
 * Wraps the feeling result one level inside the add-feeling response.
 */
data class AddEpisodeFeelingNotify(
        val notify: AddEpisodeFeelingResult
)
