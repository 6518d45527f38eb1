/*
 * Genre filter group for anime, sent under the anime_genre_ids key.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.model.filter.Filter

class GenreFilter(genres: List<Tag>) : Filter.Group<Tag>("anime_genre_ids", genres)
