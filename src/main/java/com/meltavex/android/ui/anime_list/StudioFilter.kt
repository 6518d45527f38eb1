/*
 * Wraps the given studio Tags in a Filter.MutableGroup keyed anime_studio_ids.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.model.filter.Filter

class StudioFilter(studios: List<Tag>) : Filter.MutableGroup<Tag>("anime_studio_ids",studios)
