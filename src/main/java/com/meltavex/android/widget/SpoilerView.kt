package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The switch that marks a post, comment or review as holding spoilers; its label comes from the
 * layout.
 */
class SpoilerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatCheckBox(context, attrs) {

    /** [listener] hears each change of the mark, by the user or by code. */
    fun setOnChangeListener(listener: (Boolean) -> Unit) {
        setOnCheckedChangeListener { _, checked -> listener(checked) }
    }
}
