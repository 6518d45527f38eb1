package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import com.meltavex.android.R

class MaxHeightScrollView
@JvmOverloads
constructor(context: Context, val attr: AttributeSet? = null) : ScrollView(context, attr) {

    // Stays 0 in edit mode or without attributes, which caps the view at 0 height.
    private var maxHeight = 0

    init {
        if (!isInEditMode && attr != null) {
            val typedArray = context.obtainStyledAttributes(attr, R.styleable.MaxHeightScrollView)
            // The default is 200 px, not dp, when the attribute is absent.
            maxHeight =  typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 200)
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is ignored. Content shorter than maxHeight shrinks the view,
        // and taller content scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }
}
