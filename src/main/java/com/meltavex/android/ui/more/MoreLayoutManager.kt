package com.meltavex.android.ui.more

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The More list's vertical layout; rows change by whole-list refreshes, so no predictive animations.
 */
class MoreLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
