package com.meltavex.android.ui.home

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout manager with predictive item animations disabled.
 */
class HomeLinearLayoutManager constructor(context: Context) : LinearLayoutManager(context) {

    /**
     * Opts this list out of predictive animations for every adapter change.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
