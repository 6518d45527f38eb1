/*
 * A vertical linear layout manager with predictive item animations turned off, so RecyclerView
 * skips the pre-layout pass for items moving in or out.
 */
package com.meltavex.android.ui.character

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class NoPredictiveLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
