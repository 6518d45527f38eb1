package com.meltavex.android.ui.home

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Three-column grid layout manager with predictive item animations disabled.
 */
class ScheduleGridLayoutManager constructor(context: Context) : GridLayoutManager(context, 3) {

    /**
     * Opts this grid out of predictive animations for every adapter change.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
