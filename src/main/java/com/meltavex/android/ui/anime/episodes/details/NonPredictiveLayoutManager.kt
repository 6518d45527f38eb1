package com.meltavex.android.ui.anime.episodes.details

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical [LinearLayoutManager] that does not support predictive item animations.
 */
class NonPredictiveLayoutManager(context: Context?) :
    LinearLayoutManager(context, VERTICAL, false) {
    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predictive item animations
     * need.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
