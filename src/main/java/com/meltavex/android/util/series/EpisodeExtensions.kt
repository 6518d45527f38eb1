package com.meltavex.android.util.series

import com.meltavex.android.annoations.ConditionType
import com.meltavex.android.model.EpisodeListItem

/** True when the user marked the episode watched. */
fun isWatched(episode: EpisodeListItem): Boolean =
    episode.episode_watched_history == ConditionType.YES
