// Stand-in for the CardStackView library com.yuyakaido.android.cardstackview (no registry
// serves it): a RecyclerView that shows its items as a stack of cards, the top one dragged
// sideways by touch and swiped away past a third of the width, reporting each step to a
// CardStackListener.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.pow

enum class Direction { Left, Right, Top, Bottom }

enum class StackFrom { None, Top, Bottom, Left, Right }

/**
 * Nothing in this stub calls onCardRewound because it has no rewind; the library calls it after
 * CardStackView.rewind().
 */
interface CardStackListener {
    fun onCardDragging(direction: Direction?, ratio: Float)
    fun onCardSwiped(direction: Direction?)
    fun onCardRewound()
    fun onCardCanceled()
    fun onCardAppeared(view: View?, position: Int)
    fun onCardDisappeared(view: View?, position: Int)
}

/** Lays out the cards from topPosition on, [visibleCount] at most, each behind the one before it. */
class CardStackLayoutManager(private val context: Context, private val listener: CardStackListener) :
    RecyclerView.LayoutManager() {
    var topPosition = 0
        private set
    /**
     * This stub defaults to all four directions; the library defaults to Left and Right only.
     */
    internal var directions: List<Direction> = Direction.values().toList()
        private set
    private var stackFrom = StackFrom.None
    private var scaleInterval = 0.95f
    private var visibleCount = 3
    private var appeared = -1

    fun setStackFrom(stackFrom: StackFrom) {
        this.stackFrom = stackFrom
    }

    fun setScaleInterval(interval: Float) {
        scaleInterval = interval
    }

    fun setVisibleCount(count: Int) {
        visibleCount = count
    }

    fun setDirections(directions: List<Direction>) {
        this.directions = directions
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val last = minOf(topPosition + visibleCount, state.itemCount) - 1
        val step = 8 * context.resources.displayMetrics.density
        for (position in last downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            layoutDecoratedWithMargins(view, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            val depth = position - topPosition
            view.translationX = when (stackFrom) { StackFrom.Left -> -step * depth; StackFrom.Right -> step * depth; else -> 0f }
            view.translationY = when (stackFrom) { StackFrom.Top -> -step * depth; StackFrom.Bottom -> step * depth; else -> 0f }
            view.rotation = 0f
            scaleInterval.pow(depth).let { view.scaleX = it; view.scaleY = it }
        }
        if (topPosition < state.itemCount && appeared != topPosition) {
            appeared = topPosition
            listener.onCardAppeared(topView(), topPosition)
        }
    }

    /** The top card's view, when there is one. */
    internal fun topView(): View? = (0 until childCount).mapNotNull(::getChildAt).firstOrNull { getPosition(it) == topPosition }

    internal fun dragging(direction: Direction, ratio: Float) = listener.onCardDragging(direction, ratio)

    internal fun canceled() = listener.onCardCanceled()

    internal fun swiped(direction: Direction) {
        val view = topView()
        val position = topPosition
        topPosition++
        listener.onCardSwiped(direction)
        listener.onCardDisappeared(view, position)
        requestLayout()
    }
}

/**
 * This stub handles only sideways drags by touch. The library's CardStackView also swipes up or
 * down when Top or Bottom is allowed, and offers swipe() and rewind() calls, which this stub
 * lacks.
 */
class CardStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    private val manager get() = layoutManager as? CardStackLayoutManager

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; downY = e.y; dragging = false }
            MotionEvent.ACTION_MOVE -> if (abs(e.x - downX) > touchSlop && abs(e.x - downX) > abs(e.y - downY)) dragging = true
        }
        return dragging || super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val manager = manager ?: return super.onTouchEvent(e)
        val top = manager.topView() ?: return super.onTouchEvent(e)
        val dx = e.x - downX
        val direction = if (dx < 0) Direction.Left else Direction.Right
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; downY = e.y }
            MotionEvent.ACTION_MOVE -> if (direction in manager.directions) {
                top.translationX = dx
                top.rotation = 20f * dx / width
                manager.dragging(direction, (abs(dx) / width).coerceAtMost(1f))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (direction in manager.directions && abs(dx) > width / 3f && e.actionMasked == MotionEvent.ACTION_UP) {
                    top.animate().translationX(if (dx < 0) -width * 1.5f else width * 1.5f).setDuration(200)
                        .withEndAction { manager.swiped(direction) }.start()
                } else {
                    top.animate().translationX(0f).rotation(0f).setDuration(200).start()
                    manager.canceled()
                }
            }
        }
        return true
    }
}
