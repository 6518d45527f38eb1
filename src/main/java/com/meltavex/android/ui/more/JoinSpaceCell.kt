/*
 * Sizes a blank spacer view that takes the full offered width and a fixed height of 8dp.
 */
package com.meltavex.android.ui.more

import android.content.Context
import android.view.View
import com.meltavex.android.util.system.dpToPx

/**
 * The 8dp space above and below the join-premium banner.
 */
class JoinSpaceCell(context: Context) : View(context) {

    /**
     * Both specs are EXACTLY, so whatever height the parent offers, the spacer measures 8dp tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(8.dpToPx, MeasureSpec.EXACTLY)
        )
    }
}
