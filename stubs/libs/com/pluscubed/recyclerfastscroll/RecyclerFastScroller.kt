// Stand-in for the recycler-fast-scroll library com.pluscubed.recyclerfastscroll (no registry
// serves it): a thin bar beside a RecyclerView whose handle follows the scroll position and,
// when dragged, scrolls the list to the matching place.
package com.pluscubed.recyclerfastscroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerFastScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var recyclerView: RecyclerView? = null
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val handleHeight = 48 * density

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = invalidate()
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize((24 * density).toInt(), widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }

    private fun scrollable(rv: RecyclerView) = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()

    override fun onDraw(canvas: Canvas) {
        val rv = recyclerView ?: return
        val range = scrollable(rv)
        if (range <= 0) return
        val top = rv.computeVerticalScrollOffset().toFloat() / range * (height - handleHeight)
        canvas.drawRoundRect(width - 6 * density, top, width.toFloat(), top + handleHeight, 3 * density, 3 * density, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rv = recyclerView ?: return false
        val range = scrollable(rv)
        if (range <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val fraction = ((event.y - handleHeight / 2) / (height - handleHeight)).coerceIn(0f, 1f)
                rv.scrollBy(0, (fraction * range).toInt() - rv.computeVerticalScrollOffset())
            }
        }
        return true
    }
}
