package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import com.meltavex.android.R

class MaxHeightScrollView
@JvmOverloads
constructor(context: Context, val attr: AttributeSet? = null) : ScrollView(context, attr) {

    // Stays -1 in edit mode or without attributes, which leaves the height uncapped.
    private var maxHeight = -1

    init {
        if (!isInEditMode && attr != null) {
            val typedArray = context.obtainStyledAttributes(attr, R.styleable.MaxHeightScrollView)
            // The default is 200 px, not dp, when the attribute is absent.
            maxHeight =  typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 200)
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When a maxHeight is set, the parent's height spec is ignored. Content shorter than maxHeight shrinks the view,
        // and taller content scrolls.
        if (maxHeight < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }
}
