/*
 * Wraps the given year Tags in a Filter.Group keyed anime_release_years.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.model.filter.Filter

class YearFilter(years: List<Tag>): Filter.Group<Tag>("anime_release_years",years)
