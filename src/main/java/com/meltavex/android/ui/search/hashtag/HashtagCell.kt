/*
 * A row view that shows one hashtag's topic as right-aligned blue text in a fixed-height frame and
 * reports taps on it. setData stores the item and sets its text, and the click listener passes
 * that stored item to onClick, so a tap before any setData does nothing.
 */
package com.meltavex.android.ui.search.hashtag

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.meltavex.android.R
import com.meltavex.android.model.post.HashTag
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getCompatColor

internal class HashtagCell(context: Context, val onClick: (HashTag) -> Unit) : FrameLayout(context) {

    val title: TextView = TextView(context)

    init {
        background = Theme.getSelectorDrawable(context, false)

        /** Init views */
        title
            .apply { setTextColor(getCompatColor(context, R.color.blue_post))
                gravity = Gravity.RIGHT
                textSize = 15f

                addView(this, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 20,
                    Gravity.RIGHT or Gravity.CENTER_VERTICAL, 16f, 0f, 16f, 0f
                ))
            }

        // The item is read when the tap happens, so a recycled cell reports whichever item was
        // bound to it last.
        setOnClickListener {
            model?.let { onClick(it) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height constraint is ignored and the height is forced to exactly 44dp in
        // pixels, whatever the text needs; the width still follows the parent.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                getDpToPx(44),
                MeasureSpec.EXACTLY
            )
        )
    }

    private var model: HashTag? = null

    fun setData(item: HashTag) {
        model = item
        title.text = item.hashtag_topic

    }
}
