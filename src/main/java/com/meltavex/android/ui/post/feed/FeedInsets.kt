package com.meltavex.android.ui.post.feed

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the view by the system insets of typeMask (left untouched) plus the given extra top, right
 * and bottom; consumed says whether the insets stop here.
 */
fun View.applyInsets(typeMask: Int, top: Int, right: Int, bottom: Int, consumed: Boolean) {
    val start = paddingLeft
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(typeMask)
        view.setPadding(start, insets.top + top, insets.right + right, insets.bottom + bottom)
        if (consumed) WindowInsetsCompat.CONSUMED else windowInsets
    }
}
