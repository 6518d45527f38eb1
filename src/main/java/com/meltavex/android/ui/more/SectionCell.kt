package com.meltavex.android.ui.more

import android.content.Context
import android.view.View
import com.meltavex.android.util.system.dpToPx

/**
 * The 12dp gap between two groups of More rows, showing the window background.
 */
class SectionCell(context: Context) : View(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(12.dpToPx, MeasureSpec.EXACTLY)
        )
    }
}
