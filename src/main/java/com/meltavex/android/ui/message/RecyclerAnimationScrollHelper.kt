package com.meltavex.android.ui.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Moves a list to a position, smoothly or at once, and tells the callback when it has arrived,
 * so the caller can settle the exact offset. A direction set before the scroll (0 down, 1 up,
 * -1 none) first jumps near the target from that side, so a long way is not scrolled row by row.
 */
class RecyclerAnimationScrollHelper(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager
) {
    private var animationCallback: AnimationCallback? = null
    private var scrollDirection = SCROLL_DIRECTION_UNSET
    private var scrollListener: RecyclerView.OnScrollListener? = null

    fun setAnimationCallback(callback: AnimationCallback?) {
        animationCallback = callback
    }

    fun setScrollDirection(direction: Int) {
        scrollDirection = direction
    }

    fun scrollToPosition(position: Int, offset: Int, bottom: Boolean, smooth: Boolean) {
        cancel()
        if (!smooth || recyclerView.adapter == null) {
            layoutManager.scrollToPositionWithOffset(position, offset)
            animationCallback?.onEndAnimation()
            return
        }
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val visible = (last - first).coerceAtLeast(1)
        if (scrollDirection == SCROLL_DIRECTION_UP && position > last + visible) {
            layoutManager.scrollToPosition(position - visible)
        } else if (scrollDirection == SCROLL_DIRECTION_DOWN && position < first - visible) {
            layoutManager.scrollToPosition(position + visible)
        }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) finish(this)
            }
        }
        scrollListener = listener
        recyclerView.addOnScrollListener(listener)
        recyclerView.smoothScrollToPosition(position)
        // A target already in place starts no scroll, so no idle state would follow.
        recyclerView.post {
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) finish(listener)
        }
    }

    private fun finish(listener: RecyclerView.OnScrollListener) {
        if (scrollListener !== listener) return
        recyclerView.removeOnScrollListener(listener)
        scrollListener = null
        scrollDirection = SCROLL_DIRECTION_UNSET
        animationCallback?.onEndAnimation()
    }

    /**
     * Stops a running scroll without calling the callback.
     */
    fun cancel() {
        val listener = scrollListener ?: return
        scrollListener = null
        recyclerView.removeOnScrollListener(listener)
        recyclerView.stopScroll()
    }

    open class AnimationCallback {
        open fun onEndAnimation() {}
    }

    companion object {
        const val SCROLL_DIRECTION_UNSET = -1
        const val SCROLL_DIRECTION_DOWN = 0
        const val SCROLL_DIRECTION_UP = 1
    }
}
