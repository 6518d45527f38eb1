/*
 * Records the picked minutes but snaps them back to zero when days is seven, since seven days is
 * already the maximum length.
 */
package com.meltavex.android.ui.post.create

import android.widget.NumberPicker

import com.meltavex.android.widget.MinMaxNumberPicker

class PollMinutesChangeListener(
    val pollLength: PollLength,
    val minColumn: MinMaxNumberPicker
) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(numberPicker: NumberPicker?, i: Int, i2: Int) {
        pollLength.min = i2
        if (i2 > 0 && pollLength.days == 7) {
            pollLength.min = 0
            minColumn.value = 0
        }
    }
}
