/*
 * Vertical, non-reversed LinearLayoutManager that opts out of predictive item animations, so
 * RecyclerView skips their pre-layout pass.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonPredictiveLinearLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
