/*
 * A FrameLayout that sizes the WeekSchedule grid from its own width and keeps the schedule's list
 * in step. onMeasure writes itemsPerRow and itemSize into the shared schedule, sets the grid span
 * count, and fixes its own height from the item size. A changed itemSize triggers a list refresh.
 * onLayout rebinds the list when the width changes and places children by gravity. The
 * ignoreLayout flag silences requestLayout while onMeasure updates the schedule.
 */
package com.meltavex.android.ui.home

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx

class SizeNotifierFrameLayout constructor(context: Context, private val schedule: HomeFragment.WeekSchedule) : FrameLayout(context) {

    /**
     * Width from the previous layout. It starts at 0, so the first real layout always rebinds.
     */
    private var lastNotifyWidth = 0
    /**
     * True only while onMeasure writes to the schedule and grid.
     */
    private var ignoreLayout = false
    /**
     * itemSize from the previous measure; a change triggers a list refresh.
     */
    private var lastItemSize = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val newSize = right - left
        if (lastNotifyWidth != newSize) {
            lastNotifyWidth = newSize
            schedule.listAdapter.notifyDataSetChanged()
        }
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val layoutParams = child.layoutParams as LayoutParams
            val width  = child.measuredWidth
            val height = child.measuredHeight
            var gravity = layoutParams.gravity
            // A gravity of -1 means none was set, so the child goes top-left.
            if (gravity == -1) {
                gravity = Gravity.TOP or Gravity.LEFT
            }
            val verticalGravity = gravity and 0x70
            val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
            val childLeft: Int
            val childTop: Int
            // START and END reduce here to LEFT and RIGHT, because the relative-direction bit is
            // masked off.
            when (horizontalGravity and 7) {
                Gravity.CENTER_HORIZONTAL -> {
                    // Centers across the full width, then shifts by the margin difference, with no
                    // padding. For example, width 300, child 100 and left margin 10 give 110.
                    childLeft = (newSize - width) / 2 + layoutParams.leftMargin - layoutParams.rightMargin
                }
                Gravity.RIGHT -> {
                    childLeft = newSize - width - layoutParams.rightMargin - paddingRight
                }
                Gravity.LEFT  -> {
                    childLeft = layoutParams.leftMargin + paddingLeft
                }
                else -> {
                    childLeft = layoutParams.leftMargin + paddingLeft
                }
            }
            // The unmatched case uses only the top margin, without top padding.
            childTop = when (verticalGravity) {
                Gravity.CENTER_VERTICAL -> (bottom - paddingBottom - top - height) / 2 + layoutParams.topMargin - layoutParams.bottomMargin
                Gravity.BOTTOM          -> bottom - paddingBottom - top - height - layoutParams.bottomMargin
                Gravity.TOP             -> layoutParams.topMargin + paddingTop
                else                    -> layoutParams.topMargin
            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height)
        }
    }

    /**
     * Custom measured layout for the items contained within the view.
     *
     * @param widthMeasureSpec Horizontal space requirements as imposed by the parent. The requirements
     * are encoded with MeasureSpec.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent. The requirements
     * are encoded with MeasureSpec.
     */
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MeasureSpec.getSize(heightMeasureSpec)
        // Only the parent's width is used, because the height is derived from itemSize below.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        schedule.itemsPerRow = resources.getInteger(R.integer.grid_list_x3)
        // Set before itemSize and spanCount change, so layout requests they cause are dropped
        // until the flag is cleared.
        ignoreLayout = true
        // Removes one 8 dp outer gap and 8 dp between adjacent columns, then divides using integer
        // division. For example, 1080 px, 3 columns and density 3 give (1080 - 24 - 48) / 3 = 336.
        schedule.itemSize = (widthSize - 8.dpToPx - ((schedule.itemsPerRow - 1) * 8).dpToPx) / schedule.itemsPerRow
        if (lastItemSize != schedule.itemSize) {
            lastItemSize = schedule.itemSize
            AndroidUtilities.runOnUIThread(ScheduleRefreshRunnable(schedule))
        }
        // Row width is the items plus the gaps between them. For example, 336 * 3 + 2 * 24 = 1056.
        val cacheLength = schedule.itemSize * schedule.itemsPerRow + (schedule.itemsPerRow - 1) * 8.dpToPx
        // The span count becomes this pixel total rather than itemsPerRow. Values below 1 are
        // skipped, because GridLayoutManager rejects them.
        if (cacheLength >= 1 && schedule.gridLayoutManager != null) {
            schedule.gridLayoutManager?.spanCount = cacheLength
        }
        ignoreLayout = false
        // Two rows, each truncated to about 2.05 item widths. For example, itemSize 336 gives 690
        // per row and 1380 in total.
        val height = (schedule.itemSize * 2.0535715f).toInt() * 2
        // Adds 16 dp, so at density 3 the height is 1428 px.
        val requestedHeight = 16.dpToPx + height
        val requestedHeightSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY)
        // The height is forced to the computed value, whatever the parent allowed.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(requestedHeightSpec))
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child == null || child.visibility == GONE) continue
            // Children are measured against the exact computed height, not the parent's height
            // spec.
            measureChildWithMargins(child, widthMeasureSpec, 0, requestedHeightSpec, 0)
        }
    }

    override fun requestLayout() {
        if (ignoreLayout) return
        super.requestLayout()
    }
}
