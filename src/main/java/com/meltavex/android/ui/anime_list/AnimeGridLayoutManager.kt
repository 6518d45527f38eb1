/*
 * Lays cells out in a fixed four-column grid and turns off predictive item animations.
 */
package com.meltavex.android.ui.anime_list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class AnimeGridLayoutManager(context: Context) : GridLayoutManager(context,4) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
