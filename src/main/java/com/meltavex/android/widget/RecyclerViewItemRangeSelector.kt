package com.meltavex.android.widget

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag selection over a list: once a long press has made it active, dragging the finger marks
 * every item between the pressed one and the one under the finger, and scrolls the list when the
 * finger nears its top or bottom edge.
 */
class RecyclerViewItemRangeSelector(private val delegate: RecyclerViewItemRangeSelectorDelegate) :
    RecyclerView.OnItemTouchListener {

    interface RecyclerViewItemRangeSelectorDelegate {
        fun getItemCount(): Int
        fun setSelected(view: View, index: Int, selected: Boolean)
        fun isSelected(index: Int): Boolean
        fun isIndexSelectable(index: Int): Boolean
        fun onStartStopSelection(start: Boolean)
    }

    private var active = false
    private var select = true
    private var initialIndex = RecyclerView.NO_POSITION
    private var lastIndex = RecyclerView.NO_POSITION
    /** The items this drag has changed, which it changes back when they leave the range. */
    private val changed = HashSet<Int>()

    /** Starts (or ends) a drag at [index], whose item [view] takes the state [select]. */
    fun setIsActive(view: View, isActive: Boolean, index: Int, select: Boolean): Boolean {
        if (!isActive) {
            stop()
            return false
        }
        if (active || !delegate.isIndexSelectable(index)) return false
        active = true
        this.select = select
        initialIndex = index
        lastIndex = index
        changed.clear()
        delegate.onStartStopSelection(true)
        if (delegate.isSelected(index) != select) {
            delegate.setSelected(view, index, select)
            changed.add(index)
        }
        return true
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = active

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val edge = rv.height / 8
                when {
                    e.y < edge -> rv.scrollBy(0, -edge / 4)
                    e.y > rv.height - edge -> rv.scrollBy(0, edge / 4)
                }
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val index = rv.getChildAdapterPosition(child)
                if (index != RecyclerView.NO_POSITION && index != lastIndex) {
                    lastIndex = index
                    updateRange(rv, minOf(initialIndex, index)..maxOf(initialIndex, index))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stop()
        }
    }

    private fun updateRange(rv: RecyclerView, range: IntRange) {
        for (index in changed.filter { it !in range }) {
            val view = rv.findViewHolderForAdapterPosition(index)?.itemView ?: continue
            delegate.setSelected(view, index, !select)
            changed.remove(index)
        }
        for (index in range) {
            if (index >= delegate.getItemCount() || index in changed || !delegate.isIndexSelectable(index)) continue
            if (delegate.isSelected(index) == select) continue
            val view = rv.findViewHolderForAdapterPosition(index)?.itemView ?: continue
            delegate.setSelected(view, index, select)
            changed.add(index)
        }
    }

    private fun stop() {
        if (!active) return
        active = false
        initialIndex = RecyclerView.NO_POSITION
        lastIndex = RecyclerView.NO_POSITION
        delegate.onStartStopSelection(false)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
