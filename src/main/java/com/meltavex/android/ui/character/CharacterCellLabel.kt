package com.meltavex.android.ui.character

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

/**
 * Label for character cell that applies every visibility change to [frame] as well.
 *
 * @param context the context performing creation.
 */
@SuppressLint("ViewConstructor")
class CharacterCellLabel(context: Context?, private val frame: CharacterCellFrame) :
    TextView(context) {

    /**
     * The frame always follows the label, so hiding the label also hides its frame.
     */
    override fun setVisibility(visibility: Int) {
        frame.visibility = visibility
        super.setVisibility(visibility)
    }
}
