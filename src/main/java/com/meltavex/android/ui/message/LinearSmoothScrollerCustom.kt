package com.meltavex.android.ui.message

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A smooth scroller that stops with the target row at the given place: POSITION_MIDDLE (0)
 * centres it, POSITION_END (1) puts it at the end and POSITION_TOP (2) at the start.
 */
class LinearSmoothScrollerCustom(context: Context, private val scrollPosition: Int) :
    LinearSmoothScroller(context) {

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
        when (scrollPosition) {
            POSITION_MIDDLE -> boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
            POSITION_END -> boxEnd - viewEnd
            else -> boxStart - viewStart
        }

    companion object {
        const val POSITION_MIDDLE = 0
        const val POSITION_END = 1
        const val POSITION_TOP = 2
    }
}
