/*
 * A clickable header cell that shows the current review sort order and lets the user pick another
 * from a single-choice dialog. Two parallel lists pair each display label with a stored key by
 * index, and the preference holds the key. A tap opens the dialog preselected on the stored key,
 * and picking an item passes that item's key to onApply. The cell never writes the preference
 * itself, so syncSortOrder must be called after it changes to refresh the label.
 */
package com.meltavex.android.ui.anime.review

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.textview.MaterialTextView
import com.meltavex.android.R
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.fredporciuncula.flow.preferences.Preference

import io.wax911.support.getColorFromAttr

class ReviewSortCell(
    context: Context,
    val sortPref: Preference<String>,
    onApply: (CharSequence) -> Unit
) : FrameLayout(context) {

    /**
     * Labels shown to the user; label i must line up with key i in sortingList.
     */
    val sortingListResource = listOf (
        "\u0627\u0641\u0636\u0644 \u0627\u0644\u0645\u0631\u0627\u062c\u0639\u0627\u062a",
        "\u0627\u0644\u0627\u062d\u062f\u062b"
    )

    val sortingList = listOf (
         "review_likes_count",
         "review_newest"
    )

    val textView: MaterialTextView

    init {
        textView = MaterialTextView(context).apply {
            setCompoundDrawablesWithIntrinsicBounds(
                null, null, getCompatDrawable(R.drawable.ic_baseline_expand_more_24dp, R.attr.toolbarIconColor), null
            )
            textSize = 14f
            setPadding(12.dpToPx, 0, 12.dpToPx, 0)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            // The preference must hold one of sortingList's keys, since that key's index picks the
            // label.
            text = sortingListResource[sortingList.indexOf(sortPref.get())]
        }
        addView(
            textView,
            LayoutHelper.createFrame(WRAP_CONTENT, 20, Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        )
        setOnClickListener {
            val selected = sortPref.get()
            MaterialDialog(context).show {
                title(R.string.action_sort)
                positiveButton(R.string.text_ok)
                listItemsSingleChoice(
                    items = sortingListResource,
                    initialSelection = sortingList.indexOf(selected)
                ) { _, index, _ ->
                    onApply(sortingList[index])
                }
            }
        }
    }

    fun getCompatDrawable(res: Int, colorAttr: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, res) ?: return null
        // Mutating the wrapped drawable gives it its own state, so tinting it does not recolor
        // other users of the same resource; a colorAttr of 0 leaves it untinted.
        val tintedDrawable = DrawableCompat.wrap(drawable).mutate()
        if (colorAttr != 0) {
            DrawableCompat.setTint(tintedDrawable, context.getColorFromAttr(colorAttr))
        }
        return tintedDrawable
    }

    /**
     * Height is forced to exactly 48dp whatever the parent offers; the width spec passes through
     * unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(48.dpToPx, View.MeasureSpec.EXACTLY)
        )
    }

    fun syncSortOrder() {
        textView.text = sortingListResource[sortingList.indexOf(sortPref.get())]
    }
}
