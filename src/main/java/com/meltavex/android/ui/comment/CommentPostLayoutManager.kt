/*
 * A vertical, non-reversed linear layout for the comment list, with predictive item animations
 * switched off.
 */
package com.meltavex.android.ui.comment

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class CommentPostLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    override fun supportsPredictiveItemAnimations() = false
}
