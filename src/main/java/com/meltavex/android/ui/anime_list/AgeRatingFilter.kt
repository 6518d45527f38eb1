/*
 * Passes the given age-rating tags to Filter.Group under the fixed "anime_age_ratings" key.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.model.filter.Filter

class AgeRatingFilter(
        ages: List<Tag>) : Filter.Group<Tag>("anime_age_ratings", ages)
