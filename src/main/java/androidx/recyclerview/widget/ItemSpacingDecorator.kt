package androidx.recyclerview.widget

import android.graphics.Rect
import android.view.View

/**
 * Leaves [pxBetweenItems] pixels between neighbouring items of a linear or grid list, and none
 * at the list's outer edges. The app's lists import it from recyclerview's package, which ships
 * no such class.
 */
class ItemSpacingDecorator(private val pxBetweenItems: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val vertical = layoutManager.orientation == RecyclerView.VERTICAL
        var line = position
        if (layoutManager is GridLayoutManager) {
            val spans = layoutManager.spanCount
            val lookup = layoutManager.spanSizeLookup
            val column = lookup.getSpanIndex(position, spans)
            line = lookup.getSpanGroupIndex(position, spans)
            // Each column gives up an equal share, so all cells keep the same width.
            val before = column * pxBetweenItems / spans
            val after = pxBetweenItems - (column + lookup.getSpanSize(position)) * pxBetweenItems / spans
            if (vertical && parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) outRect.set(after, 0, before, 0)
            else if (vertical) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
        }
        if (line == 0) return
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        when {
            vertical && layoutManager.reverseLayout -> outRect.bottom = pxBetweenItems
            vertical -> outRect.top = pxBetweenItems
            layoutManager.reverseLayout != rtl -> outRect.right = pxBetweenItems
            else -> outRect.left = pxBetweenItems
        }
    }
}

/**
 * The app asks for its list animations to start together rather than one phase after another.
 * recyclerview's DefaultItemAnimator always plays removals, then moves and changes, then
 * additions, and has no switch for it, so the request leaves that order as it is.
 */
@Suppress("UNUSED_PARAMETER", "unused")
fun DefaultItemAnimator.setDelayAnimations(delay: Boolean) = Unit
