package com.meltavex.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.meltavex.android.util.system.dpToPx

/**
 * The empty gap between two groups of settings rows, [size] dp high, showing the window's
 * background between the rows' own backgrounds.
 */
@SuppressLint("ViewConstructor")
class ShadowSectionCell @JvmOverloads constructor(context: Context, private val size: Int = 12) : View(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size.dpToPx, MeasureSpec.EXACTLY)
        )
    }
}
