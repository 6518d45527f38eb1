/*
 * Genre filter group for manga, sent under the manga_genre_ids key.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.model.filter.Filter

class MangaGenreFilter(genres: List<Tag>) : Filter.Group<Tag>("manga_genre_ids", genres)
