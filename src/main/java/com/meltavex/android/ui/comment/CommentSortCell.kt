/*
 * A row fixed at 48dp tall that shows the current comment sort order as text with a tinted expand
 * icon. Tapping the row opens a single-choice dialog and passes the chosen value to onApply.
 * sortingList holds the stored order values and sortingListResource their display labels, matched
 * by index, so both must keep the same order and length. The cell only reads sortPref and never
 * writes it, so after the preference changes the caller must call syncSortOrder to refresh the
 * label.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.textview.MaterialTextView
import com.meltavex.android.R
import com.meltavex.android.annoations.OrderType
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.fredporciuncula.flow.preferences.Preference

import io.wax911.support.getColorFromAttr
import io.wax911.support.getStringList

class CommentSortCell(
    context: Context,
    val sortPref: Preference<String>,
    onApply: (CharSequence) -> Unit
) : FrameLayout(context) {

    val sortingList: Array<String> = OrderType.ALL_POST_COMMENT
    /**
     * Display labels, where the label at index i names the value sortingList[i].
     */
    val sortingListResource: List<String> = context.getStringList(
        R.array.post_sort_comment
    )

    val textView: MaterialTextView = MaterialTextView(context).apply {
        setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            getCompatDrawable(
                R.drawable.ic_baseline_expand_more_24dp,
                R.attr.toolbarIconColor
            ),
            null
        )

        this.textSize = 14F
        this.setPadding(12.dpToPx, 0, 12.dpToPx, 0)
        this.setTextColor(
            getColorFromAttr(
                context,
                android.R.attr.textColorPrimary
            )
        )

        // Maps the stored value to its label by position: a value at index 1 of sortingList shows
        // the second label.
        this.text = sortingListResource[
                sortingList.indexOf(sortPref.get())
        ]
    }

    init {
        addView(
            textView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                20,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL
            )
        )

        setOnClickListener {
            // Read at click time so the dialog preselects the current preference rather than the
            // value from construction.
            val sortType = sortPref.get()

            MaterialDialog(context).apply {
                title(R.string.action_sort)
                positiveButton(R.string.text_ok)

                listItemsSingleChoice(
                    items = sortingListResource,
                    initialSelection = sortingList.indexOf(sortType)
                ) { _, index, _ ->
                    val value: String = sortingList[index]
                    // Hands the caller the stored value, not the display label.
                    onApply(value)
                }
            }.show()
        }
    }

    /**
     * Forces an exact 48dp height whatever the parent offers, while the width follows the parent's
     * spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                48.dpToPx,
                MeasureSpec.EXACTLY
            )
        )
    }

    /**
     * Repeats the label lookup from construction, so it must run after each change to sortPref for
     * the text to match.
     */
    fun syncSortOrder() {
        textView.text = sortingListResource[
                sortingList.indexOf(sortPref.get())
        ]
    }


    /**
     * Returns null when the resource cannot be loaded, and a tintAttr of 0 leaves the drawable
     * untinted.
     */
    fun getCompatDrawable(@DrawableRes res: Int, @AttrRes tintAttr: Int): Drawable? {
        val drawable: Drawable = AppCompatResources.getDrawable(context, res) ?: return null

        // Wrapping and mutating gives a drawable whose tint does not alter other drawables loaded
        // from the same resource.
        val tinted: Drawable = DrawableCompat.wrap(drawable).mutate().also { output ->
            if (tintAttr != 0) {
                DrawableCompat.setTint(output, getColorFromAttr(context, tintAttr))
            }
        }

        return tinted
    }
}
