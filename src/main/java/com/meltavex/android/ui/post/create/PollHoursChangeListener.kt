/*
 * Stores the picked hour count and reshapes the minutes column. The minute floor rises to five
 * when days and hours are both zero and returns to zero when hours are positive and days are below
 * seven.
 */
package com.meltavex.android.ui.post.create

import android.widget.NumberPicker

import com.meltavex.android.widget.MinMaxNumberPicker

class PollHoursChangeListener(
    val pollLength: PollLength,
    val minColumn: MinMaxNumberPicker,
    val hoursColumn: MinMaxNumberPicker
) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(numberPicker: NumberPicker?, i: Int, i2: Int) {
        pollLength.hours = i2
        if (i2 == 0 && pollLength.days == 0) {
            // With no days and no hours the poll must last at least five minutes
            minColumn.value = 5
            pollLength.min = 5
            val intRange = IntRange(5, 59)
            val arrayList = ArrayList<String>()
            val iterator = intRange.iterator()
            while (iterator.hasNext()) {
                arrayList.add(iterator.nextInt().toString())
            }
            // Labels are the strings "5" to "59", 55 entries, matching the raised minimum set
            // next.
            minColumn.displayedValues = arrayOf<String>() + arrayList
            minColumn.minValue = 5
        } else if (i2 <= 0 || pollLength.days >= 7) {
            pollLength.hours = 0
            hoursColumn.value = 0
        } else {
            // Lowers the floor, then restores all 60 labels "0" to "59".
            minColumn.minValue = 0
            val intRange2 = IntRange(0, 59)
            val arrayList2 = ArrayList<String>()
            val iterator2 = intRange2.iterator()
            while (iterator2.hasNext()) {
                arrayList2.add(iterator2.nextInt().toString())
            }
            minColumn.displayedValues = arrayOf<String>() + arrayList2
        }
    }
}
