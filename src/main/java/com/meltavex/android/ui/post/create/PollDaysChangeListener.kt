/*
 * Copies the picked day count into the poll length and adjusts the hours and minutes columns at
 * either end of the days range.
 */
package com.meltavex.android.ui.post.create

import android.widget.NumberPicker

import com.meltavex.android.widget.MinMaxNumberPicker

class PollDaysChangeListener(
    val pollLength: PollLength,
    val hoursColumn: MinMaxNumberPicker,
    val minColumn: MinMaxNumberPicker
) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(numberPicker: NumberPicker?, i: Int, i2: Int) {
        pollLength.days = i2
        // Seven days is the maximum length, so hours and minutes are reset
        if (i2 == 7) {
            hoursColumn.value = 0
            minColumn.value = 0
            pollLength.hours = 0
            pollLength.min = 0
        }
        // Zero days forces at least one hour, so the total length is never zero.
        if (i2 == 0) {
            hoursColumn.value = 1
            pollLength.hours = 1
        }
    }
}
