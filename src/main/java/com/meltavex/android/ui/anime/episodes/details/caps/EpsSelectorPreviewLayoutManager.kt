/*
 * Linear layout manager for the selector preview that reports support for predictive item
 * animations, so RecyclerView can animate items appearing and disappearing.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class EpsSelectorPreviewLayoutManager(ctx: Context) :
    LinearLayoutManager(ctx) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return true
    }
}
