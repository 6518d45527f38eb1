/*
 * Vertical, non-reversed list layout manager that turns off predictive item animations for its
 * RecyclerView.
 */
package com.meltavex.android.ui.post.details

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class LinearLayoutManagerWithoutPredictiveAnimations (
    context: Context
) : LinearLayoutManager(context, VERTICAL, false) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
