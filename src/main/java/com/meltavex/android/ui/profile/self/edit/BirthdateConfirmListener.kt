/*
 * Dialog callback that reads year, month and day from shared mutable refs and writes them into the
 * birthday field as year-month-day.
 */
package com.meltavex.android.ui.profile.self.edit

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

class BirthdateConfirmListener(
    private val selectedMonth: Ref.IntRef,
    private val selectedDay: Ref.IntRef,
    private val selectedYear: Ref.IntRef,
    private val activity: EditProfileActivity,
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        // Single digits get a leading zero: month 3, day 7, year 1990 give 1990-03-07.
        val month = if (selectedMonth.element < 10) "0${selectedMonth.element}" else selectedMonth.element
        val day = if (selectedDay.element < 10) "0${selectedDay.element}" else selectedDay.element
        val date = "${selectedYear.element}-$month-$day"
        activity.binding.birthday.editText?.setText(date)
    }
}
