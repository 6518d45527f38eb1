/*
 * Builds a horizontal header row with a clickable load-more label at the start and a bold title
 * that fills the remaining width. Callers reach both views through the public fields, and setData
 * fills the title and shows or hides the label.
 */
package com.meltavex.android.ui.anime.characters

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.meltavex.android.R
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr

class CharacterHeaderView constructor(
    context: Context
) : LinearLayout(context) {

    val seeMore = TextView(context).apply {
        letterSpacing = .0125f
        textSize = 18f
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        isClickable = true
        isFocusable = true
        text = context.getString(R.string.text_load_more)
        setTextColor(context.getColorFromAttr(R.attr.colorAccent))
        background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
    }

    val header = TextView(context).apply {
        letterSpacing = .0125f
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        // Reads back the font set on the line above and applies the bold style to it, so the two
        // lines must stay in this order.
        setTypeface(typeface, Typeface.BOLD)
        textSize = 20f
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
    }

    init {
        orientation = HORIZONTAL
        addView(seeMore, LayoutHelper.createLinear(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.BOTTOM
        ))
        // Zero width with weight 1 makes the header take whatever width seeMore leaves.
        addView(header, LayoutHelper.createLinear(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f,
            Gravity.END
        ))
    }

    fun setData(
        title: String,
        showMore: Boolean
    ) {
        header.text = title
        // GONE rather than INVISIBLE frees the label's width, so the weighted header expands
        // across the whole row.
        seeMore.visibility = if (showMore) View.VISIBLE else View.GONE
    }
}
