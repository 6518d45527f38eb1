/*
 * Draws page dots for the attached RecyclerView and tracks the selected item through a scroll
 * listener that reads the first fully visible item of a LinearLayoutManager. The setters and
 * attach only store state and request a layout or a redraw. onDraw reads the adapter's item count
 * each time, picks a window of up to seven dots around the selected item, and lays it out from the
 * middle of a fixed-width view, mirrored in right-to-left layouts.
 */
package com.meltavex.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.util.system.dpToPx

/**
 * Page dots under a horizontally paged list: one per item, the shown item's dot larger and
 * brighter. At most [MAX_DOTS] show, and the row slides along with the shown item.
 */
class IndefinitePagerIndicator2(context: Context) : View(context) {

    private var dotRadius = 3.dpToPx
    private var selectedDotRadius = 4.dpToPx
    private var separation = 8.dpToPx
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xffffffff.toInt() }
    private var recyclerView: RecyclerView? = null
    private var selected = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // Mid-swipe no item may be fully visible, which gives NO_POSITION, so the dots stay as
            // they are until one is.
            val position = manager.findFirstCompletelyVisibleItemPosition()
            if (position != RecyclerView.NO_POSITION && position != selected) {
                selected = position
                invalidate()
            }
        }
    }

    /** In dp. */
    fun setDotRadius(radius: Int) {
        dotRadius = radius.dpToPx
        requestLayout()
    }

    /** In dp. */
    fun setSelectedDotRadius(radius: Int) {
        selectedDotRadius = radius.dpToPx
        requestLayout()
    }

    /** In dp, from one dot's centre to the next. */
    fun setDotSeparationDistance(distance: Int) {
        separation = distance.dpToPx
        requestLayout()
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        // Detaches from any earlier list so that only one list drives the dots.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width always fits seven dots, so a shorter row sits centred. With 8 dp spacing and a
        // 4 dp selected radius the width is 6*8 + 8 = 56 dp.
        val width = (MAX_DOTS - 1) * separation + 2 * selectedDotRadius
        setMeasuredDimension(width, 2 * selectedDotRadius)
    }

    override fun onDraw(canvas: Canvas) {
        val count = recyclerView?.adapter?.itemCount ?: 0
        if (count <= 1) return
        val shown = minOf(count, MAX_DOTS)
        // With 20 items, selected 15 and 7 shown: 15 - 3 = 12, which lies within 0..13, so dots
        // 12..18 are drawn. With selected 1 the start is -2, clamped to 0.
        val first = (selected - shown / 2).coerceIn(0, count - shown)
        val rowWidth = (shown - 1) * separation
        val startX = (width - rowWidth) / 2f
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (i in 0 until shown) {
            val index = first + i
            // In right-to-left layouts the same offsets run from the right edge, so each dot
            // mirrors its left-to-right place.
            val x = if (rtl) width - startX - i * separation else startX + i * separation
            paint.alpha = if (index == selected) 255 else 0x80
            canvas.drawCircle(x, height / 2f, (if (index == selected) selectedDotRadius else dotRadius).toFloat(), paint)
        }
    }

    private companion object {
        const val MAX_DOTS = 7
    }
}
