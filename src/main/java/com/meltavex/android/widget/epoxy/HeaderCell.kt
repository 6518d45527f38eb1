/*
 * Shows a section header row with an optional see-more label at the start and a bold title filling
 * the rest of the width, aligned to its end. One setData takes a header item and shows see-more
 * only when that item has a moreLink. The other takes plain text and always hides see-more.
 */
package com.meltavex.android.widget.epoxy

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.meltavex.android.R
import com.meltavex.android.ui.home.SectionUi
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr

class HeaderCell(context: Context): LinearLayout(context) {

    val title: TextView
    val seeMore: TextView

    var headerItem: SectionUi.HeaderItem? = null

    init {

        orientation = HORIZONTAL

        // seeMore is made clickable and given a ripple background, but no click listener is
        // attached here.
        seeMore = TextView(context).apply {
            letterSpacing = 0.0125f
            textSize = 18f
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            isClickable = true
            isFocusable = true
            text = context.getString(R.string.text_load_more)
            setTextColor(getColorFromAttr(context, R.attr.colorAccent))
            background = getDrawableFromAttr(context, R.attr.selectableItemBackground)
        }

        // seeMore is added first, so in a horizontal layout it sits at the start with a 20dp end
        // margin before the title.
        addView(seeMore, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START, 0, 0, 20, 0))

        title = TextView(context).apply {
            letterSpacing = 0.0125f
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            // Bold is applied on top of the Roboto Medium font set just above.
            setTypeface(typeface, Typeface.BOLD)
            textSize = 20f
            gravity = Gravity.RIGHT
            setTextColor(getColorFromAttr(context, android.R.attr.textColorPrimary))
        }

        // Width 0 with weight 1 makes the title take all the space seeMore leaves.
        addView(title, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1f, Gravity.END))
    }

    fun setData(item: SectionUi.HeaderItem) {
        headerItem = item
        title.text = item.title
        seeMore.visibility = if (item.moreLink == null) GONE else VISIBLE
    }

    /**
     * headerItem is not changed here, so it keeps whatever item an earlier setData stored.
     */
    fun setData(text: String) {
        title.text = text
        seeMore.visibility = GONE
    }
}
