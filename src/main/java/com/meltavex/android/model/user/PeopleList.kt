package com.meltavex.android.model.user

import com.meltavex.android.model.media.Series

/**
 * Holds a user's series in six separate lists, one for each of favorites, watching, plan to watch,
 * watched, dropped and on hold.
 */
data class PeopleList(
    val favorites: List<Series>,
    val watching: List<Series>,
    val plan_to_watch: List<Series>,
    val watched: List<Series>,
    val dropped: List<Series>,
    val on_hold: List<Series>
)
