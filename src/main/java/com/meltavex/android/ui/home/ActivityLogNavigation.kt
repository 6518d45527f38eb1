package com.meltavex.android.ui.home

import android.content.Context
import com.meltavex.android.ui.anime.SeriesActivity

/**
 * Opens the page of the anime an activity log entry names.
 */
fun Context.openActivityLogDetailsFragment(animeId: Long, animeTitle: String) =
    startActivity(SeriesActivity.animeIntent(this, animeId, animeTitle))
