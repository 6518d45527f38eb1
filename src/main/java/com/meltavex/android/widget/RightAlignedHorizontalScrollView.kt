package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * A horizontal scroll view that shows the end of its content first: right-to-left content
 * (genre tags, rating buttons) starts at the right edge and scrolls towards the left.
 */
class RightAlignedHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private var contentWidth = -1

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val width = getChildAt(0)?.width ?: return
        // New content is shown from its right end again; the user's own scrolling is kept.
        if (width != contentWidth) {
            contentWidth = width
            scrollTo(width - (r - l) + paddingLeft + paddingRight, 0)
        }
    }
}
