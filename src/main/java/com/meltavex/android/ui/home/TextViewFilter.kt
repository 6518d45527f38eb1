package com.meltavex.android.ui.home

import android.widget.TextView

/**
 * Matches items that are TextViews.
 */
object TextViewFilter : (Any?) -> Boolean {
    /**
     * TextView subclasses also match, but null never does.
     */
    override fun invoke(item: Any?): Boolean {
        return item is TextView
    }
}
