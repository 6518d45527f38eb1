package com.meltavex.android.model.post

/**
 * Checks if a hydrated [ActivityLogItem] belongs to a verified user.
 *
 * @return `true` if `user.verified == 1`, `false` otherwise.
 */
fun ActivityLogItem.isVerified(): Boolean {
    // False when user is null, including before hydration or when no user matched.
    return this.user?.verified == 1
}

/**
 * Checks if the show is not aired yet.
 * @return `true` if `anime.anime_status == Not Yet Aired`
 */
fun ActivityLogAnime.isNotAiredYet(): Boolean {
    // Exact, case-sensitive string match.
    return this.anime_status == "Not Yet Aired"
}

/**
 * Hydrates the raw user, anime, and episode arrays into the top-level activity items.
 */
fun ActivityLogResponse.toActivityLogItems(): List<ActivityLogItem> {
    // apply mutates the existing items, so the returned list holds the same objects as data.data.
    return data.data.map { item ->
        item.apply {
            // No match leaves the field null; with duplicate ids the first entry wins.
            user = data.users.find { it.user_id == item.user_id }
            anime = data.animes.find { it.anime_id == item.anime_id }
            episode = data.episodes.find { it.episode_id == item.episode_id }
        }
    }
}
