package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager for a bottom sheet. The sheet drags with the first list that it finds scrolling in
 * it; this pager leaves only the shown page's lists able to do that, so the sheet follows the
 * list on screen.
 */
class BottomSheetViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == SCROLL_STATE_IDLE) updateScrollingChild()
            }
        })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateScrollingChild()
    }

    private fun updateScrollingChild() {
        var changed = false
        for (i in 0 until childCount) {
            val page = getChildAt(i)
            changed = setNestedScrolling(page, page.left == scrollX) || changed
        }
        // The sheet looks its scrolling list up again when it is laid out.
        if (changed) (parent as? View)?.requestLayout()
    }

    private fun setNestedScrolling(view: View, enabled: Boolean): Boolean {
        var changed = false
        if (view is ScrollingView && ViewCompat.isNestedScrollingEnabled(view) != enabled) {
            ViewCompat.setNestedScrollingEnabled(view, enabled)
            changed = true
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) changed = setNestedScrolling(view.getChildAt(i), enabled) || changed
        }
        return changed
    }
}
