package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A counter label. A new number can come in with a short slide, down when it grew and up when
 * it shrank.
 */
class NumberTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var number: Int? = null

    fun setNumber(value: Int, animated: Boolean) {
        val previous = number
        number = value
        text = value.toString()
        if (animated && previous != null && previous != value) {
            val shift = (if (value > previous) -1 else 1) * textSize / 3
            translationY = shift
            animate().translationY(0f).setDuration(150).start()
        }
    }
}
