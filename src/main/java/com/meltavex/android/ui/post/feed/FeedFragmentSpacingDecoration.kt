/*
 * Splits a 12 dp gap between adjacent feed rows, giving each row 6 dp above and 6 dp below. The
 * first row gets no top space and the last row gets no bottom space.
 */
package com.meltavex.android.ui.post.feed

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.util.system.dpToPx

class FeedFragmentSpacingDecoration : RecyclerView.ItemDecoration() {
	val spaceBetween = 12.dpToPx
	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		// Resetting the offsets first means a row that returns early, because it is detached or
		// gone, gets no space.
		outRect.setEmpty()
		val position = parent.getChildAdapterPosition(view)
		if (position == RecyclerView.NO_POSITION) return
		if (view.visibility == View.GONE) return
		val totalCount = parent.adapter?.itemCount ?: 0
		val isNotFirstItem = position != 0
		val isNotLastItem = position != totalCount - 1
		val eachDecorator = spaceBetween / 2
		outRect.top = if (isNotFirstItem) eachDecorator else 0
		outRect.bottom = if (isNotLastItem) eachDecorator else 0
	}
}
