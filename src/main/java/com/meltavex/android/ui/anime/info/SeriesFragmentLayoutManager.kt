/*
 * Lays out RecyclerView items in one horizontal row with the first item at the start, and switches
 * off predictive item animations.
 */
package com.meltavex.android.ui.anime.info

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class SeriesFragmentLayoutManager(context: Context) : LinearLayoutManager(
    context,
    RecyclerView.HORIZONTAL,
    false
) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
