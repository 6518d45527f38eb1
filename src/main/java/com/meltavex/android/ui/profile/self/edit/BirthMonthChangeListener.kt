/*
 * Copies each new month-picker value into the shared IntRef, so whoever holds that IntRef sees the
 * latest chosen month.
 */
package com.meltavex.android.ui.profile.self.edit

import android.widget.NumberPicker
import kotlin.jvm.internal.Ref

class BirthMonthChangeListener public constructor(
  val selectedMonth: Ref.IntRef
) : NumberPicker.OnValueChangeListener {
  public override fun onValueChange(numberPicker: NumberPicker?, oldVal: Int, newVal: Int) {
    selectedMonth.element = newVal
  }
}
