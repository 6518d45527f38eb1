/*
 * Copies each new year-picker value into the shared IntRef, so whoever holds that IntRef sees the
 * latest chosen year.
 */
package com.meltavex.android.ui.profile.self.edit

import android.widget.NumberPicker
import kotlin.jvm.internal.Ref

class BirthYearChangeListener public constructor(
  val selectedYear: Ref.IntRef
) : NumberPicker.OnValueChangeListener {
  public override fun onValueChange(numberPicker: NumberPicker?, oldVal: Int, newVal: Int) {
    selectedYear.element = newVal
  }
}
